package media

/** The host of the drafts list: the video editor activity that opens it. */
interface DraftsHost

/** The host of the media picker: the video editor activity that opens it. */
interface MediaPickerHost

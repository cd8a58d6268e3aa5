package media

/** The host of the media picker: the video editor activity that opens it. */
interface MediaPickerHost

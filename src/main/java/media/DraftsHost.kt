package media

/** The host of the drafts list, which opens the draft that the user picks. */
interface DraftsHost

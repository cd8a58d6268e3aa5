package trimmer

/** The host of the trimmer: the video editor activity that opens it. */
interface TrimmerHost

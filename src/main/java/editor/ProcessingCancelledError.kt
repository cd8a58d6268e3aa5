package editor

/**
 * The trimmer's failure when the user cancelled the trimming.
 */
class ProcessingCancelledError : Exception()

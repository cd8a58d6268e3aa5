package editor

/**
 * The trimmer's failure when the device has no room for the trimmed clips.
 */
class InsufficientStorageError : Exception()

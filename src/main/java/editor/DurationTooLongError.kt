package editor

/**
 * The trimmer's failure when the clips together last longer than the trimmer allows.
 */
class DurationTooLongError : Exception()

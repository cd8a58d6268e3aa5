package editor

/**
 * The trimmer's failure when the clips together are shorter than the trimmer needs.
 */
class DurationTooShortError : Exception()

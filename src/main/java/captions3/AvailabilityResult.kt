package captions3

/**
 * Whether captions can be made for the session's video sources (CaptionsProcessor2.checkAvailability).
 * Callers go by ordinal: 0 and 1 let the text editor open, 2 and 3 show why captions can't be made.
 */
enum class AvailabilityResult {
    AVAILABLE,

    /** Available as well; nothing here returns it yet. */
    AVAILABLE_PARTLY,
    NOT_AVAILABLE,
    NOT_AVAILABLE_SLIDESHOW_OR_PIP,
}

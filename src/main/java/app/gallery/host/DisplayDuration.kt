package app.gallery.host

/**
 * How long a hint or delayed action waits: the normal or the short delay.
 */
enum class DisplayDuration {
    NORMAL,
    SHORT
}

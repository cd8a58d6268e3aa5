package text.style

/** The direction text runs in; the native text renderer takes its ordinal. */
enum class TextDirection {
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT
}

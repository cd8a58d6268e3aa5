package adjust

/**
 * What went wrong in AI clipping: loading the themes, applying a theme (retried at once), or
 * downloading the recommended track. The screen picks its reaction by the ordinal, in this order.
 */
enum class ErrorType {
    LOAD_THEMES,
    APPLY_THEME,
    DOWNLOAD_RECOMMENDED_TRACK
}

package app.media6

/**
 * A source of an export request: a picture or a file, each shown for durationMs.
 */
sealed class Media

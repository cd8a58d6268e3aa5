package app.trimmer

/**
 * The trimmer's actions provider as the trimmer screen's module builds it; the view model keeps it
 * and calls nothing on it.
 */
class TrimmerState

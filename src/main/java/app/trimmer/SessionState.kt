package app.trimmer

/**
 * The trimmer screen's state: preview, trimming, thumbs or transitions.
 */
abstract class SessionState

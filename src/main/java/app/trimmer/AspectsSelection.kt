package app.trimmer

/**
 * The trimmer while the user picks the aspect ratio.
 */
object AspectsSelection : SessionState()

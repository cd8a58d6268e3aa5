package app.trimmer

/**
 * The trimmer has started saving the clips.
 */
object TrimmerProcessing : TrimResult()

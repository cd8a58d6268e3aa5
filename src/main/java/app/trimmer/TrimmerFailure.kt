package app.trimmer

/**
 * Trimming failed or was refused; [error] tells why, when known.
 */
data class TrimmerFailure(val error: Exception?) : TrimResult()

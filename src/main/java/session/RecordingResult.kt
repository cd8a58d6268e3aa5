package session

import java.io.File

/** A finished camera recording as the render thread reports it (message 11 to the main handler). */
data class RecordingResult(val file: File?, val durationMs: Long, val exception: Throwable?)

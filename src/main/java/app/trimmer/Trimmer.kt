/*
 * Session state that carries the video range being trimmed.
 */
package app.trimmer

import app.track.VideoRecordRange

internal data class Trimmer(val recordToTrim: VideoRecordRange) : SessionState()

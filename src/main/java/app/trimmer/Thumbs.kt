/*
 * Session state that carries one selected video range.
 */
package app.trimmer

import app.track.VideoRecordRange

internal data class Thumbs(
    val selectedRange: VideoRecordRange
) : SessionState()

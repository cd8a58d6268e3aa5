package app.videoeditor

import app.track.VideoRecordRange

/** The host of the trim sheet: told the trimmed video, or null when the sheet closes without one. */
interface TrimListener {
    fun handleTrimVideoResult(video: VideoRecordRange?)
}

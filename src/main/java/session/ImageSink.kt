package session

import java.io.File

/**
 * Takes the camera frames for drawing and is told when a recording's file is complete (file null
 * and [exception] set when it failed).
 */
interface ImageSink {
    fun onRecordingFinished(file: File?, duration: Long, exception: Throwable?)
}

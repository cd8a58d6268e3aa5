package app.worker

/**
 * One frame read back by FrameOutput: its [payload] (a FrameData, or null when the read failed) and whether a
 * mapped pixel buffer is still held for it ([ready]: the reader unmaps it once the frame is consumed).
 */
class WorkerCallbacks {
    @JvmField
    var payload: Any? = null

    @JvmField
    var ready: Boolean = false
}

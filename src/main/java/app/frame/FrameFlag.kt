package app.frame

import java.util.concurrent.atomic.AtomicBoolean

/** Whether a new frame arrived on a surface texture (FrameListener kind 0 sets [flag]; its reader clears it). */
class FrameFlag {
    val flag = AtomicBoolean(false)
}

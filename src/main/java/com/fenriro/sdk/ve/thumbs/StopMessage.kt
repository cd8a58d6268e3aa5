package com.fenriro.sdk.ve.thumbs

/**
 * Collector message: quit the collector thread's looper.
 */
internal object StopMessage : ThumbCollectorMessage()

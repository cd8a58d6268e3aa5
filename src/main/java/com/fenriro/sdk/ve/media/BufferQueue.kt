/*
 * Tracks how many buffers a native queue has free: native code reports the count through the kept
 * callback, which stores it and then notifies each registered listener in order.
 */
package com.fenriro.sdk.ve.media

import androidx.annotation.Keep
import app.media7.Releasable

class BufferQueue : Releasable {
    /**
     * Volatile so a count written on the callback's thread is visible to readers on other threads.
     */
    @Volatile
    var freeBuffers: Int = 0
        private set

    internal val listeners = mutableListOf<(Int) -> Unit>()

    private val nativeHandle = nativeInit(20)

    @Keep
    private fun onNativeBufferQueueStatusUpdated(freeBuffers: Int) {
        this.freeBuffers = freeBuffers
        listeners.forEach { it(freeBuffers) }
    }

    override fun release() {
        nativeRelease(nativeHandle)
    }

    private external fun nativeInit(size: Int): Long

    private external fun nativeRelease(handle: Long)
}

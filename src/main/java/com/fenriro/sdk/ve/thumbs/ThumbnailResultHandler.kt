/*
 * Receives each natively decoded thumbnail, writes it into the collector thread's list for that
 * uuid, and posts the whole uuid-to-thumbs map to the thread's result handler.
 */
package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.os.ParcelUuid
import java.util.UUID

internal class ThumbnailResultHandler(
    private val collector: FFmpegThumbCollector
) : FFmpegThumbCollector.NativeDecodeThumbnailCallback {
    override fun onDecoded(uuid: String, index: Int, bitmap: Bitmap?) {
        val parcelUuid = ParcelUuid(UUID.fromString(uuid))
        val thread = collector.callback.thread as ThumbCollectorThread
        // Results that arrive after the thread is interrupted are discarded.
        if (thread.isInterrupted) {
            return
        }
        // getValue throws if the uuid has no entry, so the list must already exist.
        val thumbs = thread.thumbsByUuid.getValue(parcelUuid) as MutableList<Bitmap?>
        // A missing first frame keeps its current entry.
        if (index != 0 || bitmap != null) {
            thumbs[index] = bitmap
        }
        val handler = thread.sender as ThumbResultHandler
        // Sends the whole map rather than only the changed thumbnail.
        handler.sendMessage(handler.obtainMessage(2, thread.thumbsByUuid))
    }
}

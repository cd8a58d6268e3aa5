package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.ParcelUuid

/**
 * Hands the collector thread's results to [callback] on the looper this handler is made on:
 * message 1 carries the thumbs layout, 2 the thumbs by video, 3 an error.
 */
class ThumbResultHandler(val callback: q_2) : Handler(requireNotNull(Looper.myLooper())), ThumbSender {

    @Suppress("UNCHECKED_CAST")
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> callback.c(msg.obj as ResultVideoThumbsMeta)
            2 -> callback.b(msg.obj as Map<ParcelUuid, List<Bitmap?>>)
            3 -> callback.a(msg.obj as Throwable)
        }
    }
}

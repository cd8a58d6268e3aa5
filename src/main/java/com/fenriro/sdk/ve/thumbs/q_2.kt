package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.os.ParcelUuid

/**
 * Receiver of the thumbs collection's results, called on the looper its
 * [ThumbResultHandler] was made on.
 */
interface q_2 {
    /** The collection failed for part of the thumbs. */
    fun a(error: Throwable)

    /** The thumbs so far, by video: a null slot is not decoded yet. */
    fun b(data: Map<ParcelUuid, List<Bitmap?>>)

    /** The thumbs layout, sent before any bitmap of the request. */
    fun c(meta: ResultVideoThumbsMeta)
}

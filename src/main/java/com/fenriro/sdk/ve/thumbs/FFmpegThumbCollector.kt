/*
 * Puts a native thumbnail decoder behind the ThumbCollector interface. A native handle is created
 * at construction with a ThumbnailResultHandler as its callback, and decoded bitmaps come back
 * through that callback. setParams turns each video's params into native metadata and passes them
 * to native code together with the thumbnail height. collectFirstFrames, decodeThumbnails and
 * interruptDecoder forward to the same handle. destroy frees the handle and sets it to zero.
 */
package com.fenriro.sdk.ve.thumbs

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.Keep
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.media.FFmpegHelper
import app.render.MultiTypeHandler

internal class FFmpegThumbCollector(
    private val context: Context,
    val callback: MultiTypeHandler,
) : ThumbCollector {

    /**
     * Holds the metadata sent last, so setParams can reuse an already resolved path for a uuid it
     * has seen before.
     */
    private var metas: Array<NativeSingleVideoRangeThumbsMeta> = emptyArray()
    private var handle = nativeInit(ThumbnailResultHandler(this))

    private external fun nativeInit(callback: NativeDecodeThumbnailCallback): Long
    private external fun nativeSetParams(
        handle: Long,
        meta: Array<NativeSingleVideoRangeThumbsMeta>,
        height: Int
    )

    private external fun nativeDecodeThumbnails(
        handle: Long,
        thumbIndices: IntArray
    ): Boolean

    private external fun nativeInterruptDecoder(handle: Long)
    private external fun nativeCollectFirstFrames(handle: Long): Boolean
    private external fun nativeDestroy(handle: Long)

    override fun collectFirstFrames(): Boolean {
        return nativeCollectFirstFrames(handle)
    }

    override fun decodeThumbnails(thumbIndices: List<IntRange>): Boolean {
        // Each range contributes only its endpoints, so native code receives pairs. For example,
        // [2..5, 7..7] becomes [2, 5, 7, 7].
        val indices = buildList {
            thumbIndices.forEach { range ->
                range.apply {
                    add(range.first)
                    add(range.last)
                }
            }
        }.toIntArray()
        // An empty request returns true without calling into native code.
        return if (indices.isEmpty()) {
            true
        } else {
            nativeDecodeThumbnails(handle, indices)
        }
    }

    override fun destroy() {
        nativeDestroy(handle)
        // Zeroes the handle so the collector no longer holds the destroyed native pointer.
        handle = 0L
    }

    override fun setParams(config: ThumbConfig, videoParams: List<ThumbSingleVideoParams>) {
        metas = videoParams.map { param ->
            val meta = param.meta
            val uuid = meta.uuid.toString()
            // A uuid found in the previous metas keeps its path. A new one gets the SAF read path
            // for its request Uri, or an empty string if that path is null.
            val path = metas.find {
                it.uuid == uuid
            }?.path ?: FFmpegHelper.getSafPathForRead(context, param.requestParams.uri).orEmpty()
            NativeSingleVideoRangeThumbsMeta(
                uuid = uuid,
                path = path,
                startOnSourceMicroSec = meta.startOnSourceMicroSec,
                durationMicroSec = meta.durationMicroSec,
                thumbsCount = meta.thumbsCount,
                rotation = meta.rotation,
                lastRemainderPart = meta.lastThumbRemainderPart,
            )
        }.toTypedArray()
        // metas is replaced before this call, so the next setParams looks up paths in this set.
        nativeSetParams(handle, metas, config.height)
    }

    override fun interruptDecoder() {
        nativeInterruptDecoder(handle)
    }

    @Keep
    interface NativeDecodeThumbnailCallback {
        fun onDecoded(uuid: String, index: Int, bitmap: Bitmap?)
    }

    @Keep
    internal class NativeSingleVideoRangeThumbsMeta(
        val uuid: String,
        val path: String,
        val startOnSourceMicroSec: Long,
        val durationMicroSec: Long,
        val thumbsCount: Int,
        val rotation: Rotation,
        val lastRemainderPart: Double,
    )
}

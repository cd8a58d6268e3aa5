package io.ion.app

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaCodec

/**
 * A stand-in for the device's encoder input surface under Robolectric, whose MediaCodec shadow has
 * no surface input (both calls are native there): [createInputSurface] hands out a plain Surface
 * that the renderer may draw into (its frames go nowhere), and [signalEndOfInputStream] ends the
 * input as a device's encoder does, with an empty end-of-stream buffer that comes out flagged.
 */
@Implements(MediaCodec::class)
class EncoderInputSurface : ShadowMediaCodec() {
    @RealObject
    private lateinit var codec: MediaCodec

    @Implementation
    fun createInputSurface(): Surface = Surface(SurfaceTexture(0))

    @Implementation
    fun signalEndOfInputStream() {
        codec.queueInputBuffer(codec.dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }
}

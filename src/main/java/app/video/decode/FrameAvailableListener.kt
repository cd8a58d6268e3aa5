/*
 * Turns each frame-available signal from a SurfaceTexture into a DecodedTexture that carries this
 * listener's id, its lock adapter, the source's timestamp and the worker's decodeParams, then
 * passes it to the worker's callback.
 */
package app.video.decode

import android.graphics.SurfaceTexture

import app.garnerex.MultiCallbackAdapter

internal class FrameAvailableListener(
    val id: Int,
    val surfaceLock: MultiCallbackAdapter,
    val mediaSource: com.fenriro.sdk.ve.media.PlaybackTimestamp,
    val decodeHolder: VideoDecoderWorker,
) : SurfaceTexture.OnFrameAvailableListener {

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // Both values are read at the moment the signal arrives, so they reflect whatever the
        // source and worker hold then.
        val timestampUs = mediaSource.timestampUs
        val decodeParams = decodeHolder.decodeParams

        val texture = DecodedTexture(
            id,
            surfaceTexture,
            surfaceLock,
            timestampUs,
            decodeParams,
        )

        decodeHolder.callback.onTextureDecoded(decodeHolder, texture)
    }
}

/*
 * Holds a frame decoded into an external texture as a DecodedData result, with its texture name,
 * SurfaceTexture, lock adapter, presentation time and decode parameters; surfaceTexture simply
 * returns surface.
 */
package app.video.decode

import android.graphics.SurfaceTexture
import app.garnerex.MultiCallbackAdapter
import com.fenriro.sdk.ve.media.DecodeParams

data class DecodedTexture(val texName: Int, val surface: SurfaceTexture, val lock: MultiCallbackAdapter, val presentationTimeUs: Long,
        val params: DecodeParams) : DecodedData() {
    val surfaceTexture: SurfaceTexture get() = surface

    override fun toString(): String =
            "Texture(texName=$texName, surface=$surface, lock=$lock, presentationTimeUs=$presentationTimeUs, params=$params)"
}

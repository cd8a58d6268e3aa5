// Stand-in for media3's codec adapter as the app's merged code names it (MediaCodecAdapter, whose
// synchronous implementation isn't public): a started MediaCodec that the app's renderers feed.
package codec

import android.media.MediaCodec

interface ArEffectClickListener {
    val codec: MediaCodec

    fun release()
}

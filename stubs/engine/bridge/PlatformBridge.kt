// Stand-in for media3's synchronous codec adapter (SynchronousMediaCodecAdapter, whose constructor isn't
// public), under the name the app's merged code gives it: a started codec, with the loudness controller
// ([repository]) it was configured with.
package engine.bridge

import android.media.MediaCodec
import codec.ArEffectClickListener

class PlatformBridge(override val codec: MediaCodec, val repository: Any?) : ArEffectClickListener {
    override fun release() {
        codec.release()
    }
}

package host

import android.content.Context
import android.os.Bundle
import features.FeatureResult
import java.lang.ref.WeakReference

/**
 * A screen that the editor asks for media (the gallery) or a music track: [attach] hands it the
 * host, [request] starts it, and a launched request reports back to the listener registered under
 * its key.
 */
interface EditorMusicTrackDataProvider {
    fun attach(host: WeakReference<*>)

    fun request(context: Context, extras: Bundle): FeatureResult?

    fun registerResultListener(host: WeakReference<*>, key: String, listener: (Any?) -> Unit)
}

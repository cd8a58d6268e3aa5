package editor.effects

import android.net.Uri
import androidx.lifecycle.Observer
import com.fenriro.sdk.core.effects.CheckableArEffect

/**
 * Holds the picked picture's [uri] until the AR effects arrive, then shows the effects for it
 * through [manager].
 */
class ImageAvailableCallbackHolder(private val manager: VideoEffectsManager) : Observer<List<CheckableArEffect>> {
    var uri: Uri? = null

    override fun onChanged(value: List<CheckableArEffect>) {
        uri?.let { manager.notifyUriEffectsChanged(it, value.map { item -> item.arEffect }) }
    }
}

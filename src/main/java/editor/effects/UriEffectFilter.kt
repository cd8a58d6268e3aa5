/*
 * Predicate over Effect2 that matches one URI against the effect URI in mode 1 and the preview URI
 * in mode 0 or any other mode.
 */
package editor.effects

import android.net.Uri
import com.fenriro.sdk.core.effects.Effect2

class UriEffectFilter(val uri: Uri, val mode: Int) : Function1<Effect2, Boolean> {

    override fun invoke(effect: Effect2): Boolean {
        return when (mode) {
            MODE_EFFECT_URI -> effect.effectUri == uri
            MODE_PREVIEW_URI -> effect.previewUri == uri
            else -> effect.previewUri == uri
        }
    }

    companion object {
        const val MODE_EFFECT_URI: Int = 1
        const val MODE_PREVIEW_URI: Int = 0
    }
}

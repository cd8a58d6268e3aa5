package editor.effects

import android.net.Uri
import com.fenriro.sdk.core.effects.i_2

class UriEffectFilter(val uri: Uri, val mode: Int) : Function1<i_2, Boolean> {

    override fun invoke(effect: i_2): Boolean {
        // Any mode other than MODE_EFFECT_URI compares the same field as MODE_PREVIEW_URI.
        return when (mode) {
            MODE_EFFECT_URI -> effect.d == uri
            MODE_PREVIEW_URI -> effect.e == uri
            else -> effect.e == uri
        }
    }

    companion object {
        const val MODE_EFFECT_URI: Int = 1
        const val MODE_PREVIEW_URI: Int = 0
    }
}

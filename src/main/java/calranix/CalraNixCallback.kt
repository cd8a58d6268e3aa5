package calranix

import android.view.WindowInsets
import android.widget.FrameLayout
import com.fenriro.sdk.effect_player.EffectPlayer
import com.fenriro.sdk.pe.CalraNixActivity
import player.PlayerController

// kind 0 applies window insets to the parent view, any other kind closes the screen
class CalraNixCallback(private val activity: CalraNixActivity, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 must be given WindowInsets; any other value makes this cast throw.
                val insets = value as WindowInsets
                val root = activity.binding.secondaryView as FrameLayout
                root.onApplyWindowInsets(insets)
            }
            else -> {
                // Every kind other than 0 ignores the value.
                activity.finish()
            }
        }
    }

    companion object {
        /** The photo editor's player and its effect player, shared while the editor runs. */
        @JvmField
        var photoPlayer: PlayerController? = null

        @JvmField
        var effectPlayer: EffectPlayer? = null
    }
}

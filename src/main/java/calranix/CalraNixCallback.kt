package calranix

import android.view.WindowInsets
import android.widget.FrameLayout
import com.fenriro.sdk.pe.CalraNixActivity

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
}

package app.garnerex

import android.view.View
import app.answers.InteractionOnVideoFragment

/**
 * A callback run once a view is laid out, handing [value] on; kind picks the receiver. Kind 2: the
 * interactions screen applies the bottom offset that arrived before its insets were known.
 */
class SwitchCallback(val value: Int, val kind: Int, val target: Any) : (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            2 -> (target as InteractionOnVideoFragment).updateBottomOffset(value)
        }
    }
}

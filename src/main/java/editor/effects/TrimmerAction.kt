package editor.effects

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.ion.app.R

/** An action of the trimmer's action list: its [id], and the [icon] and [label] that show it. */
data class TrimmerAction(val id: Int, @DrawableRes val icon: Int, @StringRes val label: Int) {

    /** The trimmer's actions, in the order the action list shows them. */
    companion object {
        @JvmField
        val ROTATE = TrimmerAction(0, R.drawable.trimmer_action_rotate, R.string.trimmer_action_rotate)

        @JvmField
        val SPLIT = TrimmerAction(1, R.drawable.trimmer_action_split, R.string.trimmer_action_split)

        @JvmField
        val TRIM = TrimmerAction(2, R.drawable.trimmer_action_trim, R.string.trimmer_action_trim)

        @JvmField
        val DELETE = TrimmerAction(3, R.drawable.bnb_ic_delete, R.string.trimmer_action_delete)

        @JvmField
        val ADJUST_VOLUME = TrimmerAction(4, R.drawable.trimmer_action_volume, R.string.trimmer_action_volume)
    }
}

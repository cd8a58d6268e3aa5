package editor.effects

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An action of the trimmer's action list: its [id], and the [icon] and [label] that show it. */
data class EffectsState(val id: Int, @DrawableRes val icon: Int, @StringRes val label: Int)

package app.graphics

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/** Tints this drawable in [color], as the timeline labels tint their icon in the label's text colour. */
fun Drawable.applyTint(@ColorInt color: Int) {
    DrawableCompat.setTint(this, color)
}

package scaling

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

/** Scales a view evenly on both axes. */
object ScaleAnimators {
    fun scale(view: View, scale: Float): Animator = ObjectAnimator.ofPropertyValuesHolder(
        view,
        PropertyValuesHolder.ofFloat(View.SCALE_X, view.scaleX, scale),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, view.scaleY, scale)
    )
}

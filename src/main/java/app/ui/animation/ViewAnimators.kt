package app.ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

/** View animators. */
object ViewAnimators {
    /**
     * Fades [view] to [alpha] and brings its scale to the same value: the AI clipping screen restores with it the views
     * that its sounds panel scaled (the card to 0.75, play and the duration to 1.25), at 1.
     */
    fun alpha(view: View, alpha: Float): Animator = ObjectAnimator.ofPropertyValuesHolder(
        view,
        PropertyValuesHolder.ofFloat(View.ALPHA, alpha),
        PropertyValuesHolder.ofFloat(View.SCALE_X, alpha),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, alpha)
    )
}

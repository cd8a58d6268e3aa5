package app.ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/** Single-property view animators. */
object ViewAnimators {
    /** Fades [view] to [alpha]. */
    fun alpha(view: View, alpha: Float): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, alpha)
}

package app.animators

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/** Fades [view] from where it stands to [alpha]. */
fun create(view: View, alpha: Float): ValueAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, alpha)

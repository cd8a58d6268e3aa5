package app.view.animation

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View

/** Grows the view from its centre up to [scale] of its size in 250 ms. */
fun View.createRevealAnimator(scale: Float): ValueAnimator = ObjectAnimator.ofPropertyValuesHolder(
    this,
    PropertyValuesHolder.ofFloat(View.SCALE_X, 0F, scale),
    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0F, scale),
).apply { duration = 250 }

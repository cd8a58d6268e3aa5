package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View

/** Moves [view] vertically by [offset] from where it stands. */
fun createTranslationByAnimator(view: View, offset: Float): Animator =
    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.translationY, view.translationY + offset)

/** Slides [view] up into its place from below its own height, fading it in (a closed panel was faded out). */
fun createSlideUpAnimator(view: View): Animator = ObjectAnimator.ofPropertyValuesHolder(
    view,
    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, view.height.toFloat(), 0f),
    PropertyValuesHolder.ofFloat(View.ALPHA, 1f)
)

/** Slides [view] down out of its place by its own height. */
fun createSlideDownAnimator(view: View): Animator =
    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, view.height.toFloat())

/**
 * Plays [animators] together after [startDelay] ms, telling [onStart] and [onEnd]; [onUpdate], a
 * ValueAnimator.AnimatorUpdateListener or a function of the animator, hears every frame, and
 * [onCancel] a cancel.
 */
fun playAnimatorsTogether(
    animators: Array<Animator>,
    startDelay: Long = 0L,
    onStart: () -> Unit = {},
    onEnd: () -> Unit = {},
    onUpdate: Any? = null,
    onCancel: (() -> Unit)? = null,
): AnimatorSet = AnimatorSet().apply {
    playTogether(*animators)
    this.startDelay = startDelay
    @Suppress("UNCHECKED_CAST")
    val updateListener = when (onUpdate) {
        is ValueAnimator.AnimatorUpdateListener -> onUpdate
        is Function1<*, *> -> ValueAnimator.AnimatorUpdateListener { (onUpdate as (Any?) -> Any?)(it) }
        else -> null
    }
    if (updateListener != null) {
        animators.filterIsInstance<ValueAnimator>().forEach { it.addUpdateListener(updateListener) }
    }
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) = onStart()
        override fun onAnimationEnd(animation: Animator) = onEnd()
        override fun onAnimationCancel(animation: Animator) {
            onCancel?.invoke()
        }
    })
    start()
}

/** Scale animators of views. */
object AnimatorFactory {
    /** Scales [view] to [scale] on both axes. */
    fun createScaleAnimator(view: View, scale: Float): Animator = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, scale)
        )
    }
}

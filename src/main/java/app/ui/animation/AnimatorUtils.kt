package app.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/** View animators and playing them together. */
object AnimatorUtils {
    /** Moves [view] vertically to [translationY]. */
    fun translateY(view: View, translationY: Float): Animator =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationY)

    /** Fades [view] out. */
    fun fadeOut(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f)

    /** Plays [animators] together after [startDelay] ms, telling [onStart], [onEnd] and [onCancel]. */
    fun playTogether(
        animators: Array<Animator>,
        startDelay: Long,
        onStart: () -> Unit,
        onEnd: () -> Unit,
        onCancel: () -> Unit,
    ): AnimatorSet = AnimatorSet().apply {
        playTogether(*animators)
        this.startDelay = startDelay
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) = onStart()
            override fun onAnimationEnd(animation: Animator) = onEnd()
            override fun onAnimationCancel(animation: Animator) = onCancel()
        })
        start()
    }
}

package app.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import app.animation.playAnimatorsTogether

/** Animators played as one set. */
object AnimatorSets {
    /**
     * Plays the given [animators] together after [startDelay] ms, telling [onStart], [onUpdate]
     * on every frame and [onEnd]: app.animation.playAnimatorsTogether.
     */
    fun playTogether(
        animators: Array<ValueAnimator?>,
        startDelay: Long,
        onStart: () -> Unit,
        onUpdate: Any?,
        onEnd: () -> Unit,
    ): AnimatorSet = playAnimatorsTogether(animators.filterNotNull().toTypedArray<Animator>(), startDelay, onStart, onEnd, onUpdate)
}

package app.ui.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import app.animation.createTranslationByAnimator
import app.animation.playAnimatorsTogether

/** View animators and playing them together. */
object AnimatorUtils {
    /** Moves [view] vertically by [translationY] from where it stands (undoing a move by -[translationY]). */
    fun translateY(view: View, translationY: Float): Animator = createTranslationByAnimator(view, translationY)

    /** Fades [view] out. */
    fun fadeOut(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f)

    /** Plays [animators] together after [startDelay] ms: app.animation.playAnimatorsTogether. */
    fun playTogether(
        animators: Array<Animator>,
        startDelay: Long,
        onStart: () -> Unit,
        onEnd: () -> Unit,
        onUpdate: Any?,
    ): AnimatorSet = playAnimatorsTogether(animators, startDelay, onStart, onEnd, onUpdate)
}

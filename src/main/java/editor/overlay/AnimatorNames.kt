package editor.overlay

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import app.dispatch2.createTranslationByAnimator
import app.dispatch2.playAnimatorsTogether

// The animation helpers (app.dispatch2) in the form the overlay's item animators call them.

fun createTranslationByAnimator(view: View, px: Float): Animator = view.createTranslationByAnimator(px)

fun playAnimatorsTogether(animators: Array<Animator>, duration: Long, onStarted: (() -> Unit)?, onEnded: () -> Unit): AnimatorSet? =
    animators.playAnimatorsTogether(duration, onStarted ?: {}, onEnded)

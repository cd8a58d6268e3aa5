package app.gallery.host

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * Listener of a [CountdownView]: told when the countdown starts, at each new second (as an
 * update) and when it ends.
 */
interface CountdownAnimatorListener : Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener

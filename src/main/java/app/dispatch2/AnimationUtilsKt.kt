/*
 * Builds and starts view property animators: fades on alpha, vertical slides on translationY, and
 * a group runner that plays animators together in one AnimatorSet. The alpha animators get a fixed
 * 250 ms duration and the shared interpolator. The translation animators get the same interpolator
 * but no duration of their own. A group started through playAnimatorsTogether reports its start
 * and end through AnimatorCallbackListener. Slide helpers read translationY and height when
 * created, so the start and end points are fixed at that moment.
 */
package app.dispatch2

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.BaseInterpolator

/**
 * One interpolator instance shared by every animator built in this file.
 */
private val interpolator = AccelerateInterpolator()
/**
 * Zero length array will result to null to be returned
 */
fun Array<Animator>.playAnimatorsTogether(
    duration: Long = 250,
    onAnimationStart: () -> Unit = {},
    onAnimationEnd: () -> Unit = {},
    animationInProgressCallback: (Boolean) -> Unit = {},
    animInterpolator: BaseInterpolator = interpolator
): AnimatorSet? {
    // With nothing to play, no set is started and none of the callbacks ever fire.
    if (isEmpty()) {
        return null
    }
    AnimatorSet().apply {
        // A duration set on an AnimatorSet replaces each child's own, so the 250 ms alpha
        // animators run for whatever duration is passed here.
        setDuration(duration)
        startDelay = 0
        playTogether(*this@playAnimatorsTogether)
        addListener(
            AnimatorCallbackListener(
                onAnimationEnd,
                animationInProgressCallback,
                onAnimationStart
            )
        )
        // The set's interpolator is also applied to every child, replacing the shared one.
        interpolator = animInterpolator
        // Started before returning, so the caller gets a running set it can cancel.
        start()
        return this
    }
}

/**
 * With a single value the animation runs from the view's alpha at start time to the given alpha.
 */
fun View.createAlphaAnimator(alpha: Float) = ObjectAnimator.ofFloat(
    this,
    "alpha",
    alpha
).apply {
    duration = 250
    interpolator = app.dispatch2.interpolator
}

fun View.createAlphaRangeAnimator(startAlpha: Float, endAlpha: Float) = ObjectAnimator.ofFloat(
    this,
    "alpha",
    startAlpha,
    endAlpha
).apply {
    duration = 250
    interpolator = app.dispatch2.interpolator
}

fun Collection<View>.createAlphaAnimators(alpha: Float): Array<ValueAnimator> = map { v ->
    ObjectAnimator.ofFloat(v, "alpha", alpha).apply {
        duration = 250
        interpolator = app.dispatch2.interpolator
    }
}.toTypedArray()

/**
 * Each frame copies the animated Float into translationY. With no duration set, ValueAnimator's
 * default applies unless an AnimatorSet overrides it.
 */
fun createTranslationAnimator(view: View, values: FloatArray) =
    ValueAnimator.ofFloat(*values).apply {
        interpolator = app.dispatch2.interpolator
        addUpdateListener { animation ->
            view.translationY = animation.animatedValue as Float
        }
    }

/**
 * Moves down by the view's height, e.g. translationY 0 and height 120 animate 0 to 120; a view not
 * yet laid out has height 0 and does not move.
 */
fun View.createSlideDownAnimator(
) = createTranslationAnimator(
    this,
    floatArrayOf(
        translationY,
        translationY + height
    )
)

fun View.createSlideUpAnimator(
) = createTranslationAnimator(
    this,
    floatArrayOf(
        translationY,
        translationY - height
    )
)

fun View.createTranslationByAnimator(px: Float) = createTranslationAnimator(
    this,
    floatArrayOf(
        translationY,
        translationY + px
    )
)

/** An animator moving the view vertically by [px] from where it is (createTranslationByAnimator). */
fun View.animateTranslation(px: Float): ValueAnimator = createTranslationByAnimator(px)

/** Plays these animators together, started at once, with playAnimatorsTogether's defaults. */
fun Array<out Animator>.playTogether(): AnimatorSet? = arrayOf<Animator>(*this).playAnimatorsTogether()

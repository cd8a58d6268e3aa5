package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View

/** The editor overlay's panel animations: fades, slides and playing them together. */
object Animations {
    private const val DURATION_MS = 250L

    /** Fades [view] in, sliding it to its place from where a panel was put before it shows. */
    fun show(view: View): Animator =
        AnimatorSet().apply { playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f), translate(view, 0f)) }

    /** Fades [view] out. */
    fun hide(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 0f)

    /** Moves [view] vertically to [translationY]. */
    fun translate(view: View, translationY: Float): Animator =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.translationY, translationY)

    /** One fade of each of [views] to [alpha]. */
    fun alphaAnimators(views: Collection<View>, alpha: Float): Array<Animator> =
        views.map { ObjectAnimator.ofFloat(it, View.ALPHA, it.alpha, alpha) as Animator }.toTypedArray()

    /**
     * Plays [animators] together after [startDelay]: [onStart] runs when they start, [onEnd] when
     * they end, and [inProgress] is told true at the start and false at the end.
     */
    fun play(
        animators: Array<Animator>,
        startDelay: Long,
        onStart: (() -> Unit)?,
        onEnd: (() -> Unit)?,
        inProgress: ((Boolean) -> Unit)?,
        interpolator: TimeInterpolator?
    ): AnimatorSet = AnimatorSet().apply {
        playTogether(*animators)
        duration = DURATION_MS
        this.startDelay = startDelay
        if (interpolator != null) this.interpolator = interpolator
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                inProgress?.invoke(true)
                onStart?.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke()
                inProgress?.invoke(false)
            }
        })
        start()
    }
}

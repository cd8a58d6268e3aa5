/*
 * Routes an animator's lifecycle to three lambdas: start calls startCallback then reports progress
 * true, while end and cancel both call endCallback then report progress false.
 */
package app.dispatch2

import android.animation.Animator

class AnimatorCallbackListener(
    private val endCallback: () -> Unit,
    private val progressCallback: (Boolean) -> Unit,
    private val startCallback: () -> Unit
) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        endCallback.invoke()
        progressCallback.invoke(false)
    }

    override fun onAnimationEnd(animation: Animator) {
        endCallback()
        progressCallback(false)
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        startCallback()
        progressCallback(true)
    }
}

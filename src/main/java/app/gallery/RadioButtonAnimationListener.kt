/*
 * Feeds each frame of a ValueAnimator into a RadioButtonWithNumber: the animator's value becomes
 * the button's animatedRadius, and invalidate() asks for a redraw. The animated value must be a
 * Float, or the cast throws.
 */
package app.gallery

import android.animation.ValueAnimator

import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber

internal class RadioButtonAnimationListener(private val button: RadioButtonWithNumber, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                button.animatedRadius = animator.animatedValue as Float
                button.invalidate()
            }
            else -> {
                button.animatedRadius = animator.animatedValue as Float
                button.invalidate()
            }
        }
    }
}

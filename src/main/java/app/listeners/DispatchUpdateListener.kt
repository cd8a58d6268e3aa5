package app.listeners

import android.animation.ValueAnimator
import android.view.View

/** An animator update listener whose [kind] picks what each frame does: 3 sets [target]'s background to the animated colour. */
class DispatchUpdateListener(val kind: Int, val target: Any?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        (target as View).setBackgroundColor(animation.animatedValue as Int)
    }
}

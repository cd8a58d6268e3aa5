package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.ui.loading.SpacerViewFactory

/**
 * Listens to an animation of [owner], chosen by [kind]. 5: the camera's tap indicator, shown while
 * its tap animation runs and hidden again when it ends or is cancelled.
 */
class DispatchAnimatorListener(private val kind: Int, private val owner: Any) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        if (kind == 5) (owner as SpacerViewFactory).spacerView?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        if (kind == 5) (owner as SpacerViewFactory).spacerView?.visibility = View.INVISIBLE
    }
}

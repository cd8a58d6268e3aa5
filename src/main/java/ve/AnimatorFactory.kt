package ve

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

object AnimatorFactory {

    /**
     * The id of the resource of the given name and type in the app's package, or null when there
     * is none.
     */
    fun findResourceId(context: Context, name: String, type: String): Int? =
        context.resources.getIdentifier(name, type, context.packageName).takeIf { it != 0 }

    /** Fades [view] to [alpha]. */
    fun createAlphaAnimator(view: View, alpha: Float): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, alpha)
}

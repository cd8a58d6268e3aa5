package app.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import app.R
import android.view.animation.AccelerateInterpolator
import app.ui.search.AnimatorUpdateHandler

/**
 * Animates the bottom margin of the sticker content when the bottom insets change.
 *
 * @property editor The associated sticker editor fragment.
 */
class EditorInsetsListener(
    val editor: StickerEditorFragment
) : View.OnApplyWindowInsetsListener {

    /**
     * The last handled bottom inset.
     */
    var lastBottomInset = 0

    /**
     * Handles the bottom insets change.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        // The stable inset is subtracted so only the transient part, such as a keyboard, counts.
        // For example, 900 - 120 = 780.
        val currentBottomInset = insets.systemWindowInsetBottom - insets.stableInsetBottom
        // Repeated dispatches with the same inset would otherwise restart the animation.
        if (currentBottomInset == lastBottomInset) {
            return insets
        } else {
            lastBottomInset = currentBottomInset
        }
        val targetView = editor.binding.editorStickersContentParentView
        var animator = targetView.getTag(R.id.animator_tag) as? Animator
        // Cancelling the previous animator stops two animations from competing for the margin.
        animator?.cancel()
        // Starting from the current margin lets an interrupted animation continue smoothly. It is
        // 0 without margin params.
        val originalMargin = (targetView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        animator = ValueAnimator.ofInt(originalMargin, currentBottomInset).apply {
            // The tag lets the next inset change find and cancel this animator.
            targetView.setTag(R.id.animator_tag, this)
            addUpdateListener(AnimatorUpdateHandler(1, targetView))
            duration = 250
            interpolator = AccelerateInterpolator()
        }
        animator.start()
        return insets
    }

}

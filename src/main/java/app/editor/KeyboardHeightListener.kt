/*
 * Measures how much of a fragment's root view lies below the window's visible frame on each global
 * layout pass, and passes any change in that height to one of three fragments. [kind] picks both
 * the cast of [target] and the reaction: an onLayout call, a bottom margin, or a spacer height.
 * [lastKeyboardHeight] persists across passes, so only changed heights trigger work.
 */
package app.editor

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import app.gallery.host.BaseFragment
import app.photoeditor.PhotoEditorFragment
import app.ui.extensions.applyMargins
import app.videoeditor.EditorV2Fragment

// OnGlobalLayoutListener shared by three host fragments; [kind] selects the
// fragment and how a changed keyboard height is applied.
class KeyboardHeightListener(
    val target: BaseFragment,
    val kind: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Starts at 0, so a first pass that measures 0 changes nothing.
     */
    var lastKeyboardHeight: Int = 0

    override fun onGlobalLayout() {
        when (kind) {
            KIND_BASE_LAYOUT -> {
                // The kind must match the target's class, or this cast fails; the same holds for
                // each branch.
                val frag = target as BaseLayoutFragment
                // The layout callback runs on every pass, even when the height is unchanged.
                frag.getLayoutCallback()()
                val root = frag.view
                var height = 0
                if (root != null) {
                    val rect = Rect()
                    root.getWindowVisibleDisplayFrame(rect)
                    // Subtracts the frame's bottom, not its height: with root 2000, top 80 and
                    // bottom 1200, this gives 800, while calculateKeyboardHeight gives 880.
                    height = root.height - rect.bottom
                }
                if (height != lastKeyboardHeight) {
                    lastKeyboardHeight = height
                    frag.onLayout(height)
                }
            }
            KIND_EDITOR_V2 -> {
                val frag = target as EditorV2Fragment
                val root = frag.view
                val height = calculateKeyboardHeight(root)
                if (height != lastKeyboardHeight) {
                    lastKeyboardHeight = height
                    val params = frag.binding.editorTextActionsView
                    params.applyMargins(0, 0, 0, height)
                }
            }
            else -> {
                // Any kind other than 0 or 1 is treated as the photo editor.
                val frag = target as PhotoEditorFragment
                val root = frag.view
                val height = calculateKeyboardHeight(root)
                if (height != lastKeyboardHeight) {
                    lastKeyboardHeight = height
                    val keyboardView = frag.binding!!.editTextKeyboardSpace
                    val lp = keyboardView.layoutParams as ConstraintLayout.LayoutParams
                    lp.height = height
                    // Reassigning the params makes the new height take effect.
                    keyboardView.layoutParams = lp
                }
            }
        }
    }

    internal companion object {
        const val KIND_BASE_LAYOUT: Int = 0
        const val KIND_EDITOR_V2: Int = 1

        /** Height of [root] minus its visible display frame height; 0 without a view. */
        fun calculateKeyboardHeight(root: View?): Int {
            if (root == null) return 0
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val screenHeight = root.height
            return screenHeight - (rect.bottom - rect.top)
        }
    }
}

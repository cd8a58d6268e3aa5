package template.editor

import android.graphics.Rect
import android.view.ViewTreeObserver
import app.ui.setMargins
import com.fenriro.sdk.veui.R

/**
 * Listens for keyboard height changes (via the window display frame) and applies
 * bottom margins to the text actions view and the scroll view of the text editor layout.
 */
internal class KeyboardLayoutListener(
    private val fragment: TemplateEditorFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var lastKeyboardHeight = 0

    /**
     * Base offset of the text actions view, read once on first access.
     */
    private val basePadding by lazy(LazyThreadSafetyMode.NONE) {
        fragment.resources.getDimensionPixelSize(R.dimen.vecd_text_actions_margin_bottom_basic)
    }

    override fun onGlobalLayout() {
        val rootView = fragment.view

        // With no view, the height is 0 and the margins fall back to their base values. Example:
        // view height 2000, frame top 80, bottom 1200, giving 2000 - 1120 = 880.
        val keyboardHeight = if (rootView == null) {
            0
        } else {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = rootView.height
            screenHeight - (rect.bottom - rect.top)
        }

        // onGlobalLayout fires on every layout pass, so margins are reset only when the height
        // actually changes.
        if (keyboardHeight == lastKeyboardHeight) {
            return
        }
        lastKeyboardHeight = keyboardHeight

        // Keep the text actions view above the keyboard
        val textActionsView = fragment.binding.textEditorPanel.textActionsView
        textActionsView.setMargins(0, 0, 0, basePadding + keyboardHeight)
        val nestedScrollView = fragment.binding.textEditorPanel.scrollView
        nestedScrollView.setMargins(0, 0, 0, keyboardHeight)
    }
}

/*
 * Handles values sent back from the editor's views, and the index picks the branch: 0 resizes the
 * keyboard spacer, 1 selects a typeface, and any other index takes a picked colour and restyles
 * the text.
 */
package app.editortext

import androidx.constraintlayout.widget.ConstraintLayout
import jallalio.TextTypeface

class EditorTextConsumer(
    val fragment: EditorTextFragment,
    val index: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (index) {
        0 -> {
            val keyboardHeight = p1 as Int

            val space = fragment.binding.editorTextKeyboardSpace

            val layoutParams = space.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = keyboardHeight
            // Reassigning layoutParams makes the view request a new layout, which changing the
            // height field alone would not.
            space.layoutParams = layoutParams
            Unit
        }

        1 -> {
            val typeface = p1 as TextTypeface
            fragment.selectTypeface(typeface)
        }

        else -> {
            val index = p1 as Int

            // When the fill flag is set, the picked value goes to alignmentIndex and colorIndex is derived
            // from it. Otherwise the roles swap.
            if (fragment.binding.editorTextActionsView.textFillBackgroundEnabled) {
                fragment.alignmentIndex = index
                fragment.colorIndex = fragment.textSettings.resolveColor(index, isBackground = false)
            } else {
                fragment.colorIndex = index
                fragment.alignmentIndex = fragment.textSettings.resolveColor(index, isBackground = true)
            }

            // Runs only after both indices are set, because applyTextStyle reads both and
            // highlights one of them in the colour list.
            fragment.applyTextStyle()
        }
    }
}

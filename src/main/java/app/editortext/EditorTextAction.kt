package app.editortext

import android.view.ViewGroup

/**
 * Runs one of five tasks picked by index. Index 0 forwards a back press, 1 caps the text height, 2
 * reads a dimension, 3 builds the color adapter and any other index builds the typeface adapter.
 */
class EditorTextAction(
    val fragment: EditorTextFragment,
    val index: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (index) {
        0 -> {
            fragment.activity?.onBackPressed()
            Unit
        }

        1 -> {
            val editText = fragment.binding.editorTextInputText
            val w = fragment.binding
            val editorTextBottomY = IntArray(2).let {
                w.editorTextActionsView.getLocationOnScreen(it)
                // Screen Y of the actions row's bottom edge plus the input's top margin. For example, the row at 100 with
                // height 50 and a top margin of 10 gives 160.
                it[1] + w.editorTextActionsView.height + ((w.editorTextInputText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            }
            val editorTextAvailableHeight = IntArray(2).let {
                w.editorTextBottomPanel.getLocationOnScreen(it)
                // Space from that point down to the bottom panel's top, less the input's bottom margin. With the panel at 900 and
                // a margin of 20, that is 900 - 20 - 160 = 720.
                it[1] - ((w.editorTextInputText.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) - editorTextBottomY
            }
            val maxTextHeight = editorTextAvailableHeight
            editText.setMaxTextHeight(maxTextHeight)
        }

        2 -> fragment.context?.resources?.getDimension(2131165397) ?: 0f

        3 -> fragment.let { fragment ->
            val count = fragment.textSettings.colors.size
            val fullWidth = fragment.resources.displayMetrics.widthPixels
            val width = fragment.resources.getDimensionPixelSize(2131165398)
            val margin = fragment.resources.getDimensionPixelSize(2131165399)
            val decoration = width + margin * 2
            // Margins are stretched only when the colors overflow the screen width.
            val spacing = if (count * decoration > fullWidth) {
                val original = margin

                // Stretch the margins so that the last visible item is cut in half
                val d = decoration.toDouble()
                val fitCount = fullWidth / d
                val fraction = fitCount % 1
                when {
                    // With a width of 1080 and a decoration of 100, fitCount is 10.8 and fraction
                    // is 0.8, so each margin grows by about 0.3 * 100 / 21.6 ≈ 1.
                    fraction > 0.5 -> ((fraction - 0.5) * d / (2 * fitCount) + original).toInt()
                    fraction < 0.5 -> ((fraction + 0.5) * d / (2 * fitCount) + original).toInt()
                    else -> original
                }
            } else {
                (fullWidth / count - width) / 2
            }

            ColorAdapter(spacing, EditorTextConsumer(fragment, 2)).apply {
                y(fragment.textSettings.colors)
            }
        }

        else -> TypefaceAdapter(EditorTextConsumer(fragment, 1))
    }
}

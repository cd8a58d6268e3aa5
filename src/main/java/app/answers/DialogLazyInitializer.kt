package app.answers

import app.videoeditor.DispatchingLambda
import com.fenriro.sdk.veui.R
import editor.effects.InteractionType

/**
 * Builds the interactions dialog's lazily read values, one [index] each: 0 the width of a cell of
 * its two-column grid, 1 the spacing around each cell, 2 the interactions offered, 3 their adapter.
 */
class DialogLazyInitializer(val fragment: InteractionsDialogFragment, val index: Int) : () -> Any? {
    override fun invoke(): Any? = when (index) {
        0 -> (fragment.resources.displayMetrics.widthPixels - 3 * (fragment.spacingLazy.value as Int)) / 2
        1 -> fragment.resources.getDimensionPixelSize(R.dimen.offset)
        2 -> arrayListOf(*InteractionType.values())
        // A picked interaction goes to the editor and closes the dialog (DispatchingLambda kind 7).
        else -> InteractionsAdapter(
            fragment.itemSizeLazy.value as Int,
            fragment.interactionsLazy.value as ArrayList<InteractionType>,
            DispatchingLambda(7, fragment)
        )
    }
}

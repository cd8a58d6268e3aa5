package app.common

import app.videoeditor.BaseDialogFragment
import com.fenriro.sdk.veui.R

/** A value made on first use, by kind: 22, the height in pixels that an editor sheet stays open at. */
class ValueProvider(val kind: Int, val owner: Any) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        22 -> (owner as BaseDialogFragment).resources.getDimensionPixelSize(R.dimen.editor_v2_sheet_height)
        else -> throw IllegalArgumentException("kind $kind")
    }
}

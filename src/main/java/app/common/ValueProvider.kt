package app.common

import app.videoeditor.BaseDialogFragment

/** A value made on first use, by kind: 22, the height in pixels that an editor sheet stays open at (its MAX_HEIGHT argument). */
class ValueProvider(val kind: Int, val owner: Any) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        22 -> (owner as BaseDialogFragment).requireArguments().getInt("MAX_HEIGHT", 0)
        else -> throw IllegalArgumentException("kind $kind")
    }
}

package ui.prirenix

import app.editor3.EditorFragment

/**
 * `kind` selects which value `invoke` returns. Callers must cast the result according to the kind
 * they passed. Unknown kinds yield `Unit`. The kinds that the tree's callers construct (11, 17) stand
 * here; the rest stay in ResultSupplier.kt, which is left out of the build.
 */
class ResultSupplier(
    val kind: Int
): () -> Any {
    override operator fun invoke(): Any {
        when (kind) {
            11 -> {
                EditorFragment.Companion
                return Unit
            }
            17 -> return Unit
            else -> return Unit
        }
    }
}

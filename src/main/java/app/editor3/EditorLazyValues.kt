package app.editor3

/**
 * The lazily read settings of the editor's view model: [kind] 0 the editor's configuration, 1 the
 * player's scale type.
 */
internal class EditorLazyValues(
    private val viewModel: EditorViewModel,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> viewModel.editorConfig
        else -> viewModel.playerScaleType
    }
}

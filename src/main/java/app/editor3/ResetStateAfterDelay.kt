package app.editor3

import kotlinx.coroutines.delay

class ResetStateAfterDelay(
    private val viewModel: EditorViewModel
) {
    suspend operator fun invoke() {
        // If the coroutine is cancelled during the delay, the state is never reset.
        delay(300)
        // The screen shows its loading state when the effects take longer than that.
        viewModel.lazyEditorState.value = app.editor.EditorStateKind.STOPPED
    }
}

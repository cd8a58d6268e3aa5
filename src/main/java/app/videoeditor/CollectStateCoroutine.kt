/*
 * Clears the selected effect each time musicController emits a SafeAreaState.
 */
package app.videoeditor

suspend fun collectState(viewModel: EditorV2ViewModel) {
    viewModel.effectsManager.musicController.collect { state ->
        if (state is SafeAreaState) viewModel.effectsManager.clearSelectedEffect()
    }
}

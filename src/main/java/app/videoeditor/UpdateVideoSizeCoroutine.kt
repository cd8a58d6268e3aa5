package app.videoeditor

import java.util.ArrayList

suspend fun updateVideoSize(viewModel: EditorV2ViewModel, newValues: ArrayList<RenderEffect>) {
    // Heavy effects are prepared at the view model's preferred video size.
    viewModel.effectsManager.prepareHeavyEffects(effectsValues = newValues, size = viewModel.preferredVideoSize())
}

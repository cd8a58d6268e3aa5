/*
 * Prepares the given heavy effects against the view model's preferred video size.
 */
package app.videoeditor

import effect.timeline.TimelineEffect
import java.util.ArrayList

suspend fun updateVideoSize(viewModel: EditorV2ViewModel, newValues: ArrayList<TimelineEffect>) {
    viewModel.effectsManager.prepareHeavyEffects(items = newValues, videoSize = viewModel.preferredVideoSize())
}

/*
 * Appends caption effects to the selected list on the main dispatcher. It then resets playback to
 * the first caption and turns the captions preview on.
 */
package app.di8

import android.util.Log
import app.captions.events.CaptionsAdded
import app.effects.model.TextEffect
import app.util4.SdkLog
import app.utils.LogConfig
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.applyCaptions(
    viewModel: EffectEditorViewModel,
    effects: List<TextEffect>,
) {
    // With an empty list nothing is added or selected. The seek, notification and preview steps
    // below still run.
    if (effects.isNotEmpty()) {
        viewModel.updateEffects(viewModel.getSelectedEffects() + effects, false)
        viewModel.onEffectSelected(effects.first())
    }
    Log.d("CaptionsProcessor", "Captions added")
    if (LogConfig.instance != null) {
        SdkLog.log("CaptionsProcessor", "Captions added")
    }
    viewModel.seekToCaption(0)
    viewModel.notifyPlayableSegmentChanged(CaptionsAdded)
    viewModel.setCaptionsPreviewEnabled(true)
}

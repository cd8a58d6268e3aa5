package app.di8

import app.captions.events.CaptionsUpdate
import effect.timeline.TimelineEffect as Effect
import com.google.android.gms.internal.measurement.x1_2
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.refreshCaptions(viewModel: EffectEditorViewModel) {
    // The caption list is rebuilt from pending effects before the timeline changes.
    viewModel.captionsList.value = EffectEditorViewModel.mapToCaptionPairs(viewModel.pendingEffects)
    with(viewModel) {
        // effects present both in the current and in the pending list
        val changes = getSelectedEffects().intersect(pendingEffects)
        // caption effects among them are removed and released
        val captionsToRemove = changes.filter { x1_2.Z(it) }
        // Matching caption effects are removed and released before pending ones are re-added.
        captionsToRemove.forEach {
            removeEffect(it)
            releaseEffect(it)
        }
        // pending effects that differ from the current effect with the same uuid are added
        pendingEffects.forEach {
            // getSelectedEffects() is re-read on each pass, so it sees effects added earlier in this loop.
            val currentEffect = getSelectedEffects().find { effect -> effect.uuid == it.uuid }
            // Equal effects are skipped. When there is no current effect, the pending one is added
            // with nothing released.
            if (it != currentEffect) {
                currentEffect?.let { currentEffect -> releaseEffect(currentEffect) }
                val newList: List<Effect> = getSelectedEffects().filter { e -> e !== currentEffect } + it
                updateEffects(newList, false)
                onEffectSelected(it)
            }
        }
        captionsEvents.emit(CaptionsUpdate())
    }
}

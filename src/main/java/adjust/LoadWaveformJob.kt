/*
 * Clears any error, then extracts the selected effect's sound wave, resamples it to count points
 * and stores it on the selected effect.
 */
package adjust

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.flow.update

internal suspend fun loadWaveformJob(
    manager: PrireNixManager,
    effect: EditorMusicEffect,
    count: Int
) {
    manager.uiStateFlow.update { state ->
        state.copy(errorType = null)
    }
    // A null extraction result leaves an empty wave.
    val soundWave = manager.musicDataExtractor.extract(effect.sourceUri)
        ?.resample(count.toFloat(), effect.sourceDurationMs, effect.sourceDurationMs, 0L)
        ?.subList(0, count) ?: emptyList()
    // Nothing changes when no effect is selected, because copy runs only on a non-null item.
    manager.selectedEffectFlow.update { item ->
        item?.copy(
            soundWave = soundWave
        )
    }
}

package app.videoeditor

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

/**
 * Loads the sound wave of [effect]'s source in [countBlocks] blocks (its wave is extracted first when the effect
 * holds none) and posts it to errorState, which the adjust-audio screen's track cut observes.
 */
internal suspend fun PreviewViewModel.loadSoundWave(effect: EditorMusicEffect, countBlocks: Int) {
    val withWave = if (effect.waveData == null) effectsManager.appendSoundWave(effect) else effect
    val duration = withWave.sourceDurationMs
    val wave = withWave.waveData?.resample(countBlocks.toFloat(), duration, duration, 0L) ?: emptyList()
    errorState.postValue(wave.subList(0, minOf(countBlocks, wave.size)))
}

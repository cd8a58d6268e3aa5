/*
 * Resamples the raw sound data into at most countBlocks values and posts them to the view model's
 * player state LiveData.
 */
package app.garnerex

import app.effects.media.SoundRawData

internal suspend fun AudioPlayerViewModel.soundWaveLoader(
    sr: SoundRawData?,
    countBlocks: Int,
    duration: Long,
) {
    val data = sr?.resample(countBlocks.toFloat(), duration, duration, 0L) ?: emptyList()
    val soundWave = data.subList(0, minOf(countBlocks, data.size))
    this.playerStateLiveData.postValue(soundWave)
}

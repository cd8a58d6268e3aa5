/*
 * Runs the view model's soundWaveLoader with the sound data, sampling frequency and duration on
 * Dispatchers.IO, suspending until it returns.
 */
package app.garnerex

import app.effects.media.SoundRawData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun processTrackCoroutine(
    duration: Long, viewModel: AudioPlayerViewModel, soundRawData: SoundRawData,
    samplingFrequency: Int
) {
    withContext(Dispatchers.IO) { viewModel.soundWaveLoader(soundRawData, samplingFrequency, duration) }
}

/*
 * Recomputes a SoundWaveView's amplitudes from raw sound data, using the view's total duration,
 * start time and last update time along with the given amplitude value, then refreshes the view on
 * the main thread.
 */
package app.musicui

import app.effects.media.SoundRawData
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SoundWaveUpdater(

    private val soundWaveView: SoundWaveView,

    private val waveformSource: SoundRawData,

    private val amplitude: Float

) {

    suspend fun run() {

        val totalDurationMs = soundWaveView.totalDurationMs

        val startTimeMs = soundWaveView.startTimeMs

        val lastUpdateTimeMs = soundWaveView.lastUpdateTimeMs

        // The resampling and assignment run on the caller's dispatcher. Only the refresh moves to
        // Main.immediate, which runs without re-posting when the caller is already on the main
        // thread.
        soundWaveView.amplitudes =

            waveformSource.resample(amplitude, totalDurationMs, startTimeMs, lastUpdateTimeMs)

        // Refreshes the view on the main thread through a prebuilt suspend lambda
        withContext(
            Dispatchers.Main.immediate,
            SoundWaveInvalidator(soundWaveView, null) as suspend CoroutineScope.() -> Unit
        )

    }

}

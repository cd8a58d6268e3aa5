/*
 * Finishes a voice-over take on a background thread. It stops the recorder and calls
 * TrackRangeUtils on the speed stack at the take's start and stop times. A take that is too short
 * is discarded; otherwise the PCM data is written to a WAV file and a VOICE EditorMusicEffect is
 * built from it. The effect goes to onComplete, then through appendSoundWave, and the appended
 * result reaches ApplyRecordedEffectJob on the main dispatcher.
 */
package app.captions2

import android.net.Uri
import app.audio.StreamUtils
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import app.hardware.DispatcherHolder
import kotlinx.coroutines.withContext
import app.logging.StringUtils
import app.video2.TrackRangeUtils

internal class VoiceRecordingJob(
    private val helper: VoiceRecorderHelper,
    private val recording: TimelineRequest,
    private val stopTime: Long,
    private val onComplete: (EditorMusicEffect) -> Unit,
) {
    suspend fun run() {
        val recorder = helper.recorder
        // wavData is read before stop() and later becomes the effect's waveData. The caller's
        // release nulls the recorder's reference only after this job returns.
        val pcmBytes = recorder.wavData
        recorder.stop()
        val musicEffects = helper.effectsManager.effectsStorage.speedStack
        val startMs = recording.startPositionMs
        // The take's start and end on the source under the speed effects; the songs under it stay whole.
        TrackRangeUtils.splitAt(musicEffects, startMs)
        TrackRangeUtils.applyToIntersecting(musicEffects, stopTime, 0L)
        // Start 4000 and stop 9500 give timeMs 5500. A stop at 4300 gives 300, and that take is
        // discarded.
        val timeMs = stopTime - startMs
        // Recordings shorter than 500 ms are discarded
        if (timeMs < 500) {
            // A short take is discarded through resetRecording, which also pauses the player.
            // It runs on the main thread, where the player's state is told.
            withContext(DispatcherHolder.dispatchers.main) { helper.resetRecording(true) }
            return
        }
        val recordDirectory = recorder.createOutputFile()
        StringUtils.buildMessage("Voice recorded to file = ", recordDirectory.absolutePath, "VoiceRecorderHelper", "tag", "message")
        StreamUtils.writeWav(recordDirectory, recorder.pcmBytes, 2, 48000)
        // Storing the file on the request lets clearRecording(true) delete it if the take is later
        // reset.
        recording.file = recordDirectory
        val inputPath = Uri.fromFile(recordDirectory)
        // timeMs serves as the duration, the normal-speed duration and the source duration. The
        // effect sits at the take's start position, on the take's timeline index, at full volume.
        val effect = EditorMusicEffect(
                recording.uuid,
                inputPath,
                timeMs,
                0L,
                recording.startPositionMs,
                volume = 1.0f,
                timelineIndex = recording.timelineIndex,
                playUri = inputPath,
                normalSpeedEffectDurationMs = timeMs,
                equalizerEffect = null,
                fadeEffect = com.fenriro.sdk.core.effects.FadeEffect.NONE,
                sourceTitle = helper.context.getString(2131952591),
                sourceDurationMs = timeMs,
                waveData = pcmBytes,
                type = MusicEffectType.VOICE,
            )
        // Passing false drops currentRecording but keeps the file, which the effect's uri now
        // points to.
        helper.clearRecording(false)
        // onComplete receives the effect before appendSoundWave. Only the appended result is
        // applied, on Main.
        onComplete(effect)
        val appendedEffect = helper.effectsManager.appendSoundWave(effect)
        val mainDispatcher = DispatcherHolder.dispatchers.main
        withContext(mainDispatcher) {
            ApplyRecordedEffectJob(helper, appendedEffect).run()
        }
    }
}

/*
 * Finishes a voice recording: it stops the recorder, marks the start and end positions on the
 * timeline, and then either reports a too-short record or writes the captured PCM to a WAV file.
 * On success it stores the record as musicTrack and adds a VOICE effect to the repository. That
 * effect has an empty title, no wave data and timeline index 0, and its length equals the recorded
 * span.
 */
package app.music.editor

import android.os.ParcelUuid
import androidx.core.net.toUri
import app.audio.StreamUtils
import app.gallery.host.OnceValue
import recording.RecordingError
import app.timeline.pushTime
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import editor.effects.VoiceRecord
import voice.VoiceRecorder
import java.util.UUID

internal suspend fun MusicEditorViewModel.stopRecordingCoroutine() {
    voiceRecorder.stop()
    setRecording(false)
    // Both positions are marked before the length check, so a too-short record still leaves its
    // marks.
    effectsRepository.timeline.marks.pushTime(startPosition.toLong())
    effectsRepository.timeline.marks.pushTime(recordingPosition.toLong())

    // Calculate duration of voice
    val voiceDuration = recordingPosition.toLong() - startPosition.toLong()

    // A record shorter than the minimum effect length reports RecordingError.TOO_SHORT and writes no WAV
    // file.
    if (voiceDuration < timelineConfig.MIN_EFFECT_LENGTH) {
        sideEffects.postValue(OnceValue(RecordingError.TOO_SHORT))
        resetRecordingState()
        return
    }

    // The output file is created only once the length check has passed.
    val audioFile = voiceRecorder.createOutputFile()
    musicTrack = VoiceRecord(
        ParcelUuid(UUID.randomUUID()), startPosition.toLong(), recordingPosition.toLong(),
        audioFile.absolutePath
    )

    StreamUtils.writeWav(
        audioFile,
        voiceRecorder.pcmBytes,
        VoiceRecorder.CHANNEL_COUNT,
        VoiceRecorder.SAMPLE_RATE
    )

    // The effect reuses the VoiceRecord's id and start position; with start 1000 and position
    // 4000, the source, effect and normal-speed lengths are all 3000 ms.
    musicTrack?.let {
        val recordUri = audioFile.toUri()
        effectsRepository.addMusicEffect(
            EditorMusicEffect(
                it.id,
                recordUri,
                voiceDuration,
                0L,
                it.startPositionMs,
                volume = 1.0f,
                timelineIndex = 0,
                playUri = recordUri,
                normalSpeedEffectDurationMs = voiceDuration,
                equalizerEffect = null,
                fadeEffect = FadeEffect.NONE,
                sourceTitle = "",
                sourceDurationMs = voiceDuration,
                waveData = null,
                type = MusicEffectType.VOICE
            )
        )
    }
}

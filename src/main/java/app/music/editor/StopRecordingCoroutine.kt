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
import java.util.UUID

internal suspend fun MusicEditorViewModel.stopRecordingCoroutine() {
    voiceRecorder.stop()
    setRecording(false)
    // Both marks are pushed before the length check, so even a too-short record leaves them on the
    // timeline.
    effectsRepository.timeline.marks.pushTime(recordStartMs)
    effectsRepository.timeline.marks.pushTime(recordEndMs)

    // Calculate duration of voice
    val voiceDuration = recordEndMs - recordStartMs

    // A record shorter than the minimum effect length reports RecordingError.TOO_SHORT and writes no WAV
    // file.
    if (voiceDuration < timelineConfig.MIN_EFFECT_LENGTH) {
        recordErrorEvent.i(OnceValue(RecordingError.TOO_SHORT))
        resetRecordingState()
        return
    }

    val audioFile = voiceRecorder.outputFile()
    currentVoiceRecord = VoiceRecord(
        ParcelUuid(UUID.randomUUID()), recordStartMs, recordEndMs,
        audioFile.absolutePath
    )

    // The PCM buffer is written as WAV before an effect references the file.
    StreamUtils.writeWav(
        audioFile,
        voiceRecorder.pcmData,
        voiceRecorder.CHANNEL_COUNT,
        voiceRecorder.SAMPLE_RATE
    )

    currentVoiceRecord?.let {
        val recordUri = audioFile.toUri()
        // Title and wave data are left empty, and the full source duration equals the recorded
        // span.
        effectsRepository.addEffect(
            EditorMusicEffect(
                it.uuid,
                recordUri,
                voiceDuration,
                0L,
                it.startPositionMs,
                volume = 1.0f,
                effectIndex = 0,
                filteredSourceUri = recordUri,
                filteredSourceDuration = voiceDuration,
                equalizer = null,
                fade = FadeEffect.NONE,
                sourceTitle = "",
                fullSourceDuration = voiceDuration,
                waveData = null,
                effectType = MusicEffectType.VOICE
            )
        )
    }
}

/*
 * Turns a finished voice recording into a VOICE effect on the timeline, titled with the next
 * "vr-NN" number. It returns early when the recording file is missing, its wave data can't be
 * loaded, no timeline index fits the start position, or the delay before the next effect is under
 * the minimum length. Only the final resolveVoiceEffect call runs on the main dispatcher.
 */
package app.music.editor

import androidx.core.net.toUri
import app.hardware.DispatcherHolder
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import editor.effects.VoiceRecord
import java.io.File
import kotlinx.coroutines.withContext

internal suspend fun MusicEditorViewModel.createVoiceRecordEffect(recordInfo: VoiceRecord) {
    // Titles compare as strings, which follows numeric order while they share the zero-padded
    // width: existing vr-02 and vr-03 give 4, so the title is vr-04; with no voice records the
    // number starts at 1.
    val latestNumber = timelineEffects().filter {
        it.sourceUri.path?.contains("voice_record") ?: false
    }.maxByOrNull {
        it.sourceTitle
    }?.sourceTitle?.removePrefix("vr-")?.toInt()?.inc()

    val voiceTitle = (latestNumber ?: 1).let { number ->
        "vr-${String.format("%02d", number)}"
    }


    val voiceRecord = File(recordInfo.voiceRecordingFilepath)
    if (!voiceRecord.exists()) {
        return
    }

    val recordUri = voiceRecord.toUri()
    val waveData = audioInfoProvider.loadWaveData(recordUri) ?: return

    val sourceDurationMs = musicDataExtractor.getDurationMs(recordUri)
    val audioStartTimeMs = recordInfo.startPositionMs

    val nearestEffectIndex = findNearestTimelineIndex(
        audioStartTimeMs,
        timelineConfig.MIN_EFFECT_LENGTH,
        timelineEffects()
    ) ?: return

    val audioEndTimeMs = findNextEffectDelay(
        nearestEffectIndex,
        audioStartTimeMs,
        sourceDurationMs
    )

    if (audioEndTimeMs < timelineConfig.MIN_EFFECT_LENGTH)
        return

    // The recording is played from its own start (offset 0) and placed at the position where
    // recording began.
    val voiceEffect = EditorMusicEffect(
        recordInfo.uuid,
        recordUri,
        audioEndTimeMs,
        0L,
        audioStartTimeMs,
        volume = 1.0f,
        timelineIndex = nearestEffectIndex,
        playUri = recordUri,
        normalSpeedEffectDurationMs = audioEndTimeMs,
        equalizerEffect = null,
        fadeEffect = FadeEffect.NONE,
        sourceTitle = voiceTitle,
        sourceDurationMs = sourceDurationMs,
        waveData = waveData,
        type = MusicEffectType.VOICE
    ).let { effect -> com.google.android.gms.internal.auth.n_2.x(effect, effectsRepository.timeline.marks) }

    withContext(DispatcherHolder.dispatchers.main) {
        resolveVoiceEffect(this@createVoiceRecordEffect, voiceEffect)
    }
}

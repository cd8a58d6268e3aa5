/*
 * Adds a picked music track to the timeline as a TRACK effect that starts at the current playhead
 * position. It finds a timeline index for that start time and takes the effect length either from
 * the request or from the delay before the next effect. The request is dropped when no index is
 * found or the length is under the minimum. Deselection, then the effect update and selection, are
 * switched onto the main dispatcher in that order, with music data loaded between them.
 */
package app.music.editor

import android.os.ParcelUuid
import app.hardware.DispatcherHolder
import app.media3.TrackData
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.util.UUID
import kotlinx.coroutines.withContext

internal suspend fun MusicEditorViewModel.createTrackEffect(request: TrackData) {
    // A null playhead index is treated as time zero.
    val currentTimeMs = currentIndex.value ?: 0
    val sourceDurationMs = musicDataExtractor.getDurationMs(request.localUri)
    val nearestEffectIndex = findNearestTimelineIndex(
        currentTimeMs.toLong(),
        timelineConfig.MIN_EFFECT_LENGTH,
        timelineEffects()
    ) ?: return

    val duplicatedEffect = timelineEffects().find { it.uuid.uuid == request.id }
    // An already used track gets a new id
    val effectUuid = if (duplicatedEffect != null) UUID.randomUUID() else request.id

    // With an end time, the request's duration is used as is; otherwise the length comes from
    // findNextEffectDelay for the chosen index, the start time and the full source duration.
    val audioEndTimeMs = if (request.hasEndTime) {
        request.durationMs
    } else {
        findNextEffectDelay(nearestEffectIndex, currentTimeMs.toLong(), sourceDurationMs)
    }

    if (audioEndTimeMs < timelineConfig.MIN_EFFECT_LENGTH)
        return

    val effect = EditorMusicEffect(
        ParcelUuid(effectUuid),
        request.localUri,
        audioEndTimeMs,
        request.fromMs,
        currentTimeMs.toLong(),
        volume = 1.0f,
        timelineIndex = nearestEffectIndex,
        playUri = request.localUri,
        normalSpeedEffectDurationMs = audioEndTimeMs,
        equalizerEffect = null,
        fadeEffect = FadeEffect.NONE,
        sourceTitle = request.title,
        sourceDurationMs = sourceDurationMs,
        waveData = null,
        type = MusicEffectType.TRACK,
        sourceArtist = request.artist
    ).let { com.google.android.gms.internal.auth.n_2.x(it, effectsRepository.timeline.marks) }

    // When the id was already on the timeline, the existing effect is kept here instead of the new
    // one.
    lastTrackEffect = duplicatedEffect ?: effect

    withContext(DispatcherHolder.dispatchers.main) {
        deselectMusicEffect(viewModel = this@createTrackEffect, musicEffect = effect)
    }

    val effectResolved = withMusicData(effect)

    withContext(DispatcherHolder.dispatchers.main) {
        // The track is placed on the timeline (as a voice-over is), then selected.
        updateEffect(effectResolved)
        selectMusicEffect(effectResolved)
    }
}

package com.fenriro.sdk.veui.domain.effects

import android.net.Uri
import android.os.ParcelUuid
import androidx.annotation.Keep
import app.effects.media.SoundRawData
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.effects.FadeEffect
import effect.timeline.TimelineEffect
import app.audio.AudioItem

/**
 * initialUri takes sourceUri only when constructed; copy(sourceUri = ...) keeps the earlier
 * initialUri. Equality and hashCode cover every constructor property, including waveData and
 * equalizerEffect.
 */
@Keep
data class EditorMusicEffect(
    override val uuid: ParcelUuid,

    /**
     * Original track uri
     */
    override val sourceUri: Uri,

    /**
     * Effect's duration.
     * */
    override val effectDurationMs: Long,

    /**
     * Offset in a source audio
     */
    override val startOnSourceMs: Long,

    /**
     * Position on a timeline from start
     */
    override val startOnTimelineMs: Long,

    /**
     * True if effect applied to timeline
     */
    override val attachToTimeline: Boolean = true,

    /**
     * Sound volume
     * */
    override val volume: Float,

    override val timelineIndex: Int,

    /**
     * Final track uri
     * */
    override val playUri: Uri,

    /**
     * Effect's duration in normal speed
     * */
    override val normalSpeedEffectDurationMs: Long,

    /**
     * Equalizer effect contains information about sound settings
     * */
    override val equalizerEffect: EqualizerEffect?,

    override val fadeEffect: FadeEffect,

    val sourceTitle: String,

    val sourceDurationMs: Long,

    val waveData: SoundRawData?,

    val type: MusicEffectType,
    /**
     * Source track's artist
     */
    val sourceArtist: String? = null,

    /**
     * Initial source file uri
     */
    val initialUri: Uri = sourceUri,

    val coverUrl: String = "",

    val sourceTrackUrl: String = "",

    val subtitle: String = ""

) : AudioItem, TimelineEffect
{
    // Always the same value as uuid.
    override val stableUuid: ParcelUuid
        get() = uuid

}

// The positional form the editors call with nullable tail values: a missing initial uri is the source
// uri, missing texts are empty.
fun EditorMusicEffect(
    uuid: ParcelUuid, sourceUri: Uri, effectDurationMs: Long, startOnSourceMs: Long, startOnTimelineMs: Long,
    attachToTimeline: Boolean, volume: Float, timelineIndex: Int, playUri: Uri, normalSpeedEffectDurationMs: Long,
    equalizerEffect: EqualizerEffect?, fadeEffect: FadeEffect, sourceTitle: String, sourceDurationMs: Long,
    waveData: SoundRawData?, type: MusicEffectType, sourceArtist: String?, initialUriOrNull: Uri?,
    coverUrlOrNull: String?, sourceTrackUrlOrNull: String? = null, subtitleOrNull: String? = null,
) = EditorMusicEffect(
    uuid, sourceUri, effectDurationMs, startOnSourceMs, startOnTimelineMs, attachToTimeline, volume, timelineIndex,
    playUri, normalSpeedEffectDurationMs, equalizerEffect, fadeEffect, sourceTitle, sourceDurationMs, waveData, type,
    sourceArtist, initialUriOrNull ?: sourceUri, coverUrlOrNull.orEmpty(), sourceTrackUrlOrNull.orEmpty(),
    subtitleOrNull.orEmpty(),
)

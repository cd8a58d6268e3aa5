package adjust

import app.editor.session.SerializableVideoSource
import app.editor.session.SessionFileEditor
import app.prirenix.PrireNixTheme
import app.track.VideoRecordRange
import app.util3.EffectUtils
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.veui.data.session.PrireNixSession
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializablePrireNixTheme
import com.fenriro.sdk.veui.data.session.SerializablePrireNixThemes
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import editor.effects.EditorEffectsRepository
import java.util.UUID

/** Builds the AI clipping session that is kept in the editor session. */
internal object RootVideoSaver {
    /** Every theme, the chosen one's index and its music from [state], and the video volume. */
    fun createEditorToSave(state: PrireNixState, themes: List<PrireNixTheme>, videoVolume: Float, selectedIndex: Int): PrireNixSession {
        val music = state.audioItem?.let { EffectUtils.toSerializableMusicList(listOf(it)).firstOrNull() }
        val serializableThemes = themes.map { theme ->
            SerializablePrireNixTheme(
                theme.trackId, theme.trackName, theme.trackArtist, theme.trackUrl, theme.trackImg, theme.trackArtist,
                theme.trackStart, theme.trackEnd, theme.trackDuration,
                EffectUtils.toSerializableTimedEffects(theme.effects), serializableVideos(theme.videos)
            )
        }
        return PrireNixSession(SerializablePrireNixThemes(selectedIndex, serializableThemes, music), videoVolume)
    }
}

/** The session file's form of a theme's clips. */
internal fun serializableVideos(videos: List<VideoRecordRange>): List<SerializableVideoSource> = videos.map { range ->
    SerializableVideoSource(
        sourceUri = range.sourceUri,
        fromPositionMs = range.playFromMs,
        toPositionMs = range.playToMs,
        durationMs = range.durationUs,
        rotation = range.rotation,
        fileMetaRotation = range.fileMetaRotation,
        type = range.type,
        pipApplied = range.pipApplied,
        additionalAudioSourceUri = range.additionalAudioSourceUri,
        containsAudio = range.containsAudio,
        uuid = range.mediaId.uuid
    )
}

/** Keeps the project's aspect ratio in the session. */
internal fun SessionFileEditor.serializeProjectAspectRatio(aspectRatio: AspectRatio) =
    setAspectSettings(EditorAspectSettings.Original(aspectRatio))

/** Keeps the AI clipping themes and the video volume in the session. */
internal fun SessionFileEditor.serializePrireNixSession(session: PrireNixSession) {
    serializePrireNixThemes(session.serailizableThemes)
    serializeVideoVolume(session.videoVolume)
}

/** The saved music effect as the editor's music effect (its voice effect is not restored). */
internal val SerializableMusicEffect.music: EditorMusicEffect
    get() = EditorMusicEffect(
        uuid = uuid,
        sourceUri = sourceUri,
        effectDurationMs = effectDurationMs,
        startOnSourceMs = startOnSourceMs,
        startOnTimelineMs = startOnTimelineMs,
        playUri = playUri,
        normalSpeedEffectDurationMs = normalSpeedEffectDurationMs,
        sourceDurationMs = sourceDurationMs,
        sourceTrackUrl = sourceTrackUrl,
        coverUrl = coverUrl,
        sourceArtist = sourceArtist,
        sourceTitle = sourceTitle,
        timelineIndex = timelineIndex,
        waveData = null,
        equalizerEffect = null,
        volume = volume,
        fadeEffect = fadeEffect,
        type = type,
        initialUri = initialUri,
        subtitle = subtitle
    )

/** Sets the volume of the music effect [uuid] among the repository's music effects. */
internal fun EditorEffectsRepository.setMusicVolume(uuid: UUID, volume: Float) =
    setMusicEffects(musicEffects.map { if (it.uuid.uuid == uuid && it is EditorMusicEffect) it.copy(volume = volume) else it })

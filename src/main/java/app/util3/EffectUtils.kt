package app.util3

import app.editor.session.SessionEditor
import android.graphics.Matrix
import android.util.Size
import app.camera.util.CameraImageUtils
import com.fenriro.sdk.core.effects.QuadVertices
import effect.keys.EffectRegistry
import app.editor.session.SessionHelper
import android.net.Uri
import android.content.Context
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import editor.effects.EditorEffects
import io.sentry.config.a_2
import app.audio.AudioItem
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.hardware.EffectCopyable
import app.track.Dimensions
import com.fenriro.sdk.core.effects.EffectRendererFactory
import app.video2.DurationHelper
import effect.timeline.TimelineEffect
import android.graphics.Bitmap
import app.editor.session.SerializableBlurEffect
import app.editor.session.SerializableDrawEffect
import app.editor.session.SerializableStickerEffect
import app.editor.session.SerializableTextEffect
import app.effects.model.DrawEffect
import app.parcel.MediaFileStore
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import effect.timeline.TimedEffect
import effect.timeline.VisualTimedEffect

/** Helpers over the editor's effects. */
object EffectUtils {

    /** Runs [action] once [view] is laid out: at once when it already is (the camera overlay's effect selection). */
    @JvmStatic
    fun runWithView(view: android.view.View, action: () -> Any?) = util.ViewUtils.runWhenLaidOut(view) { action() }

    /**
     * A transition's item in the effects list (type 2007): its title, its icon and thumbnail as resource uris
     * (none for 0), the icon's marked with the transition's id (the transitions share one icon, and the list and the
     * playlist tell them by uri), and the provider that makes it.
     */
    fun toTransitionEffect(provider: TransitionEffectProvider<*>, context: Context): Effect2 = Effect2(
        title = context.getString(provider.titleRes),
        typeId = 2007,
        effectUri = if (provider.iconRes != 0) a_2.b(context, provider.iconRes).buildUpon().fragment(provider.id).build() else Uri.EMPTY,
        previewUri = if (provider.thumbRes != 0) a_2.b(context, provider.thumbRes) else null,
        provider = provider,
    )

    /** The list items of the editor's transitions. */
    fun toLazyHelper(editorEffects: EditorEffects, context: Context): List<Effect2> =
        editorEffects.transitions.map { toTransitionEffect(it, context) }

    /**
     * A blur effect's overlay in the player: its mask drawn over its area (pixels of the [size] frame) from
     * its start on [timeline] for its duration, in its timeline row.
     */
    fun toTimedEffect(effect: BlurEffect, timeline: DurationHelper, size: Size): VisualTimedEffect {
        val params = effect.coordinatesParams
        val quad = QuadVertices()
        CameraImageUtils.transformQuad(
            quad, params.x, params.y, params.width, params.height, params.scale, params.rotation, Matrix()
        )
        val start = effect.startOnTimelineMs.toInt()
        val end = start + effect.effectDurationMs.toInt()
        return VisualTimedEffect(
            effectDrawable = EffectRegistry.createStillSource(effect.uuid.uuid, effect.maskBitmap, quad),
            startTimeBundle = timeline.getTimeBundleFromTotalPosition(start),
            startTotal = start,
            endTimeBundle = timeline.getTimeBundleFromTotalPosition(end),
            endTotal = end,
            timelineSlot = effect.timelineIndex,
            v2Uuid = effect.uuid,
        )
    }

    /** Whether the session's storage holds an export of [durationMs] at normal speed. */
    fun hasEffectAt(sessionHelper: SessionHelper, durationMs: Long): Boolean =
        (sessionHelper as SessionEditor).hasEnoughStorage(durationMs, 1.0f)


    /** The effects drawn over the preview (texts, stickers, drawings, blur): the object effects of [effects]. */
    @JvmStatic
    fun collectOverlaySet(effects: List<TimelineEffect>): Set<ObjectEffect> =
        effects.filterIsInstance<ObjectEffect>().toSet()

    /** The board's name for [collectOverlaySet]. */
    fun toEffectSet(effects: List<TimelineEffect>): Set<ObjectEffect> = collectOverlaySet(effects)

    /** A one-line description of [effect] for the log: its kind, identity and place on the timeline. */
    @JvmStatic
    fun describe(effect: TimelineEffect): String =
        "${effect.javaClass.simpleName}(uuid = ${effect.uuid}, start = ${effect.startOnTimelineMs} ms, " +
            "duration = ${effect.effectDurationMs} ms, row = ${effect.timelineIndex})"

    /**
     * The volume of [effect] at the timeline position [positionMs]: its own volume, faded in over
     * fadeInDurationMs from its start and out over fadeOutDurationMs before its end.
     */
    @JvmStatic
    fun volumeAtPosition(effect: AudioItem, positionMs: Int): Float {
        val fade = effect.fadeEffect
        val fromStart = positionMs - effect.startOnTimelineMs
        val toEnd = effect.startOnTimelineMs + effect.effectDurationMs - positionMs
        var factor = 1f
        if (fade.fadeInDurationMs > 0 && fromStart < fade.fadeInDurationMs) {
            factor = minOf(factor, fromStart.toFloat() / fade.fadeInDurationMs)
        }
        if (fade.fadeOutDurationMs > 0 && toEnd < fade.fadeOutDurationMs) {
            factor = minOf(factor, toEnd.toFloat() / fade.fadeOutDurationMs)
        }
        return effect.volume * factor.coerceIn(0f, 1f)
    }

    /**
     * The volume at the source position [positionMs] of a track trimmed to [range]: [volume] faded
     * in over the fade-in time from the range's start and out over the fade-out time before its end.
     */
    @JvmStatic
    fun applyFadeVolume(range: ue.MediaTimeRange, volume: Float, fade: com.fenriro.sdk.core.effects.FadeEffect, positionMs: Int): Float {
        val fromStart = positionMs - range.start
        val toEnd = range.end - positionMs
        var factor = 1f
        if (fade.fadeInDurationMs > 0 && fromStart < fade.fadeInDurationMs) {
            factor = minOf(factor, fromStart.toFloat() / fade.fadeInDurationMs)
        }
        if (fade.fadeOutDurationMs > 0 && toEnd < fade.fadeOutDurationMs) {
            factor = minOf(factor, toEnd.toFloat() / fade.fadeOutDurationMs)
        }
        return volume * factor.coerceIn(0f, 1f)
    }

    /**
     * The session file's form of the music effects in [effects] (items of other kinds are skipped):
     * the voice effect is kept as its filter graph; an item that isn't an editor track keeps its
     * source as title, cover and track url.
     */
    @JvmStatic
    fun toSerializableMusicList(effects: Iterable<*>): ArrayList<SerializableMusicEffect> =
        effects.filterIsInstance<AudioItem>().mapTo(ArrayList()) { effect ->
            val track = effect as? EditorMusicEffect
            SerializableMusicEffect(
                effect.uuid,
                effect.sourceUri,
                effect.playUri,
                effect.equalizerEffect?.filterGraph,
                effect.effectDurationMs,
                effect.startOnSourceMs,
                effect.startOnTimelineMs,
                effect.volume,
                track?.timelineIndex ?: 0,
                track?.sourceTitle ?: effect.sourceUri.toString(),
                track?.sourceDurationMs ?: effect.effectDurationMs,
                track?.type ?: MusicEffectType.TRACK,
                effect.normalSpeedEffectDurationMs,
                track?.initialUri ?: effect.sourceUri,
                track?.sourceArtist,
                effect.fadeEffect,
                track?.coverUrl ?: effect.sourceUri.toString(),
                track?.sourceTrackUrl ?: effect.sourceUri.toString(),
                track?.subtitle ?: "",
            )
        }
    /** The timeline row after the highest one that [effects] use; 0 when there are none. */
    @JvmStatic
    fun nextTimelineIndex(effects: List<TimelineEffect>): Int =
        (effects.maxOfOrNull { it.timelineIndex } ?: -1) + 1

    /**
     * [effect] shortened by [cutMs] and moved by [offsetMs]; a visual effect takes its windows from
     * [timeline]. Effects of other kinds are returned as they are.
     */
    @JvmStatic
    fun trimEffect(effect: TimelineEffect, cutMs: Long, offsetMs: Long, timeline: DurationHelper): TimelineEffect {
        val start = effect.startOnTimelineMs + offsetMs
        val duration = effect.effectDurationMs - cutMs
        return when (effect) {
            is VisualTimedEffect -> {
                val end = (start + duration).toInt()
                effect.withTimeRange(
                    start.toInt(), end,
                    timeline.getTimeBundleFromTotalPosition(start.toInt()), timeline.getTimeBundleFromTotalPosition(end)
                )
            }
            is StickerEffect -> effect.copy(startOnTimelineMs = start, effectDurationMs = duration)
            is TextEffect -> effect.copy(startOnTimelineMs = start, effectDurationMs = duration)
            is BlurEffect -> effect.copy(startOnTimelineMs = start, effectDurationMs = duration)
            else -> effect
        }
    }

    /** The effects' list items, the one whose effect uri is [checkedUri] checked; entries that aren't effects are left out. */
    @JvmStatic
    fun checkableEffectsByUri(checkedUri: Uri, effects: List<*>): List<CheckableEffect> =
        effects.filterIsInstance<Effect2>().map { CheckableEffect(it, it.effectUri == checkedUri, false) }

    /** The effects' list items, those that [isChecked] accepts checked. */
    @JvmStatic
    fun checkableEffects(effects: List<Effect2>, isChecked: (Effect2) -> Boolean): List<CheckableEffect> =
        effects.map { CheckableEffect(it, isChecked(it), false) }

    /**
     * The drawable type that effects of the list type [typeId] have: colours 0, visuals 1, speed 3,
     * masks 4, pixelation 6, transitions 8; -1, which no drawable has, for any other list.
     */
    @JvmStatic
    fun mapErrorCode(typeId: Int): Int = when (typeId) {
        1000 -> 0
        1001 -> 4
        2001 -> 1
        2002 -> 3
        2007 -> 8
        2010 -> 6
        else -> -1
    }

    /** Where the last of [effects] ends on the timeline, in ms; 0 when there are none. */
    @JvmStatic
    fun maxEndMs(effects: List<TimelineEffect>): Long =
        effects.maxOfOrNull { it.startOnTimelineMs + it.effectDurationMs } ?: 0L

    /**
     * The session file's form of [effect]: texts, drawings and blur masks keep their bitmap in a
     * file of [manager] named by their uuid. Null for no effect, another kind, or a bitmap that
     * could not be saved.
     */
    @JvmStatic
    fun toSerializableObject(effect: ObjectEffect?, manager: MediaFileStore): SerializableObjectEffect? {
        fun save(bitmap: Bitmap) = manager.saveBitmap(effect!!.uuid.toString(), bitmap, Bitmap.CompressFormat.WEBP, false)
        return when (effect) {
            is TextEffect -> save(effect.bitmap)?.let {
                SerializableTextEffect(effect.uuid, effect.coordinatesParams, effect.startOnTimelineMs, effect.effectDurationMs,
                    effect.timelineIndex, effect.creationTimestampMs, it, effect.appearanceParams)
            }
            is DrawEffect -> save(effect.bitmap)?.let {
                SerializableDrawEffect(effect.uuid, effect.coordinatesParams, effect.startOnTimelineMs, effect.effectDurationMs,
                    effect.timelineIndex, effect.creationTimestampMs, it)
            }
            is BlurEffect -> save(effect.maskBitmap)?.let {
                SerializableBlurEffect(uuid = effect.uuid, coordinatesParams = effect.coordinatesParams,
                    startOnTimelineMs = effect.startOnTimelineMs, effectDurationMs = effect.effectDurationMs,
                    timelineIndex = effect.timelineIndex, creationTimestampMs = effect.creationTimestampMs, title = effect.title,
                    titleIndex = effect.titleIndex, type = effect.type.toString(), bitmapUri = it, squareSize = effect.squareSize)
            }
            is StickerEffect -> SerializableStickerEffect(uuid = effect.uuid, coordinatesParams = effect.coordinatesParams,
                startOnTimelineMs = effect.startOnTimelineMs, effectDurationMs = effect.effectDurationMs,
                timelineIndex = effect.timelineIndex, creationTimestampMs = effect.creationTimestampMs, uri = effect.uri,
                title = effect.title, isHiRes = effect.isHiRes, hiResUrl = effect.hiResUrl)
            else -> null
        }
    }

    /** The session file's form of the timed [effects], each with its drawable's class name and type. */
    @JvmStatic
    fun toSerializableTimedEffects(effects: Iterable<TimedEffect>): List<SerializableTimedEffect> = effects.map {
        // A time effect (the speed stack's) has no name or uri of its own.
        SerializableTimedEffect(it.drawable.javaClass.simpleName, it.startOnTimelineMs, it.effectDurationMs, (it as? VisualTimedEffect)?.name ?: "",
            ((it as? VisualTimedEffect)?.uri ?: android.net.Uri.EMPTY).toString(), it.timelineIndex, it.drawable.type, "", it.v2Uuid)
    }

    /** The timed effect of [effects] whose drawable or stable uuid is [uuid], or null. */
    @JvmStatic
    fun findEffectByUuid(effects: effect.timeline.Effects, uuid: java.util.UUID): effect.timeline.TimedEffect? = effects.findEffect(uuid)

    /**
     * Prepares [source]'s audio for the player: a remote track is downloaded first (the app's
     * [app.audio.browser.SdkDownloadManager]) and comes back as a local one; a local track is ready as it is.
     * The prepared source goes to [first], a failed download's error to [second]; [tag] names the log.
     */
    @JvmStatic
    suspend fun resolveTrack(
        tag: String,
        first: (Any?) -> Any?,
        source: audio.track.AudioSource,
        second: (Any?) -> Any?,
    ): Any? {
        android.util.Log.d(tag, "Resolve audio track = ${source.uri}")
        if (source.trackSource != audio.track.TrackSource.REMOTE) return first.invoke(source)
        val manager = org.koin.core.context.GlobalContext.get().get<app.audio.browser.SdkDownloadManager>()
        return when (val result = manager.download(source.uri, source.id)) {
            is app.audio.browser.Data -> first.invoke(
                source.copy(uri = result.data, trackSource = audio.track.TrackSource.LOCAL)
            )
            is app.audio.browser.Failure -> second.invoke(result.exception)
        }
    }

    /**
     * [resolveTrack] for a browser [track] chosen from the list titled [title]: the prepared track goes
     * to [first] as an [audio.track.AudioSource], a failed download's error to [second].
     */
    @JvmStatic
    suspend fun resolveTrackWithTitle(
        tag: String,
        title: String?,
        first: (Any?) -> Any?,
        track: audio.track.DurationTrackData,
        second: (Any?) -> Any?,
    ): Any? {
        android.util.Log.d(tag, "Resolve audio track = ${track.uri} from $title")
        val uri = if (track.source == audio.track.TrackSource.REMOTE) {
            val manager = org.koin.core.context.GlobalContext.get().get<app.audio.browser.SdkDownloadManager>()
            when (val result = manager.download(track.uri, track.id.toString())) {
                is app.audio.browser.Data -> result.data
                is app.audio.browser.Failure -> return second.invoke(result.exception)
            }
        } else {
            track.uri
        }
        return first.invoke(
            audio.track.AudioSource(
                id = track.id.toString(), title = track.title, uri = uri, durationMs = track.durationMs,
                subtitle = track.subtitle, trackSource = audio.track.TrackSource.LOCAL,
                fromMs = track.fromMs, toMs = track.toMs,
            )
        )
    }
}

/** [text] as the lines it is shown in: one per line break (a caption keeps the breaks it was wrapped with). */
fun displayWrappedText(text: String): ArrayList<String> = text.split('\n').toCollection(ArrayList())

/**
 * An independent copy of this effect, its drawable copied too, for the history to keep as it is
 * now; an effect that can't be copied is returned as it is.
 */
fun TimelineEffect.resetTiming(): TimelineEffect = (this as? EffectCopyable)?.copyEffect() as? TimelineEffect ?: this

/**
 * [effects] with the gaps between their timeline rows closed: the rows in use keep their order and
 * follow on from the lowest one, e.g. rows 1, 3 and 4 become 1, 2 and 3.
 */
fun compactTimelineIndices(effects: List<TimelineEffect>): List<TimelineEffect> {
    val rows = effects.map { it.timelineIndex }.distinct().sorted()
    return effects.map { effect ->
        val row = rows.first() + rows.indexOf(effect.timelineIndex)
        when {
            row == effect.timelineIndex -> effect
            effect is VisualTimedEffect -> VisualTimedEffect(
                effect.drawable as EffectRendererFactory,
                Dimensions(effect.startWindow, effect.startTime), effect.startTotal,
                Dimensions(effect.endWindow, effect.endTime), effect.endTotal,
                row, effect.uri, effect.name, effect.attached, effect.stableUuid
            )
            effect is StickerEffect -> effect.copy(timelineIndex = row)
            effect is TextEffect -> effect.copy(timelineIndex = row)
            effect is BlurEffect -> effect.copy(timelineIndex = row)
            else -> effect
        }
    }
}

/** [EffectUtils.toTransitionEffect] of this provider. */
fun TransitionEffectProvider<*>.toTransitionEffect(context: Context): Effect2 = EffectUtils.toTransitionEffect(this, context)

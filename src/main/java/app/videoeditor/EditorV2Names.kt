package app.videoeditor

import android.util.Size
import app.editor5.EditorConfig
import app.editor5.VideoPlaylist
import app.track.VideoRecordRange
import com.fenriro.sdk.core.effects.Effect2
import editor.effects.VideoEffectsManager
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import editor.effects.EffectTimeRange

// The V2 editor's names for members that its managers hold under other names.

/** The session's effects; with [music], add-audio buttons are left out. */
fun VideoEffectsManager.listEffects(music: Boolean): ArrayList<TimelineEffect> = currentEffects(music)

/** Shows [effects] as the session's effects (placeholders when empty, unless restored). */
fun VideoEffectsManager.setEffects(effects: List<TimelineEffect>, immediately: Boolean, restore: Boolean = false) =
    notifyContent(effects, immediately, isAddition = restore)

fun VideoEffectsManager.clearTransitions() = removeTransitions()

fun VideoEffectsManager.createTransitionEffect(effect: Effect2, params: EffectTimeRange, size: Size): VisualTimedEffect? =
    addTransitionEffect(effect, params, size)

/** Applies an effect's new start and duration. */
fun VideoEffectsManager.setTiming(effect: TimelineEffect) = updateEffect(effect)

fun VideoPlaylist.allVideos(): List<VideoRecordRange> = videos

fun VideoPlaylist.totalDurationMs(): Long = videos.sumOf { it.playDurationMs }

/** The shortest a clip may be trimmed to on the timeline (its range's least width), as in the trimmer. */
val EditorConfig.durationMs: Long get() = trimmerMinSourceVideoDurationMs


val editor.effects.FixedAspectRatio.ratio get() = aspectRatio

/** The V1 timeline editor screen, as the editor's state collectors name it. */
typealias TimelineEditorFragment = app.di8.TimelineEditorFragment

/** The captions sheet, whose dialog a discard event closes. */
typealias EditorDialogFragment = CaptionsBottomSheet

/** The preview's progress label reads the state's text and percentage. */
val PlaybackState.text: String get() = playbackProgressText
val PlaybackState.progress: Int get() = playbackProgress

/** Where the drag-drop sheet's list scrolls to (null: it stays). */
val ScrollableItems.position: Int? get() = scrollToPosition

/** The preview screens' shared preview views. */
val EditorFragment.binding: app.databinding.PreviewBinding? get() = previewBinding

/** The effect lists the session restore matches saved effects against. */
val editor.effects.EditorEffects.visualEffects: List<effect.timeline.TimelineEffect> get() = visual
val editor.effects.EditorEffects.timeEffects: List<effect.timeline.TimelineEffect> get() = time

/** The transitions an edit changed, with their timed effects. */
val editor.effects.EditorSnapshot.transitionChanges get() = transitionEffects

/** The timeline's effects; with [music], add-audio buttons are left out. */
fun VideoEffectsManager.getTimelineEffects(music: Boolean = false): ArrayList<TimelineEffect> = currentEffects(music)

fun VideoEffectsManager.getCaptions(): ArrayList<app.effects.model.TextEffect> = getCaptionEffects()

fun VideoEffectsManager.select(effect: TimelineEffect?, immediately: Boolean) = selectEffect(effect, immediately)

fun VideoEffectsManager.effectsOf(music: Boolean = false): ArrayList<TimelineEffect> = currentEffects(music)

fun VideoEffectsManager.timeline(music: Boolean): ArrayList<TimelineEffect> = currentEffects(music)

/** Where an effect of [effect]'s kind would play, placed at [playerPositionMs] (see createPlayRangeParams). */
fun app.captions2.VideoTimelineManager.effectsFor(
    effect: Effect2, playerPositionMs: Long, transition: VideoRecordRange?, editedEffect: TimelineEffect?,
): EffectTimeRange? = createPlayRangeParams(effect, playerPositionMs, transition, editedEffect)

/** A player is prepared while its playback thread runs (from prepare until release). */
fun app.video.player.VideoPlayer.isPrepared(): Boolean = isPlaybackAlive()

fun app.video.player.VideoPlayer.setSurfaceHolder(holder: android.view.SurfaceHolder) = attachSurface(holder)

/** The span that one screen of the timeline shows, which its thumbs are spread over. */
val EditorConfig.thumbQuality: Long get() = trimmerTimelineOneScreenDurationMs

fun VideoEffectsManager.getEffectsWithAdditional(music: Boolean): ArrayList<TimelineEffect> = currentEffects(music)

/** The captions' timeline row: the row of the first caption, else the next free row. */
fun app.captions2.VideoTimelineManager.nextTimelineIndex(effects: ArrayList<TimelineEffect>): Int =
    app.captions2.VideoTimelineManager.calculateTimelineIndex(effects)

/** A list adapter takes its new items as a submitted list (diffed against the old one). */
fun <T> androidx.recyclerview.widget.ListAdapter<T, *>.setItems(items: List<T>) = submitList(items)

/** The adjust-audio screen's track cut, under the name its observers use. */
val com.fenriro.sdk.veui.databinding.FragmentAdjustAudioV2Binding.timelineBoardView
    get() = trackCut

/** The adjusted music effect, whose source the track cut shows. */
val AdjustedAudio.source: com.fenriro.sdk.veui.domain.effects.EditorMusicEffect get() = effect

/** The cut's length: the music effect's duration on the timeline. */
val AdjustedAudio.selection: Long get() = effect.effectDurationMs

/** The preview screens' board over the video. */
val EditorFragment.boardBinding: app.databinding.PreviewBinding? get() = previewBinding

val app.databinding.PreviewBinding.playbackView: com.fenriro.sdk.veui.ui.widget.BoardView get() = boardView

fun com.fenriro.sdk.veui.ui.widget.BoardView.setScreenViewport(viewport: geometry.Viewport?) {
    screenViewport = viewport
}

val editor.effects.EditorTimeline.effects: List<TimelineEffect> get() = timelineEffects

/** Runs a merged click [action] (its result unused) if the licence allows [feature]. */
fun EditorV2Fragment.runIfFeatureAllowed(feature: app.captions2.EditorTool, action: app.garnerex.DelegatedAction) =
    runIfFeatureAllowed(feature) { action() }

/** The text tool's alignment: the repository's current preset. */
var editor.effects.TextEffectRepository.alignment: app.gallery.host.TextAlignment
    get() = currentPreset
    set(value) {
        currentPreset = value
    }

/** Builds the text style again from the chosen colour, typeface and alignment. */
fun editor.effects.TextEffectRepository.update() = updateStyle()

/** Where an effect of [effect]'s kind would play, placed at [playerPositionMs] (see createPlayRangeParams). */
fun app.captions2.VideoTimelineManager.create(
    effect: Effect2, playerPositionMs: Long, transition: VideoRecordRange?, editedEffect: TimelineEffect?,
): EffectTimeRange? = createPlayRangeParams(effect, playerPositionMs, transition, editedEffect)

/** The effect's start and end on the timeline, in ms, and its timeline row. */
val EffectTimeRange.start: Int get() = effectStartMs
val EffectTimeRange.end: Int get() = effectEndMs
val EffectTimeRange.layer: Int get() = effectId

/** Whether [videos] may be exported: their length is within the editor's limits (else the error is posted). */
fun app.captions2.ExportHelper.canExport(videos: List<VideoRecordRange>, ignoreLimits: Boolean) =
    isDurationValid(videos, ignoreLimits)

/** The export's next step for the screen (NextAction, Dialog2, NoAction). */
val app.captions2.ExportHelper.actionEvent get() = resultLiveData
val app.captions2.ExportHelper.actionLive get() = resultLiveData

/** No draft step is set up (saveDraft would do nothing): the export goes on with no draft. */
fun app.captions2.ExportHelper.isExportSkipped() = draftConfig == app.effects.media.FeatureState.DISABLED ||
    draftConfig == app.effects.media.FeatureState.ENABLED_ASK_TO_SAVE

/** Runs the draft step before the export: [onNext] goes on without a draft, [onResult] with the saved one. */
fun app.captions2.ExportHelper.prepareExport(onNext: () -> Unit, onResult: (app.media3.Draft) -> Unit) =
    saveDraft(onNext, onResult)

/** The host's callback (the activity that runs the editor). */
val EditorV2Fragment.editorActionCallback get() = editorViewHelper

package app.videoeditor

import android.view.View
import android.widget.TextView
import app.captions2.CaptionsViewModel
import app.captions2.PlayerStateHelper
import app.editor.session.SessionFileEditor
import app.editor5.MaskEffectsViewModel
import app.databinding.EditorV2Binding
import captions3.CaptionsProcessor
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.core.ui.widget.CheckableEffectView
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView
import editor.effects.CaptionsEffectsRepository
import editor.effects.VideoEffectsManager
import editor.overlay.TimelineActionCallback
import effect.timeline.TimelineEffect
import gallery.resources.GalleryResource
import gallery2.GalleryItemViewHolder
import player.TimelinePlayer
import player.playerHelper
import app.captions2.VideoTimelineManager
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

// The V2 editor files' names for members that their classes hold under other names, and the few
// small pieces that nothing else in the tree supplies.

/** A state of the editor in which the frame's safe area is shown; the selected effect is cleared then. */
interface SafeAreaState

/** Clears the selected effect (posted, so any thread may call it). */
fun VideoEffectsManager.clearSelectedEffect() = selectEffect(null, false)

/** The effects the processing job prepares: the session's effects as they stand when the job starts. */
val CaptionsEffectsRepository.flow: Flow<ArrayList<TimelineEffect>> get() = flowOf(effectsManager.currentEffects(true))

/**
 * The processing job's collector: kind 0 prepares the heavy effects (objects, sound waves) at the preview size, on the
 * IO dispatcher (their images load there; prepareHeavyEffects hops to Main for the lists). Each new view's job prepares
 * the session's objects again, so the manager's copies of them from the last view give way first (each stays once).
 */
class ViewModelCollector(private val viewModel: EditorV2ViewModel, private val kind: Int) : FlowCollector<ArrayList<TimelineEffect>> {
    override suspend fun emit(value: ArrayList<TimelineEffect>) {
        if (kind != 0) return
        val manager = viewModel.effectsManager
        val prepared = manager.editorSession.objects.map { (it as SerializableObjectEffect).uuid }
        manager.stickerEffects.removeAll { it.uuid in prepared }
        withContext(app.hardware.DispatcherHolder.dispatchers.io) { updateVideoSize(viewModel, value) }
    }
}

/** The job the initial captions wait for: the processing job the editor's view starts. */
internal suspend fun initialSetupSuspend(viewModel: EditorV2ViewModel) {
    viewModel.processingJob?.join()
}

/** The preview's player-state observer is its view model: the player's position flow feeds its playback state. */
typealias PlayerStateObserver = PreviewViewModel

internal val PreviewViewModel.viewModel: PlayerStateHelper get() = videoPlayerHelper

internal val PlayerStateHelper.state get() = positionFlow

private val captionsLoading = WeakHashMap<CaptionsEffectsRepository, MutableStateFlow<Boolean>>()

/** Whether captions are being made for the repository's session; the captions sheet clears it as it closes. */
val CaptionsEffectsRepository.loading: MutableStateFlow<Boolean>
    get() = synchronized(captionsLoading) { captionsLoading.getOrPut(this) { MutableStateFlow(false) } }

fun CaptionsEffectsRepository.setLoading(loading: Boolean) {
    this.loading.value = loading
}

/**
 * The effects applied to the session: the timeline's, an accepted effect among them; the player returns to them after a
 * preview. A restore's fill stands in them once its effects are applied.
 */
val VideoEffectsManager.appliedEffects: ArrayList<TimelineEffect> get() = currentEffects()

/** What the preview player draws: [update] shows [effects] on the timeline and the player, without saving the session. */
class EffectsPlayback(private val manager: VideoEffectsManager) {
    val effects: EffectsPlayback get() = this

    fun update(effects: List<TimelineEffect>) = manager.notifyContent(effects, true, false)
}

val VideoEffectsManager.player get() = EffectsPlayback(this)

/** Deletes the session's files that [filter] accepts (it answers a Boolean). */
fun SessionFileEditor.edit(filter: (Any?) -> Any?) = clearFiles { file -> filter(file) == true }

/** The effects' download: the AR effects handler fetches an effect by its name. */
val VideoEffectsManager.downloader: MaskEffectsViewModel get() = arEffectsHandler

suspend fun MaskEffectsViewModel.download(name: String, scope: CoroutineScope) = selectMask(name, scope)

/** Selects the caption style with [styleId] (a caption effect's text style id). */
fun CaptionsViewModel.selectCaption(styleId: Long) = selectStyleById(styleId)

/** The panel of the editor's active tool, which the captions sheet closes as it hands over. */
val EditorV2Fragment.activeSheet get() = panelBinding

/** Keeps the captions as they stand and closes the sheet. */
fun CaptionsBottomSheet.applyCaptions() = close()

/** The timeline's callbacks; an adapter that is no timeline callback clears them. */
internal fun TimeLineEditorView.setActionCallback(callback: Any?) {
    actionCallback = callback as? TimelineActionCallback
}

/** The effect row's views (f0: its binding) and its name view (b). */
internal val CheckableEffectView.f0: CheckableEffectView get() = this

internal val CheckableEffectView.b: TextView get() = findViewById(2131362309)

/** The removal of the selected effect as a static call; [mask] marks both arguments as defaulted. */
fun VideoEffectsManager.Companion.setMode(manager: VideoEffectsManager, mask: Int) = manager.removeSelectedEffect()

/** The volume control of the editor: its audio actions row. */
val EditorV2Binding.volumeView: View get() = audioActionsRecyclerView

/** Marks the view as confirmed (activated). */
fun View.setConfirmed(confirmed: Boolean) {
    isActivated = confirmed
}

/** The captions' loader: the processor; [repeat] unused, it waits while an upload or transcription runs. */
val EditorV2ViewModel.captionsLoader: CaptionsProcessor get() = processor

@Suppress("UNUSED_PARAMETER")
suspend fun CaptionsProcessor.keepTagsUpToDate(repeat: Boolean) = awaitResults()

/** The item's long click with its view and resource, handed to the holder's own long-click listener. */
val GalleryItemViewHolder.onItemLongClick: (View, GalleryResource) -> Boolean
    get() = { view, _ -> view.performLongClick() }

/** The timeline's player: its playlist and the player helper the editor's view model set. */
val VideoTimelineManager.player: TimelinePlayer get() = TimelinePlayer(this, playerHelper)

/** The restored effects' history: undo holds the visual effects of the playback store, redo those taken back. */
class EffectsHistory(val undo: java.util.Stack<effect.timeline.VisualTimedEffect>, val redo: java.util.Stack<effect.timeline.VisualTimedEffect>)

private val redoStacks = WeakHashMap<VideoEffectsManager, java.util.Stack<effect.timeline.VisualTimedEffect>>()

val VideoEffectsManager.history: EffectsHistory
    get() = EffectsHistory(effectsStorage.visualStack, synchronized(redoStacks) { redoStacks.getOrPut(this) { java.util.Stack() } })

private val musicProviders = WeakHashMap<VideoEffectsManager, Boolean>()

/** Whether a music provider is set up (the music tool can add tracks). */
var VideoEffectsManager.hasMusicProvider: Boolean
    get() = synchronized(musicProviders) { musicProviders[this] ?: false }
    set(value) = synchronized(musicProviders) { musicProviders[this] = value }

private val bundleHolders = WeakHashMap<VideoEffectsManager, com.fenriro.sdk.ve.data.a_2>()

/** The holder that hands the editor's config [bundle] to the effects. */
val VideoEffectsManager.bundleHolder: com.fenriro.sdk.ve.data.a_2
    get() = synchronized(bundleHolders) { bundleHolders.getOrPut(this) { com.fenriro.sdk.ve.data.a_2() } }

val VideoEffectsManager.bundle get() = editorConfig

/** The clips of the timeline's playlist holder (the adjust-audio screen plays them under the track). */
val VideoTimelineManager.state get() = shareManager

fun app.captions2.VideoPlaylistHolder.getTracks() = getVideos()

/** The clips' total length in ms, which the adjust-audio screen publishes for its timeline (loadingState). */
val app.video2.DurationHelper.selectedIndex: Int get() = totalDuration

/**
 * The preview's next step: with no export result yet (no draft step, or no draft kept) the preview's export is prepared
 * first, its params set; with the exported clips, the host screen takes the export on.
 */
@Suppress("UNUSED_PARAMETER")
fun VideoPreviewFragment.onActionNext(fromDraft: Boolean, result: Any?) {
    if (result == null) return viewModel.exportHelper.export(android.os.Bundle()) { draft, clips -> onActionNext(draft, clips) }
    val host = parentFragment as? ui.prirenix.OnActionCallback ?: context as? ui.prirenix.OnActionCallback
    host?.onExportRequested()
}

/**
 * The preview's export with the editor's [extras]: the export params the editor set (else the session's clips with
 * no effects) run through the export; [onActionNext] gets whether a draft is kept and the clips.
 */
fun app.captions2.ExportHelper.export(extras: android.os.Bundle, onActionNext: (Boolean, Any?) -> Unit) {
    val params = exportParamsHolder.params
    val videos = params?.videoRanges
        ?: app.track.VideoRangeList((sessionHelper as SessionFileEditor).deserializeEditorSessionV2()?.videos?.toRanges().orEmpty())
    export(
        true, videos, { ranges, useDraft -> onActionNext(useDraft, ranges) }, true, extras,
        params?.musicEffects.orEmpty(), params?.videoVolume ?: 1f, params?.effects ?: effect.timeline.Effects()
    )
}

/** An added music track: undo takes it off the timeline, redo puts it back ([before] is not kept; the Keep puts the kept track in). */
@Suppress("UNUSED_PARAMETER")
fun EditorSnapshot(before: ArrayList<TimelineEffect>?, added: TimelineEffect?) = editor.effects.EditorSnapshot(redoEffect = added)

/**
 * Undo of an added music track: the snapshot's track leaves the timeline and the player; the screen is back on its
 * tool row, as the editor's other undo steps leave it.
 */
class AddedMusicUndo(private val viewModel: EditorV2ViewModel, @Suppress("UNUSED_PARAMETER") addToTimeline: Boolean) :
    (editor.effects.EditorSnapshot) -> Any? {
    override fun invoke(snapshot: editor.effects.EditorSnapshot): Any? = viewModel.applySnapshot(snapshot, true) { viewModel.resetViewState() }
}

/**
 * Redo of an added music track: the snapshot's track (as its Keep left it) goes back on the timeline and in the player;
 * the screen is back on its tool row.
 */
class AddedMusicRedo(@Suppress("UNUSED_PARAMETER") kind: Int, private val viewModel: EditorV2ViewModel, @Suppress("UNUSED_PARAMETER") effect: TimelineEffect?) :
    (editor.effects.EditorSnapshot) -> Any? {
    override fun invoke(snapshot: editor.effects.EditorSnapshot): Any? = viewModel.applySnapshot(snapshot, false) { viewModel.resetViewState() }
}

/** The player's messages to the preview: kind 2 carries the viewport to the adjust-audio screen's and the full-screen preview's boards. */
class PreviewCallback(private val kind: Int, private val viewModel: PreviewViewModel) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 2) viewModel.controlsState.postValue(value as app.captions2.PlayerViewPortParams)
    }
}

/** The clips (timeline windows) a transition's effect starts and ends in. */
val effect.timeline.VisualTimedEffect.startVideoIndex get() = startWindow
val effect.timeline.VisualTimedEffect.endVideoIndex get() = endWindow

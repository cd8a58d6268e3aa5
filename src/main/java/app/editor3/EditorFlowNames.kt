package app.editor3

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.databinding.OverlayBinding
import app.editor5.EditorConfig
import app.gallery.host.OnceValue
import app.media3.AdvancedAudioVolumeParams
import app.prirenix.PrireNixState
import app.sellafen.MaskRendererFactory
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView
import com.fenriro.sdk.veui.ui.widget.TimelineEffectsHistory
import databinding.ViewEditorOverlayBinding
import editor.effects.EditorArgs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import ui.prirenix.PrireNixTrackState
import volume.RecommendedSoundsVolume
import java.util.UUID
import kotlin.coroutines.Continuation

// The names the editor's collectors, coroutines and observers call on the view model, the fragment's
// binding and the overlay, pointed at the members that hold them.

// The recommended sounds (EffectsFlowCollector, EffectsCombineCollector): the tracks' states, the download
// state of the helper's track, the auto-cut flag the list is combined with, the list the overlay shows
// with its scroll-to-top event, and the controls' enabled flag (off while a track downloads).
internal val EditorViewModel.musicFlow get() = autoCutTracks
internal val EditorViewModel.actionsFlow get() = autoCutState
internal val EditorViewModel.selectionFlow: LiveData<Boolean> get() = autoCutEnabled
internal val EditorViewModel.clearRequested: OnceValue<Boolean> get() = recommendedTrackEvent
internal val EditorViewModel.isLoading: MutableLiveData<Boolean> get() = blurState

// A failed track download is reported once, as the fragment's error snackbar.
internal val EditorViewModel.oneShotEvents: MutableLiveData<Any> get() = errorEvent

internal fun ClearStateAction(audioExtractTracksChanged: List<*>, oldState: OnceValue<Boolean>) =
    AutoCutTrackScrollState(audioExtractTracksChanged.filterIsInstance<PrireNixTrackState>(), oldState)

// EffectsCombineCollector's two steps: the tracks take each download state, then pass on whatever the
// auto-cut flag is (the flag only makes the overlay's list come again).
internal fun CaptionsStateLambda(
    viewModel: EditorViewModel,
): suspend (List<PrireNixTrackState>, PrireNixState) -> List<PrireNixTrackState> =
    { tracks, state -> viewModel.autoCutTracksState(state, tracks) }

internal fun GarneRexActionHandler(
    viewModel: EditorViewModel,
): suspend (List<PrireNixTrackState>, Boolean?) -> List<PrireNixTrackState> = { tracks, _ -> tracks }

// The helper's download states go to the shared collector's PrireNixState branch (kind 3).
internal val EditorViewModel.eventBus get() = autoCutMusicHelper
internal val adjust.PrireNixRecommendedSoundHelper.events get() = trackEvents
internal typealias EditorEventCollector = EffectsFlowCollector

// The effect being applied (kind 0): the playback position is published again when processing ends,
// and the effect then ends where the playback is.
internal val EditorViewModel.progressValue: LiveData<Int> get() = positionLiveData
internal val EditorViewModel.progress: MutableLiveData<Int> get() = positionLiveData

internal fun EditorViewModel.updateEffectTime(uuid: UUID) {
    val state = effectsRepository.effectsState
    val effect = (state.visualStack + state.speedStack).firstOrNull { it.effectUuid() == uuid } ?: return
    val position = positionLiveData.value ?: 0
    effect.updateEnd(timeBundleHolder.getTimeBundleFromTotalPosition(position), position)
    effectsRepository.updateEffect(effect)
}

// The uuid of the effect being applied is the one the failed-effect handler drops.
internal val EditorViewModel.selectedEffectId: MutableLiveData<UUID?> get() = trimmerState

// The effects tab's lists (CollectEditorFlowsAction): masks from the mask view model, 2001 the visual
// and 2002 the time effects.
internal val EditorViewModel.maskEffectsViewModel get() = arEffectHandler
internal val EditorViewModel.editorItemsLiveData get() = effectsListLiveData
// Each list is built as its tab opens, as Effect2 items (ScopeLauncher: 0 the visual, 1 the time effects).
@Suppress("UNCHECKED_CAST")
internal val EditorViewModel.audioRouter: Lazy<Deferred<List<Any>>>
    get() = lazy(ScopeLauncher(this, 0) as () -> Deferred<List<Any>>)
@Suppress("UNCHECKED_CAST")
internal val EditorViewModel.videoRouter: Lazy<Deferred<List<Any>>>
    get() = lazy(ScopeLauncher(this, 1) as () -> Deferred<List<Any>>)

// The mask tab's observer: the first mask list gives the tab its titles (VideoImportObserver's kind 2);
// the effects list then follows the mask list (the source CollectEditorFlowsAction removes first).
internal fun VideoImportObserver(masks: LiveData<*>, viewModel: EditorViewModel) =
    editor.effects.VideoImportObserver(2, masks, viewModel)

/** The masks' owner as that observer reads it: the mask list it follows. */
class MaskListOwner(val liveData: LiveData<List<com.fenriro.sdk.core.effects.Effect2>>)

// The masks need the mask renderer, whose effect player is this app's own stand-in: always there.
internal object MaskRendererCapabilities {
    fun isAvailable() = true
}

internal val MaskRendererFactory.capabilities get() = MaskRendererCapabilities

// The sync job's refresh of the config: the config is fixed for the session, nothing is read again.
internal fun EditorConfig.refreshState() = Unit

// The fragment's arguments: masks are not offered over a picture-in-picture clip; the arguments don't
// say whether the session came from the drafts.
internal val EditorArgs.supportsMasks: Boolean get() = !pipApplied
internal val EditorArgs.isOpenFromDrafts: Boolean get() = false

// The fragment's collectors and captions jobs under the names onViewCreated/onDestroyView give them.
internal fun OverlayStateCollector(viewModel: EditorViewModel, binding: OverlayBinding, continuation: Continuation<*>?) =
    DispatchPlaybackJob(viewModel, binding)

internal fun FragmentEventsCollector(viewModel: EditorViewModel, fragment: EditorFragment, continuation: Continuation<*>?) =
    DispatchRenderJob(viewModel, fragment)

// The fragment's player is its overlay; pausing it pauses the editor's playback.
internal val OverlayBinding.playerView: EditorOverlayView get() = overlayView

internal fun EditorOverlayView.pause() {
    (callback as? EffectEditorListener)?.presenter?.viewModel?.pausePlayback()
}

// The overlay's short names (TimelineStateUpdater): d its view state, b0 its binding, whose timeline is
// the effects timeline; the timeline's e its duration, v its history.
internal val EditorOverlayView.d: Int get() = viewState
internal val EditorOverlayView.b0: ViewEditorOverlayBinding get() = binding
internal val ViewEditorOverlayBinding.timeline: TimeLineEditorView get() = editorTimeLineView
internal val TimeLineEditorView.e: Int get() = duration
internal val TimeLineEditorView.v: TimelineEffectsHistory get() = historyController

// The controls a selected blur turns off: play/pause, the music volume and the time (speed) effects.
internal val ViewEditorOverlayBinding.playIcon: View get() = playerControls.controls.playButton
internal val ViewEditorOverlayBinding.muteIcon: View get() = editorMusicVolumeBtn
internal val ViewEditorOverlayBinding.speedIcon: View get() = editorActionsView.binding.editorTimeEffectsBtn

// The volume panel's values: the original sound is the voice-over, the additional one the music.
internal fun EditorOverlayView.setRecommendedSoundsVolume(params: AdvancedAudioVolumeParams) =
    setRecommendedSoundsVolume(
        RecommendedSoundsVolume(params.additionalAvailable, params.additionalVolume, params.originalAvailable, params.originalVolume)
    )

// The launch blocks of EditorActionHandler: the delayed loading state, and the effects put back on the
// player.
internal suspend fun resetStateAfterDelay(viewModel: EditorViewModel) = ResetStateAfterDelay(viewModel)()

@Suppress("UNCHECKED_CAST")
internal suspend fun CoroutineScope.applyEffects(viewModel: EditorViewModel, notifyChanges: Boolean) {
    (ApplyEffectsCoroutine(null, viewModel, notifyChanges) as suspend CoroutineScope.() -> Any?).invoke(this)
}

// The bitmap of a colour effect, loaded as ApplyEffectCoroutine2's async block.
@Suppress("UNCHECKED_CAST")
internal fun CacheUriCoroutine(owner: EditorViewModel, effect: com.fenriro.sdk.arcloud.data.source.model.ArEffect) =
    CacheUriCoroutine(owner, effect, null) as suspend CoroutineScope.() -> Any?

package app.videoeditor

import alert.dialog.AlertDialogHelper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.editor.BaseScreenViewModel
import app.editor.session.SessionHelper
import app.effects.media.ExportConfig
import app.hardware.HardwareClassSource
import app.util4.SdkLog
import app.captions2.ExportHelper
import app.captions2.PlayerStateHelper
import app.captions2.ThumbsListener
import app.captions2.VideoTimelineManager
import app.track.ResolutionCalculator
import app.utils.LogConfig
import app.video2.DurationHelper
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import editor.effects.AspectRatioProvider
import editor.effects.ThumbnailHandlers
import editor.effects.TimeFormatter
import editor.effects.UndoRedoManager
import editor.effects.VideoEffectsManager
import io.sentry.config.a_2
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Holds the preview screen's player, effect and export state. Several dependencies are only stored
 * for other callers.
 */
class PreviewViewModel(
    val mediaResolutionProvider: HardwareClassSource,
    val mediaSizeResolver: ResolutionCalculator,
    val videoPlayerHelper: PlayerStateHelper,
    val timelineManager: VideoTimelineManager,
    val effectsManager: VideoEffectsManager,
    val thumbCollectorsCache: ThumbnailHandlers,
    val thumbAspectProvider: AspectRatioProvider,
    sessionHelper: SessionHelper,
    aspectRatioProvider: ExportConfig,
    val exportHelper: ExportHelper,
    val undoRedoManager: UndoRedoManager,
    val confirmationDialogProvider: AlertDialogHelper,
) : BaseScreenViewModel() {

    /**
     * Null whenever no thumbnail thread is running.
     */
    var videoThumbsThread: ThumbCollectorHandler? = null
    val playerState = videoPlayerHelper.playerEvents
    /** The session's effects as the timeline shows them (the preview's board draws their object effects). */
    val effectsState = effectsManager.effectsLiveData
    val timelineState = videoPlayerHelper.positionFlow.asLiveData()
    val isPlaying = videoPlayerHelper.playingState

    val selectedEffectState = MutableLiveData<EditorMusicEffect?>()
    val durationState = MutableLiveData<AdjustedAudio?>()
    val loadingState = MutableLiveData<Int?>()

    /**
     * Once two undelivered events are buffered, emit suspends and tryEmit returns false. With no
     * subscribers, events are dropped.
     */
    val eventFlow = MutableSharedFlow<Any>(
        extraBufferCapacity = 2,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val errorState = MutableLiveData<Any>()
    val lruCache = TimeFormatter(5)
    val cache get() = lruCache
    val playerStateHelper get() = videoPlayerHelper
    /** The playlist's clips, in order. */
    val videos: List<app.track.VideoRecordRange>
        get() = (timelineManager.playlistLiveData.value as? app.editor5.VideoPlaylist)?.videos.orEmpty()
    val durationFormatter get() = lruCache
    val pendingChanges = DurationHelper()
    val pendingEffects = mutableListOf<app.track.VideoRecordRange>()
    /** The player's viewport, for the adjust-audio screen's and the preview's boards. */
    val controlsState = MutableLiveData<app.captions2.PlayerViewPortParams>()
    /** The playback's progress (its percentage and times), which the preview's label and bar show. */
    val playbackState = MutableLiveData<PlaybackState>()
    /** The editing session's timeline: its playlist holder gives the clips. */
    val editorSession get() = timelineManager
    /** The clips the preview plays, as its screen last set them. */
    val previewVideos = MutableLiveData<List<app.track.VideoRecordRange>>()

    val exportProgress = exportHelper.errorLiveData
    val exportState = exportHelper.resultLiveData

    val thumbsListener = ThumbsListener(1, this)

    init {
        // Each position of the player makes the playback state (StateCollector 13).
        viewModelScope.launch(EmptyCoroutineContext, block = collectPlayerState())
        viewModelScope.launch(EmptyCoroutineContext) {
            // Whenever songs not yet on the timeline (added, not kept yet) come or go, each one is set to start 1200 ms
            // into its source and pushed back to the manager and the player; kept songs and voice takes stay as they are.
            effectsManager.musicController.map { music -> music.filterNot { it.attachToTimeline } }
                .distinctUntilChangedBy { music -> music.map { it.uuid } }.collect { effects ->
                val music = effects.filterIsInstance<EditorMusicEffect>()

                if (music.isNotEmpty()) {
                    val copies = mutableListOf<EditorMusicEffect>()
                    for (effect in music) {
                        copies.add(copyEffectWithDuration(effect, 1200L))
                    }
                    videoPlayerHelper.setMusicEffects(copies)
                }
            }
        }
    }

    fun setPlaying(play: Boolean) = applyPlayState(play)

    fun applyPlayState(isPlaying: Boolean) {
        // Audio is stopped only when no music effects are pending.
        videoPlayerHelper.setPlaying(isPlaying, pendingEffects.isEmpty())
    }

    fun stopThumbsThread() {
        // The thread is stopped before its collector key is removed. Clearing the field makes
        // later calls no-ops.
        videoThumbsThread?.cancel()
        thumbCollectorsCache.collectors.remove("VEV2PreviewVM")
        videoThumbsThread = null
    }

    fun togglePlay() {
        Log.d("VEV2PreviewVM", "Preview: togglePlay")
        if (LogConfig.sink != null) {
            SdkLog.log("VEV2PreviewVM", "Preview: togglePlay")
        }
        // A null playing state counts as stopped, so the first toggle starts playback.
        applyPlayState(isPlaying = isPlaying.value != true)
    }

    fun copyEffectWithDuration(
        effect: EditorMusicEffect,
        newDuration: Long
    ): EditorMusicEffect {
        // The returned copy carries newDuration and replaces the effect in the manager.
        val copyEffect = effect.copy(startOnSourceMs = newDuration)

        effectsManager.updateEffect(copyEffect)
        // The player receives a list holding only this copy.
        videoPlayerHelper.setMusicEffects(listOf(copyEffect))
        return copyEffect
    }

    companion object {
        /** The export state while an export runs; the preview shows its progress then. */
        @JvmField
        val LOADING: Any = Any()
    }
}

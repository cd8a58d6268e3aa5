package template.editor

import android.content.res.Resources
import android.net.Uri
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.SurfaceHolder
import java.util.Locale
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.captions2.EditorTool
import app.captions2.EntryType
import app.captions2.ExportHelper
import app.captions2.ThumbHelper
import app.captions2.markSelectedItems
import app.editor.BasePlaybackViewModel
import app.editor5.EditorConfig
import app.effects.media.VibrationManager
import app.hardware.DispatcherHolder
import app.hardware.VideoResolutionProvider
import app.license.License
import app.media3.CheckableData
import app.media3.DurationFormatter
import app.garnerex.DelegatedAction
import app.effects.error.VideoPlayerPool as VideoPlayerProvider
import app.track.ResolutionCalculator as MediaSizeResolver
import app.track.VideoRecordRange
import app.utils.LogConfig
import app.video.player.VideoPlayer
import app.util4.SdkLog
import app.video2.DurationHelper
import alert.dialog.AlertDialogHelper
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.veui.data.templates.Template
import editor.effects.TemplateEditorManager
import editor.effects.TemplateEditorSessionState
import editor.effects.TextToEdit
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import com.google.android.gms.internal.auth.i_2
import com.google.android.gms.internal.auth.n_2
import com.google.android.gms.internal.measurement.z1_2

private const val TAG = "TemplateEditorVM"

/**
 * View model of the template editor screen.
 *
 * Extends [BasePlaybackViewModel] to play the session videos and
 * loads the effects of the selected [Template].
 */
class TemplateEditorViewModel(
    videoPlayerProvider: VideoPlayerProvider,
    mediaResolutionProvider: VideoResolutionProvider,
    mediaSizeResolver: MediaSizeResolver,
    val timelineDurationFormatter: DurationFormatter,
    val secondsDurationFormatter: DurationFormatter,
    val editorConfig: EditorConfig,
    val thumbsHelper: ThumbHelper,
    val effectsManager: TemplateEditorManager,
    val exportHelper: ExportHelper,
    val sessionState: TemplateEditorSessionState,
    val vibrationManager: VibrationManager,
    val confirmationDialogProvider: AlertDialogHelper,
    val resources: Resources
) : BasePlaybackViewModel(videoPlayerProvider, mediaResolutionProvider, mediaSizeResolver) {

    /** Aggregated UI state of the editor screen; emitted to the UI layer. */
    val uiState = MutableStateFlow(UiState())

    /** Current licensing state; used to mark which tools are available. */
    val license by lazy(LazyThreadSafetyMode.NONE) {
        // Resolved through Koin on first access, and this already happens while the instance is
        // built, because the playlistState initializer reads license. LazyThreadSafetyMode.NONE
        // does no locking, so this must only be read from one thread.
        KoinJavaComponent.get<License>(License::class.java)
    }

    /** Status LiveData of [effectsManager]. */
    val effectsStatus = effectsManager.checkableEffectsLiveData

    /** Available editor tools and their available/selected states. */
    val playlistState =
        MutableStateFlow(
            markSelectedItems(
                EditorTool.a(license, editorConfig, EntryType.TEMPLATE),
                null
            )
        )

    /** Live thumbnail output from [ThumbHelper]. */
    val thumbsLiveData = thumbsHelper.thumbsLiveData

    /** Thumbnail flow from [ThumbHelper]. */
    val thumbsFlow = thumbsHelper.scope

    /** Maps a video index to its absolute position in the playlist. */
    val indexMapper = DurationHelper()

    /** Default video aspect ratio for the template editor (9:16 vertical). */
    val aspectRatio = EditorAspectSettings._9_16.aspectRatio

    val videoWindowLiveData = MutableLiveData<VideoRecordRange?>()

    /** Created on first access from the media size resolver and resolution provider. */
    private val lazyMediaSize = lazy(LazyThreadSafetyMode.NONE) {
        CompositeFileOperator(
            writer = DelegatedAction(mediaSizeResolver),
            reader = mediaResolutionProvider
        )
    }

    val progressState = MutableStateFlow(ObjectEffectsState(0L, emptyList()))

    val isLoadingLiveData = effectsManager.textEffectRepository.colorOptions

    val errorLiveData = effectsManager.textEffectRepository.typefaceOptions

    val eventLiveData = effectsManager.textEffectRepository.textStyle

    /** Job of the animated progress coroutine. */
    var templateJob: Job? = null

    /** Template whose effects are loaded by [loadTemplateEffects]. */
    var currentTemplate: Template? = null

    var isReady = false

    /** Whether playback resumes when the text editor is closed. */
    var resumeAutoPlayPending = false

    /** The current video in the playlist. */
    var currentVideo: VideoRecordRange? = null

    /**
     * Sets the player playlist to the session videos, replacing the one with the id of [updated].
     */
    fun setVideoPlaylist(updated: VideoRecordRange?) {
        val message = "setVideoPlaylist updated = ${updated?.let { z1_2.l(it) }}"
        Log.d(TAG, message)
        if (LogConfig.instance != null) {
            SdkLog.appendPrivate(TAG, message)
        }
        val videos = n_2.G(sessionState.effects)
        // Videos whose mediaId uuid equals that of updated are replaced by it. The order and all
        // other entries are kept.
        val overrides = videos.map { video ->
            if (updated?.mediaId?.uuid == video.mediaId.uuid) updated else video
        }
        // Without a player control the playlist is not applied.
        playerControl?.let { i_2.z(it, overrides) }
    }

    /**
     * Cancels the animated progress coroutine, if any.
     */
    fun cancelTemplateLoading() {
        Log.d(TAG, "cancelAnimatedProgress")
        if (LogConfig.instance != null) {
            SdkLog.appendPrivate(TAG, "cancelAnimatedProgress")
        }

        templateJob?.cancel()
        // Set to null so a later cancel does nothing.
        templateJob = null
    }

    /**
     * Close the text editor and resume normal playback.
     */
    fun closeTextEditor() {
        Log.d(TAG, "closeTextEditor")
        if (LogConfig.instance != null) {
            SdkLog.appendPrivate(TAG, "closeTextEditor")
        }

        // The text editor state is cleared before playback may resume.
        setTextEditorState(null)
        resumeAutoPlay()
    }

    fun setTextEditorState(textToEdit: TextToEdit?) {
        uiState.update { it.copy(textToEdit = textToEdit) }
    }

    /**
     * Loads the effects of [currentTemplate] while showing an animated progress.
     */
    fun loadTemplateEffects() {
        val template = currentTemplate
        Log.d(TAG, "loadTemplateEffects = $template")
        if (LogConfig.instance != null) {
            SdkLog.appendPrivate(TAG, "loadTemplateEffects = $template")
        }

        // Without a template, only the error flag is set: no animation starts and nothing loads.
        if (template == null) {
            Log.w(TAG, "Cannot load template effects: template is not set!", null)
            if (LogConfig.instance != null) {
                SdkLog.appendPrivate(TAG, "Cannot load template effects: template is not set!")
            }
            uiState.update { it.copy(error = true) }

            return
        }

        // Stops any earlier animation so only one coroutine rewrites the progress message.
        cancelTemplateLoading()
        // Animates the loading progress until cancelled
        templateJob = viewModelScope.launch {
            // Progress only updates an existing loadingData. Values emitted before the coroutine
            // below sets loadingData leave the state unchanged.
            flow<Int> { emitAnimatedProgress() }.collect { progress ->
                uiState.update {
                    it.copy(
                        loadingData = it.loadingData?.let { data ->
                            LoadingData(data.mediaPair, resources.getString(2131951674, progress))
                        }
                    )
                }
            }
        }

        // This is a separate coroutine, so the animation keeps running while the template loads.
        viewModelScope.launch {
            val videos = n_2.G(sessionState.effects)
            // With no videos the first Uri is Uri.EMPTY. With fewer than two videos the second is
            // null.
            val firstUri = videos.firstOrNull()?.sourceUri ?: Uri.EMPTY
            val secondUri = videos.takeIf { it.size > 1 }?.get(1)?.sourceUri
            uiState.update {
                it.copy(
                    loadingData = LoadingData(
                        mediaPair = Pair(firstUri, secondUri),
                        text = resources.getString(2131951674, 0)
                    ),
                    error = false
                )
            }

            // Loading runs on the io dispatcher. This coroutine suspends until it returns true or
            // false.
            val ok = viewModelScope.async(DispatcherHolder.dispatchers.io) {
                effectsManager.loadTemplate(template)
            }.await()

            // The animation is stopped on both outcomes. On success the whole state is replaced by
            // a fresh UiState, which clears loadingData, hasError and textToEdit.
            cancelTemplateLoading()
            if (ok) {
                uiState.update { UiState() }
                play(updateState = true)
            } else {
                uiState.update { it.copy(error = true) }
            }
        }
    }

    /**
     * Restores the full playlist and plays it without a range.
     */
    fun playPlaylist() {
        // Pausing with a reset before swapping the playlist keeps playback from continuing on the
        // old list.
        pause(updateState = true)
        setVideoPlaylist(null)

        Log.d("BasePlaybackViewModel", "resetRange")
        if (LogConfig.instance != null) {
            SdkLog.appendPrivate("BasePlaybackViewModel", "resetRange")
        }
        // Clearing the range lets play cover the whole playlist.
        range = null
        play(updateState = true)
    }

    /**
     * Pauses playback, resets the position and releases the player from [holder].
     */
    fun releaseResources(holder: SurfaceHolder) {
        Log.d(TAG, "Release resources")
        if (LogConfig.instance != null) {
            SdkLog.appendPrivate(TAG, "Release resources")
        }

        // The order is pause, then reset position, then release the player from the surface.
        pause(updateState = true)
        resetPosition()
        releasePlayer(holder)
    }

    /**
     * Resume auto-play if it was paused before opening text editor.
     */
    fun resumeAutoPlay() {
        val message = "resumeAutoPlay value = $resumeAutoPlayPending"
        Log.d(TAG, message)
        if (LogConfig.instance != null) {
            SdkLog.appendPrivate(TAG, message)
        }
        if (resumeAutoPlayPending) {
            play(updateState = true)
        }
        // The flag is cleared on every call, so a later close does not resume again.
        resumeAutoPlayPending = false
    }

    fun setInteracting(isInteracting: Boolean) {
        uiState.update { it.copy(isInteracting = isInteracting) }
    }

    /**
     * Widens the trimmed window of [video] by 100 ms and plays it within its range.
     */
    fun playVideoWithRange(video: VideoRecordRange) {
        var playback = video
        val index = sessionState.indexOfVideo(video)
        val durationMs = video.durationMs
        // An unknown video is still passed to setVideoPlaylist unchanged, and the range steps
        // below then return early.
        if (index < 0) {
            Log.w(TAG, "Invalid playing index for trimmer!", null)
            if (LogConfig.instance != null) {
                SdkLog.appendPrivate(TAG, "Invalid playing index for trimmer!")
            }
        } else if (index == 0) {
            // Only the first video gets 100 ms more before its trim start, clamped at 0. Both
            // cases get 100 ms more after the trim end, clamped to durationMs. For example, trim
            // 500..1950 of a 2000 ms video becomes 400..2000.
            playback = video.copy(
                playFromMs = maxOf(0L, video.playFromMs - 100),
                playToMs = minOf(durationMs, video.playToMs + 100)
            )
        } else {
            // Later videos keep their trim start, so only the end is widened.
            playback = video.copy(
                playFromMs = maxOf(0L, video.playFromMs),
                playToMs = minOf(durationMs, video.playToMs + 100)
            )
        }
        setVideoPlaylist(playback)

        // If the video is not in the session, playRange and the player are left untouched.
        val windowIndex = sessionState.indexOfVideo(video)
        if (windowIndex < 0) {
            Log.w(TAG, "Cannot play video with range: unknown window!", null)
            if (LogConfig.instance != null) {
                SdkLog.appendPrivate(TAG, "Cannot play video with range: unknown window!")
            }
            return
        }
        val positionIndex = sessionState.indexOfVideo(video)
        // -1 marks an unknown position, so no range is set.
        val absoluteFromMs = if (positionIndex >= 0) indexMapper.positionOf(positionIndex) else -1
        if (absoluteFromMs >= 0) {
            // The first video's range starts at its absolute position, while later ones start 100
            // ms in. For example, a second video at absoluteFromMs 5000 gives fromMs 5100.
            val fromMs = (if (windowIndex == 0) 0 else 100) + absoluteFromMs
            // The end is the smaller of the clip's absolute end and the value computed over all
            // session videos, minus 100 ms. For example, play duration 3000, absoluteFromMs 5000
            // and a session value of 20000 give toMs 7900.
            val toMs = minOf(
                video.playDurationMs.toInt() + absoluteFromMs,
                z1_2.g(n_2.G(sessionState.effects)).toInt()
            ) - 100
            range = Range(fromMs, toMs)
            val rangeMessage = "playRange = $range"
            Log.d("BasePlaybackViewModel", rangeMessage)
            if (LogConfig.instance != null) {
                SdkLog.appendPrivate("BasePlaybackViewModel", rangeMessage)
            }
            // Pausing and seeking before play makes playback start at fromMs, not at the old
            // position.
            playerControl?.pause()
            playerControl?.seekTo(fromMs, true)
            play(updateState = true)
            return
        }
        Log.w(TAG, "Cannot play video with range: invalid position!", null)
        if (LogConfig.instance != null) {
            SdkLog.appendPrivate(TAG, "Cannot play video with range: invalid position!")
        }
    }

    /** The size the template's effects are laid out at: 9:16 at the device's highest resolution. */
    val mediaSize: Size get() = lazyMediaSize.value.size

    /** The player, under the name the seek bar uses. */
    val videoPlayer: VideoPlayer? get() = playerControl

    /** Shows or hides the player controls and tools (a tool sheet hides them while it is open). */
    fun setControlsVisible(visible: Boolean) {
        uiState.update { it.copy(inPreview = visible) }
    }

    /** Stops playback for a tool: paused, and back at the start. */
    fun stopPlayback() {
        pause(updateState = true)
        resetPosition()
    }

    /** With [full], the whole playlist plays again without a range (the global effects tool). */
    fun setFullPreview(full: Boolean) {
        if (full) playPlaylist()
    }

    /** The play button of the player controls: plays when paused, else pauses. */
    fun p() = togglePlay()

    /** The player position as the board, controls, trim sheet and thumbnails show it. */
    fun createPlaybackPosition(positionMs: Int?): PlaybackPosition {
        val value = (positionMs ?: 0).toLong()
        val videos = n_2.G(sessionState.effects)
        val totalMs = z1_2.g(videos)
        // The seek bar runs in percent of the whole playlist, as its listener reads it back.
        val progress = if (totalMs > 0) (value * 100 / totalMs).toInt() else 0
        val current = indexMapper.findWindowIndex(value.toInt())
        val items = videos.mapIndexedTo(ArrayList<CheckableData<*>>()) { i, video -> CheckableData(video, i == current) }
        val text = timelineDurationFormatter.format(value, Locale.getDefault())
        return PlaybackPosition(items, progress, value, text, range?.lower)
    }
}

/*
 * Holds the video editor screen's state and wiring: the player, the music track, the object
 * effects (text, stickers, blur, interactions), the AR effects and masks, the effect timeline
 * histories, the thumbnails, drafts and the auto-cut music tracks. Views read its LiveData and
 * flows, while its methods move data between the effects repository, the session helper, the draft
 * manager and the video and audio players. The history stacks stackTime, stackVisual and
 * stackSpeed pair with effect groups 1001, 2001 and 2002 and with drawable types 4, 1 and 3, and
 * the timeline shows a copy of one of them. Property initializers and init blocks run top to
 * bottom, so the last init block, which starts the editor's collectors, runs only after every
 * property is set. The isSeeking flag, shared under several names, holds back the applied-effects
 * publishing while a seek runs.
 */
package app.editor3

import app.utils.LogConfig
import jallalio.TextAppearanceParams
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.map
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import adjust.PrireNixRecommendedSoundHelper as AutoCutMusicHelper
import app.prirenix.PrireNixTrack
import app.prirenix.DownloadError as AutoCutError
import app.prirenix.Progress as AutoCutProgress
import app.prirenix.PrireNixState as AutoCutState
import app.prirenix.Success as AutoCutSuccess
import ui.prirenix.PrireNixTrackState
import autocutui.UiEventFactory
import captions3.CaptionsProcessor as CaptionsProcess
import app.media3.Draft
import app.media3.DurationFormatter
import app.media3.TrackDataValidator
import app.effects.media.ExportConfig as AspectRatioProvider
import app.effects.media.DownloadStateType
import app.effects.media.FeatureState as DraftConfig
import customeffects.CustomEffect
import alert.dialog.AlertDialogHelper
import app.drafts.DraftsManager
import app.editor5.MaskEffectsViewModel as ArEffectHandler
import app.editor5.ExoAudioPlayer as EditorAudioPlayer
import app.editor5.EditorConfig
import app.editor5.ExportParamsHolder
import app.editor5.PlayerAction
import app.editor5.StickerLoader
import app.editor.BaseScreenViewModel
import editorcore.EffectsListState
import app.editor.PlaybackMode
import editorcore.ScreenCallbacks
import effect.keys.EffectKeyItem as ColoredEffectProvider
import effect.keys.EffectRegistry
import editor.effects.AdvancedAudioVolumeParamsProvider
import editor.effects.StringColorGenerator as ColorGenerator
import editor.effects.EditorEffects
import editor.effects.EditorEffectsRepository as EffectsRepository
import editor.effects.AspectRatioProvider as ThumbAspectProvider
import editor.effects.ThumbnailHandlers as ThumbCollectorsCache
import editor.effects.TimelineEntryPosition
import effectwrappers.MaskEffectProvider
import export.ExportTaskParams as ExportParams
import app.license.License
import app.camera.util.CameraImageUtils
import listutils.ListUtils
import app.util4.SdkLog
import app.sellafen.MaskRendererFactory as MaskRenderFactory
import app.track.VideoRangeList
import app.editor3.AdjustTrackData as MusicTimelineState
import app.editor3.AdjustTrackDurations as MusicTimeLabels
import geometry.Viewport
import app.track.ResolutionCalculator as MediaSizeResolver
import app.track.VideoRecordRange
import app.audio.MusicDataExtractor
import app.audio.AudioItem as MusicEffect
import app.effects.model.BlurEffect
import app.effects.model.InteractionEffect
import app.effects.model.ObjectEffect
import app.effects.model.TextEffect
import app.parcel.MediaFileStore as ObjectToFileManager
import app.objecteditor.ObjectEditorConfig
import observers.ObserverAdapter
import app.hardware.DispatcherHolder
import app.hardware.HardwareClassSource as MediaResolutionProvider
import com.fenriro.sdk.playback.PlayerScaleType
import app.effects.error.PlayerStatus as PlayerState
import app.effects.error.VideoPlayerPool as VideoPlayerProvider
import app.dispatch.EffectStack
import app.editor.session.SerializableTextEffect as ObjectEffectData
import app.editor.session.SerializableEditorEffects as SessionData
import app.editor.session.SessionHelper
import session.effects.EditorSessionProvider as SessionProvider
import app.sticker.giphy.StickerKeyProvider
import jallalio.SystemFontLoader as TypefaceProvider
import app.text.render.TextBitmapRenderer as TextRenderManager
import text.style.TextStyleMap as TextStyles
import effect.timeline.TimedEffect
import effect.picker.SpeedEffectDrawable
import effect.timeline.SpeedTimedEffect
import effect.timeline.VisualTimedEffect
import app.video2.DurationHelper
import app.gallery.host.PopupWindowFactory as BackDialogProvider
import host.EditorMusicTrackDataProvider as MusicTrackProvider
import app.gallery.host.OnceValue
import app.editor3.EditorStateCallback
import app.video.player.VideoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import app.music.config.MusicEditorConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.editor.EditorStateKind
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Stack
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every dependency comes in through the constructor, and context is used for colour lookups in
 * restoreTimedEffect. maskRenderFactory is not kept as a property; it is read once, to compute
 * isMasksAvailable. The view model also takes thumbnail results through its a, b and c overrides
 * further down.
 */
class EditorViewModel(
    val context: Context,
    val arEffectHandler: ArEffectHandler,
    @JvmField
    val sessionHelper: SessionHelper,
    val stickerLoader: StickerLoader,
    maskRenderFactory: MaskRenderFactory,
    val editorConfig: EditorConfig,
    val editorEffects: EditorEffects,
    stickerKeyProvider: StickerKeyProvider,
    @JvmField
    val typefaceProvider: TypefaceProvider,
    val mediaSizeResolver: MediaSizeResolver,
    val mediaResolutionProvider: MediaResolutionProvider,
    val videoPlayerProvider: VideoPlayerProvider,
    val objectEditorConfig: ObjectEditorConfig,
    val effectsRepository: EffectsRepository,
    val exportParamsHolder: ExportParamsHolder,
    @JvmField
    val draftManager: DraftsManager,
    val confirmationDialogProvider: AlertDialogHelper,
    val colorGenerator: ColorGenerator,
    val draftConfig: DraftConfig,
    val playerScaleType: PlayerScaleType,
    val sessionProvider: SessionProvider,
    val aspectRatioProvider: AspectRatioProvider,
    val thumbCollectorsCache: ThumbCollectorsCache,
    val thumbAspectProvider: ThumbAspectProvider,
    val backDialogProvider: BackDialogProvider,
    val captionsProcess: CaptionsProcess,
    @JvmField
    val autoCutMusicHelper: AutoCutMusicHelper,
    val isAutoCutEnabled: Boolean,
    val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
    val musicDataExtractor: MusicDataExtractor,
    val audioPlayer: EditorAudioPlayer,
    val durationFormatter: DurationFormatter,
    val musicTrackProvider: MusicTrackProvider,
    val trackDataValidator: TrackDataValidator,
    val textStyles: TextStyles,
    val textRenderManager: TextRenderManager,
    val extraBundle: Bundle,
    val objectToFileManager: ObjectToFileManager,
) : BaseScreenViewModel(), com.fenriro.sdk.ve.thumbs.q_2 {

    // Job of the AR effect application that applyArEffect launches; each call cancels one that is
    // still active before it starts another.
    var autoCutJob: Job? = null
    // Thumbnail job; releasePlaybackResources registers a completion callback on it rather than
    // cancelling it.
    var thumbsJob: Job? = null
    // Current thumbnail collector, cancelled by releasePlaybackResources, setVideoCleanup and g();
    // the overlay reads and replaces it as thumbsCollector.
    var thumbnailGenerator: com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler? = null
    var lastEffectName: String? = null
    var isAudioMuted = false
    var isRestored = false
    // The active player. setVideoCleanup hands it back to videoPlayerProvider and sets it to null,
    // so every use goes through a null check.
    @JvmField
    var videoPlayer: VideoPlayer? = null
    var sessionData: SessionData? = null
    var captionsJob: Job? = null
    // Session restore job; restoreSession cancels any earlier one before it launches a new one.
    var loadJob: Job? = null
    // Exposed as recommendedSoundJob.
    var musicJob: Job? = null
    var previewJob: Job? = null
    // Exposed as originalMusicVolume, the volume to go back to.
    var musicVolume = 0f
    // The current music track, where null means no music. replayMusic, restorePlayback,
    // updateMusicVolume, refreshEffectsLabels and applyMusicEffects read it, and
    // recommendedMusicEffect reads and writes it.
    var musicEffect: EditorMusicEffect? = null
    var sessionUuid: UUID? = null
        set(value) {
            field = value
            // Each assignment also posts the value to trimmerState, and postValue lets the setter
            // run off the main thread. The initial null is not posted, because an initializer does
            // not run the setter.
            trimmerState.postValue(value)
        }
    var lastPositionMs = 0L
    // When true, restorePlayback resumes only the video and leaves the music alone.
    var audioPausedByUser = false
    var wasPlaying = false
    // The chosen effect tab's drawables and value, set by updateBlurEffectsSelection and read by
    // setStateOfMask and refreshState.
    var effectSelection: EffectStack? = null
    var timelineJob: Job? = null
    // The session restore: its job, the effects it read, and its progress flags and state.
    var restoreJob: Job? = null
    var aspectSettings: app.editor.session.SerializableEditorEffects? = null
    val updatingEffects = AtomicBoolean(false)
    val _isLoadingEffects = AtomicBoolean(false)
    val effectState = MutableStateFlow(EffectState.idle)
    // Title events, each wrapped in OnceValue so that activeEffects forwards a title only once.
    val titleEvent = MutableLiveData<OnceValue<String>>()
    // Created on first access, so the view model is fully built by then; refreshEffects marks it
    // ready before asking it to refresh.
    val effectsMediator by lazy { EffectsMediator(this) }

    // Computed once at construction, so later changes to the config or to the effect lists do not
    // change it.
    val isVisualEffectsAvailable: Boolean =
        editorConfig.editorSupportsVisualEffects && editorEffects.visual.isNotEmpty()
    val isTimeEffectsAvailable: Boolean =
        editorConfig.editorSupportsTimeEffects && editorEffects.time.isNotEmpty()
    // Reads the mask renderer's capabilities once; maskRenderFactory is not kept after
    // construction.
    val isMasksAvailable: Boolean =
        editorConfig.editorSupportsMaskEffects && maskRenderFactory.capabilities.isAvailable()

    val navigationEvent = MutableLiveData<Any>()
    var appliedEffects: MutableList<Any> = ArrayList()
    // Each of these lazies runs its EditorLazyValues function (kind 0 or kind 1) on the first read
    // and keeps the result.
    val editorSettings: Lazy<Any> = lazy(EditorLazyValues(this, 0))
    val playerSettings: Lazy<Any> = lazy(EditorLazyValues(this, 1))
    val currentPositionMs = MutableLiveData(0L)
    val arEffectsState = arEffectHandler.effectsLiveData3
    var isEventsEnabled = true
    // The seek flag. While it is set, resetAudioPlayer and removeEffect skip publishing the
    // applied-effects state, and restorePlayerState clears it. stateReady, stateUpdateBlocked and
    // stateUpdateLocked return this same object.
    val isSeeking = AtomicBoolean(false)
    var isStarted = false
    var videoRanges: List<VideoRecordRange> = emptyList()
    var isSlideshow = false
    var isCaptionsSupported = false
    // Set in onCleared, once the view model is being destroyed.
    val isDestroyed = AtomicBoolean(false)
    // Shows which kinds of effect are applied, as resetAudioPlayer and removeEffect build it.
    // Those methods post the value, so it can be built off the main thread.
    val appliedEffectsLiveData = MutableLiveData<AppliedEffectsState>()
    val errorEvent = MutableLiveData<Any>()
    val messageEvent = MutableLiveData<Any>()
    // A requested AR effect name; arEffectsMediator keeps it until the effect list holds a match.
    val pendingEffectName = MutableLiveData<String>()
    // The playback position in ms on the whole timeline. restorePlayback and applyVideoPosition
    // read it, and they count null as 0.
    val positionLiveData = MutableLiveData<Int>()
    val selectedVideoLiveData = MutableLiveData<Any>()
    // The video duration in ms; refreshEffectsLabels passes it into the music timeline state.
    val videoDurationLiveData = MutableLiveData<Int>()
    val hasSelectedEffectTypeLiveData = MutableLiveData<Boolean>()
    val dialogEvent = MutableLiveData<Any>()

    // Emits the AR effect list, but first applies a pending requested effect as soon as both the
    // name and the list have arrived, whichever of the two comes last.
    val arEffectsMediator: MediatorLiveData<List<com.fenriro.sdk.core.effects.g_2>> =
        MediatorLiveData<List<com.fenriro.sdk.core.effects.g_2>>().also { mediator ->
            var availableEffects: List<com.fenriro.sdk.core.effects.g_2>? = null
            // Both vars live in the closure, and only the two source callbacks write them.
            var pendingName: String? = null

            // Applies the effect requested by name as soon as both the name and the effect list are known
            fun selectPendingEffect() {
                val effects = availableEffects
                val name = pendingName
                // Until both are known, the list is passed through unchanged, even when it is
                // null.
                if (effects != null && name != null) {
                    // Matches by substring: the first effect whose name occurs inside the
                    // requested name wins; an effect of that very name comes first. "none"'s empty name, in every name, is
                    // taken only by that name: a list of none alone (the filters not yet loaded) leaves the name pending.
                    val found = effects.firstOrNull { it.a.name == name } ?: effects.firstOrNull { it.a.name.isNotEmpty() && name.contains(it.a.name) }
                    if (found != null) {
                        // Cleared first, so that a later list emission does not apply the same
                        // effect again.
                        pendingName = null
                        val effect = found.a
                        com.fenriro.sdk.core.effects.g_2(effect, false)
                        arEffectHandler.selectedEffect = effect
                        arEffectHandler.publishState()
                        // applyArEffect cancels any earlier application that is still running.
                        applyArEffect(effect)
                        // Returns without updating the mediator's value, so this emission does not
                        // reach observers; the next source change does.
                        return
                    }
                }
                mediator.value = effects
            }

            // A new request replaces any name still waiting.
            mediator.addSource(pendingEffectName) { name ->
                pendingName = name
                selectPendingEffect()
            }
            // Every new list gets another try at the waiting name.
            mediator.addSource(arEffectHandler.effectsLiveData) { effects ->
                availableEffects = effects
                selectPendingEffect()
            }
        }

    // The effects list for the open tab. updateBlurEffectsSelection resets it to an empty,
    // not-loading state, and the mask tab reads it as mediator.
    val effectsListLiveData = MediatorLiveData<EffectsListState>()
    val previewEvent = MutableLiveData<Any>()
    // Written only through value, so only from the main thread; isPlayingState compares it with
    // PLAYING.
    val playbackModeLiveData = MutableLiveData<PlaybackMode>()
    /** The same playback mode, under the name the compiled replay step reads. */
    @JvmField
    val playbackModeFlow: LiveData<PlaybackMode> = playbackModeLiveData
    // The history shown on the timeline. This class sets it only to copies of a stack, so edits to
    // it leave the stored history unchanged.
    val timelineEntriesLiveData = MutableLiveData<Stack<ArrayList<TimelineEntryPosition>>>()
    // The undo button shows while the timeline holds a history entry.
    // Undo is available while there are timeline entries; the overlay sets it after its own undo.
    val undoAvailable = MediatorLiveData<Boolean>().apply {
        // For example, an empty stack gives false and a stack holding one snapshot gives true. A
        // value set directly, as the overlay does, lasts until the next timeline change.
        addSource(timelineEntriesLiveData) { value = it.isNotEmpty() }
    }
    val undoAvailableLiveData: LiveData<Boolean> get() = undoAvailable
    // The recommended sounds' volumes, set from the volume action and shown by the overlay.
    val audioVolumeParams = MutableLiveData<app.media3.AdvancedAudioVolumeParams>()
    // Object effects on the video, kept as an immutable set that each change replaces, so
    // observers see every change. Writes use setValue, so writers must be on the main thread.
    val objectEffectsLiveData = MutableLiveData<Set<ObjectEffect>>(emptySet())
    // Each stack entry is a full snapshot of the bars shown. A new bar is pushed as a copy of the
    // top plus that bar, so popping undoes exactly one addition.
    var stackVisual = Stack<ArrayList<TimelineEntryPosition>>()
    var stackTime = Stack<ArrayList<TimelineEntryPosition>>()
    var stackSpeed = Stack<ArrayList<TimelineEntryPosition>>()
    val maskEvent = MutableLiveData<Any>()
    val textEvent = MutableLiveData<Any>()
    // One matrix, passed to every transformQuad call in addMaskEffect and createMaskEffect and
    // exposed as transformMatrix.
    val matrix = Matrix()
    // Starts as the handler's none effect.
    var selectedArEffect: ArEffect = arEffectHandler.noneEffect
    // Converts a position on the whole timeline into time bundles. A later init block gives the
    // repository's timeline this same object, so both convert with the same durations.
    val timeBundleHolder = DurationHelper()
    val captionsEvent = MutableLiveData<Any>()
    val exportEvent = MutableLiveData<Any>()
    val isMusicPlayingLiveData = MutableLiveData(false)
    @JvmField
    val stateBundle = Bundle()
    // Receives this view model, whose a, b and c overrides take the thumbnail results.
    val thumbsListenerWrapper = com.fenriro.sdk.ve.thumbs.ThumbResultHandler(this)
    val thumbsResultLiveData = MutableLiveData<com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta>()
    // Replays the last two bitmap lists to a new collector; b() emits with tryEmit, which never
    // suspends.
    val thumbsDataFlow = MutableSharedFlow<List<Bitmap>>(2)
    // Player state. runWhenReady waits here for the first state that is not LOADING, and
    // effectStateFlow returns this same flow.
    val playerStateFlow = MutableStateFlow(PlayerState.IDLE)
    val musicEvent = MutableLiveData<Any>()
    // The music timeline state (music duration, video duration, start) that refreshEffectsLabels
    // builds; musicState returns this same LiveData.
    val musicTimelineLiveData = MutableLiveData<MusicTimelineState>()
    val musicTimeLabelsLiveData = MutableLiveData<MusicTimeLabels>()
    // The music's sound wave on the timeline (loadMusicTrack fills it).
    val musicTrackState = MutableLiveData<List<Float>>()
    // Where the video shows inside the preview, for the overlays.
    val screenViewport = MutableLiveData<Viewport>()

    /** The player's viewport on the surface, as the player thread posts it. */
    val viewportState = MutableLiveData<Viewport>()
    // A non-null size fits the output video size into the preview by height and publishes the
    // resulting viewport on screenViewport. A null size is stored but publishes nothing. The
    // publish uses setValue, so the size must be assigned on the main thread.
    @get:JvmName("getPreviewSizeProperty")
    var previewSize: Size? = null
        set(value) {
            field = value
            if (value != null) {
                val videoSize = getSize()
                val viewport = Viewport()
                // getSize() depends on the session's aspect ratio, so the viewport follows the
                // chosen aspect ratio.
                Viewport.fitHeight(viewport, value.width, value.height, videoSize.width, videoSize.height)
                screenViewport.value = viewport
            }
        }
    // A one-shot flag for the audio being enabled; it starts as false.
    var audioEnabledEvent = OnceValue(false)
    val screenCallback = ScreenCallbacks(4, this)
    val effectsCallback = EffectsUpdateCallback(this)
    // setVideoCleanup removes frameCallback and videoFrameProvider from the repository's callback
    // lists.
    val frameCallback = EditorStateCallback(this, 0)
    val videoFrameProvider = EditorStateCallback(this, 1)

    // Built with the view model before the properties below exist. It is then wrapped into a
    // LiveData that an adapter of kind 4 observes forever, which keeps the flow collected without
    // a lifecycle owner.
    val editorStateFlow: EditorStateFlow = EditorStateFlow(this).also { flow ->
        val liveData = io.sentry.config.a_2.C(flow)
        liveData.observeForever(ObserverAdapter(4, liveData))
    }

    val draftEvent = MutableLiveData<Any>()
    // Set to LOADED at the end of restoreSession.
    val sessionStateFlow = MutableStateFlow(SessionLoadState.INITIAL)
    // The auto-cut tracks with their download states; updateAutoCutTracksState emits each new list
    // here.
    val autoCutTracks = MutableStateFlow<List<PrireNixTrackState>>(emptyList())
    val autoCutEvent = MutableLiveData<Any>()
    // Starts as progress for an empty track id, which no track matches unless its id is empty, so
    // isAutoCutProcessing reads false until a real download starts.
    val autoCutState = MutableStateFlow<AutoCutState>(AutoCutProgress("", 0))

    // Runs before the properties declared after it are set.
    init {
        // The colour filters and masks as they load reach the list (removed again in g()).
        arEffectHandler.effectsLiveData3.observeForever(arEffectHandler.effectsObserver)
        // Audio player events come back through EditorStateCallback kind 2; the listener is set
        // before prepare().
        audioPlayer.listener = EditorStateCallback(this, 2)
        audioPlayer.prepare()
    }

    // Builds a music effect from the downloaded file of the auto-cut track with this id and makes
    // it the current music. It then refreshes the music labels and runs AutoCutMusicAppliedTask on
    // the main thread. An id that is not in autoCutTracks clears the current music instead.
    internal suspend fun applyAutoCutMusic(trackId: String, file: File) {
        val message = "applyAutoCutMusic = $trackId"
        Log.d("PrireNix", message)
        // The SDK log gets the message only when a logger is configured.
        if (LogConfig.logger != null) {
            SdkLog.log("PrireNix", message)
        }
        val trackState = autoCutTracks.value.firstOrNull { it.track.id == trackId }
        val effect = if (trackState != null) {
            val track = trackState.track
            val uuid = ParcelUuid(UUID.randomUUID())
            val uri = Uri.fromFile(file)
            val startMs = track.trackStart
            // The length is the track's cut. For trackStart 4000 and trackEnd 19000 it is 15000
            // ms, starting 4000 ms into the source.
            val length = track.trackEnd - startMs
            // The earlier music's volume carries over; with no earlier music, the volume is 1.0.
            val volume = musicEffect?.volume ?: 1.0F
            val sourceUri = Uri.fromFile(file)
            val sourceLength = track.trackEnd - track.trackStart
            EditorMusicEffect(
                uuid,
                uri,
                length,
                startMs,
                0L,
                false,
                volume,
                0,
                sourceUri,
                sourceLength,
                null,
                com.fenriro.sdk.core.effects.FadeEffect.NONE,
                track.trackName,
                track.trackDuration,
                null,
                MusicEffectType.TRACK,
                track.artist,
                null,
                track.subtitle,
                track.imageUrl,
                null
            )
        } else {
            null
        }
        musicEffect = effect
        // Runs on the caller's dispatcher and writes LiveData with setValue, so the caller must be
        // on the main thread.
        refreshEffectsLabels()
        withContext(Dispatchers.Main, AutoCutMusicAppliedTask(this))
    }

    // Moves the tracks to the download states that a new auto-cut state implies, emits them on
    // autoCutTracks and returns them. Once a track is DONE, only a progress state changes
    // anything. Success, error and any other state then return the list as it is, without
    // emitting.
    private suspend fun updateAutoCutTracksState(
        state: AutoCutState,
        tracks: List<PrireNixTrackState>
    ): List<PrireNixTrackState> {
        val doneTrack = tracks.firstOrNull { it.downloadStateType == DownloadStateType.DONE }
        if (doneTrack != null && state !is AutoCutProgress) {
            return tracks
        }
        // For example, with tracks A, B and C: progress for B gives IDLE, IN_PROGRESS, IDLE with
        // none selected. Success for B gives IDLE, DONE, IDLE with B selected. An error resets all
        // three to IDLE.
        val updated = when (state) {
            is AutoCutProgress -> tracks.map {
                val track = it.track
                val trackState = if (track.id == state.trackId) DownloadStateType.IN_PROGRESS else DownloadStateType.IDLE
                PrireNixTrackState(trackState, false, track)
            }

            is AutoCutSuccess -> tracks.map {
                val isSelected = it.track.id == state.trackId
                val track = it.track
                val trackState = if (isSelected) DownloadStateType.DONE else DownloadStateType.IDLE
                PrireNixTrackState(trackState, isSelected, track)
            }

            is AutoCutError -> tracks.map {
                PrireNixTrackState(DownloadStateType.IDLE, false, it.track)
            }

            else -> tracks.map {
                PrireNixTrackState(DownloadStateType.IDLE, false, it.track)
            }
        }
        // On a state flow, emit only sets the value, so a list equal to the current one is not
        // delivered again.
        autoCutTracks.emit(updated)
        return updated
    }

    // True only if some object effect is an InteractionEffect; an empty or null set gives false.
    fun hasMaskEffects(): Boolean {
        val effects = objectEffectsLiveData.value
        if (effects != null && effects.isNotEmpty()) {
            return effects.any { it is InteractionEffect }
        }
        return false
    }

    // Rebuilds a timed effect from its saved form, where the type picks where to look up the
    // drawable and which history stack records its bar. Type 1 searches the visual effects, type 8
    // the transitions and type 3 the time effects, each by the simple class name of the provided
    // drawable. Type 4 searches the mask list by effect uri. Any other type, or a drawable that is
    // no longer offered, returns null.
    internal fun restoreTimedEffect(effect: SerializableTimedEffect): TimedEffect? {
        val context = context
        val holder = timeBundleHolder
        val effects = editorEffects
        val provider: com.fenriro.sdk.core.effects.ValueProvider? = when (effect.type) {
            1 -> effects.visual.filterIsInstance<com.fenriro.sdk.core.effects.ValueProvider>().firstOrNull {
                it.provide().javaClass.simpleName == effect.drawableClassName
            }

            8 -> effects.transitions.filterIsInstance<com.fenriro.sdk.core.effects.ValueProvider>().firstOrNull {
                it.provide().javaClass.simpleName == effect.drawableClassName
            } as com.fenriro.sdk.core.effects.ValueProvider?

            3 -> effects.time.filterIsInstance<com.fenriro.sdk.core.effects.ValueProvider>().firstOrNull {
                it.provide().javaClass.simpleName == effect.drawableClassName
            }

            4 -> {
                // A null mask list counts as empty, so masks that are not loaded yet restore
                // nothing.
                val maskEffects = arEffectHandler.maskListLiveData.value ?: emptyList()
                val mask = maskEffects.firstOrNull { it.effectUri.toString() == effect.additionalInfo }
                if (mask != null) MaskEffectProvider(1, mask) else null
            }

            else -> null
        }

        val stack: Stack<ArrayList<TimelineEntryPosition>>? = when (effect.type) {
            1 -> stackVisual
            // Transitions get a fresh stack, so no bar is kept for them.
            8 -> Stack()
            3 -> stackSpeed
            4 -> stackTime
            else -> null
        }

        if (provider != null && stack != null) {
            // The lookups above compare only the class name of what provide() returns; this call
            // gets the drawable that is used.
            val provided = provider.provide()
            // A time effect comes back on the speed stack, at its drawable's speed, and records its bar there too.
            val speedEffect = if (provided is SpeedEffectDrawable) SpeedTimedEffect(provided,
                holder.getTimeBundleFromTotalPosition(effect.startOnTimelineMs.toInt()), effect.startOnTimelineMs.toInt(),
                holder.getTimeBundleFromTotalPosition((effect.startOnTimelineMs + effect.effectDurationMs).toInt()),
                (effect.startOnTimelineMs + effect.effectDurationMs).toInt(), provided.speed) else null
            // A drawable that is neither a speed drawable nor an EffectRendererFactory restores
            // nothing.
            if (speedEffect != null || provided is com.fenriro.sdk.core.effects.EffectRendererFactory) {
                // Both kinds span the same ms range: start 2000 with duration 3000 covers 2000 to
                // 5000 ms.
                val timedEffect = speedEffect ?: createTimedEffect(
                    effect = provided as com.fenriro.sdk.core.effects.EffectRendererFactory,
                    timelineStartMs = effect.startOnTimelineMs.toInt(),
                    durationMs = effect.effectDurationMs.toInt(),
                )
                // Transitions are not shown on the effects timeline
                if (timedEffect.drawable.type != 8) {
                    // The bar's ends are fractions of the whole timeline: start 2000 and duration
                    // 3000 on a 10000 ms timeline give 0.2 to 0.5.
                    val fromProgress = timedEffect.startTotal.toFloat() / holder.totalDurationMs
                    val startOnTimelineMs = effect.startOnTimelineMs
                    val toProgress =
                        (effect.effectDurationMs + startOnTimelineMs).toFloat() / holder.totalDurationMs
                    // The colour is the provider's own colour resource if it has one. Otherwise a
                    // custom effect gets a colour generated from its id, and anything else gets
                    // the fixed default resource.
                    val color = if (provider is ColoredEffectProvider) {
                        context.getColor(provider.colorRes)
                    } else {
                        val value = provider.provide()
                        if (value is CustomEffect) {
                            colorGenerator.generateColor(value.id.toString())
                        } else {
                            context.getColor(2131100660)
                        }
                    }
                    val position = TimelineEntryPosition(color, fromProgress, toProgress)
                    // Pushes the top snapshot plus this bar: with [A] on top, the stack gains [A,
                    // B] and keeps [A] below it for undo. An empty stack starts from an empty
                    // list.
                    val previous = if (stack.isEmpty()) ArrayList() else stack.peek()
                    // The copy keeps the older snapshot unchanged.
                    val list = ListUtils.copyOf(previous)
                    list.add(position)
                    stack.add(list)
                }
                // Transitions reach this point too and are returned without a bar.
                return timedEffect
            }
        }
        return null
    }

    // True only when the license allows auto-cut and the audio is not muted. resetAudioPlayer and
    // removeEffect publish it as part of the applied-effects state.
    fun isAutoCutAvailable(): Boolean =
        License.currentInfo().supportsAutoCut && !isAudioMuted

    // Gives each recommended track its download state. With no music in the repository, every
    // track is idle and unselected. Otherwise the track whose id equals the first music's uuid
    // becomes DONE and selected. Each match runs SelectedTrackRestoreTask on the main thread
    // before the loop goes on.
    private suspend fun updateTrackStates(
        recordedTracks: List<PrireNixTrack>
    ): List<PrireNixTrackState> {
        val repository = effectsRepository
        if (repository.musicEffects.isEmpty()) {
            return recordedTracks.map { PrireNixTrackState(DownloadStateType.IDLE, false, it) }
        }
        val firstMusic = repository.musicEffects.first()
        val result = ArrayList<PrireNixTrackState>()
        for (track in recordedTracks) {
            // Only the first music effect is compared, so any later ones mark no track.
            val isSelected = track.id == firstMusic.uuid.uuid.toString()
            val state = if (isSelected) DownloadStateType.DONE else DownloadStateType.IDLE
            val trackState = PrireNixTrackState(state, isSelected, track)
            if (isSelected) {
                withContext(Dispatchers.Main, SelectedTrackRestoreTask(this))
            }
            result.add(trackState)
        }
        return result
    }

    // Loads the object's bitmap on the IO dispatcher, then builds the text effect, adds it to the
    // object effects and returns its timed effect. Caption effects take the inline branch, which
    // differs from createMaskEffect only in passing true as the text effect's last argument. The
    // LiveData write uses setValue, so the caller must resume on the main thread.
    internal suspend fun addMaskEffect(effectData: ObjectEffectData): TimedEffect {
        val bitmap = withContext(DispatcherHolder.dispatchers.io, ObjectBitmapLoader(this, effectData))
        val appearanceParams = effectData.appearanceParams
        if (appearanceParams.isCaptionEffect) {
            val uuid = effectData.uuid
            val startMs = effectData.startOnTimelineMs
            val durationMs = effectData.effectDurationMs
            val zOrder = effectData.timelineIndex
            val transformParams = effectData.coordinatesParams
            val creationTimestampMs = effectData.creationTimestampMs
            // An empty quad that transformQuad fills below from the object's position, size, scale
            // and rotation.
            val extraParams = com.fenriro.sdk.core.effects.QuadVertices()
            val effectBase = EffectRegistry.createStillSource(uuid.uuid, bitmap, extraParams)
            val effect = TextEffect(
                uuid,
                startMs,
                durationMs,
                zOrder,
                transformParams,
                creationTimestampMs,
                appearanceParams,
                bitmap,
                true,
            )
            CameraImageUtils.transformQuad(
                extraParams,
                transformParams.x,
                transformParams.y,
                transformParams.width,
                transformParams.height,
                transformParams.scale,
                transformParams.rotation,
                matrix
            )
            val current = objectEffectsLiveData.value
            // A new set is assigned rather than the old one being changed, so observers see the
            // change; a null set starts a fresh one.
            objectEffectsLiveData.value = if (current != null) current + effect else setOf(effect)
            // The timeline span comes from the saved start and duration, cut to Int ms.
            return createTimedEffect(
                effect = effectBase,
                timelineStartMs = startMs.toInt(),
                durationMs = durationMs.toInt(),
            )
        }
        return createMaskEffect(
            effectData.uuid,
            bitmap,
            appearanceParams,
            effectData.coordinatesParams,
            effectData.startOnTimelineMs,
            effectData.effectDurationMs,
            effectData.timelineIndex,
            effectData.creationTimestampMs
        )
    }

    // The output video size for the hardware class's resolution and the aspect ratio, where the
    // session's saved aspect wins over the provider's default. getOutputSize and getPreviewSize
    // fall back on it.
    fun getSize(): Size {
        val outputResolution = mediaResolutionProvider.hardwareClass.aspectRatioSource
        val aspectRatio = sessionHelper.aspect()?.aspectRatio ?: aspectRatioProvider.provide()
        return mediaSizeResolver.calculateSizeForResolution(outputResolution, aspectRatio)
    }

    fun isAudioMutedState(): Boolean = sessionProvider.session.audioMuted.value

    // Opens an effect tab. Group 1001 selects visual drawables of type 4, 2001 visual drawables of
    // type 1 and 2002 speed drawables of type 3, and the timeline then shows stackTime,
    // stackVisual or stackSpeed. Any other code gives empty stacks. The selection keeps the blur
    // value, the effects list is reset to empty, and CollectEditorFlowsAction starts for the
    // group.
    fun updateBlurEffectsSelection(blurType: Int, blurValue: Int) {
        val repository = effectsRepository
        val stack = when (blurType) {
            1001 -> EffectsRepository.effectsOfType(repository.effectsState.visualStack, 4)
            2001 -> EffectsRepository.effectsOfType(repository.effectsState.visualStack, 1)
            2002 -> EffectsRepository.effectsOfType(repository.effectsState.speedStack, 3)
            else -> Stack()
        }
        effectSelection = EffectStack(stack, blurValue)
        effectsListLiveData.value = EffectsListState(emptyList(), false)

        viewModelScope.launch { CollectEditorFlowsAction(this@EditorViewModel, blurType)() }

        timelineEntriesLiveData.value = when (blurType) {
            1001 -> ListUtils.copyStack(stackTime)
            2001 -> ListUtils.copyStack(stackVisual)
            2002 -> ListUtils.copyStack(stackSpeed)
            else -> Stack()
        }
    }

    // Does not cancel the timeline and thumbnail jobs. Instead it registers EditorStateCallback
    // kinds 3 and 4 to run when each job completes, at once if it already has, and then cancels
    // the thumbnail collector.
    fun releasePlaybackResources() {
        timelineJob?.invokeOnCompletion(EditorStateCallback(this, 3))
        thumbsJob?.invokeOnCompletion(EditorStateCallback(this, 4))
        thumbnailGenerator?.cancel()
    }

    // Resets and then releases the audio player and posts that no music is playing; stopPlayback
    // only resets it.
    fun stopPlayerAndClear() {
        audioPlayer.reset(true)
        audioPlayer.release()
        isMusicPlayingLiveData.postValue(false)
    }

    // Only the video pauses here; requestBack and stopPlayback also stop the music.
    fun pausePlayback() {
        videoPlayer?.pause()
        playbackModeLiveData.value = PlaybackMode.PAUSED
    }

    // Restarts the video from 0. With music, it plays the source from startOnSourceMs for the
    // whole timeline's length and then posts the music's volume. For example, a start of 5000 on a
    // 12000 ms timeline plays source 5000 to 17000 ms. Without music, only the video restarts.
    fun replayMusic() {
        val startPosition = musicEffect?.startOnSourceMs ?: 0L
        val durationPosition = timeBundleHolder.totalDurationMs
        startPlayback()
        musicEffect?.let {
            seekAudioTo(
                effect = it,
                timelineTimeMs = startPosition,
                durationMs = durationPosition,
            )
            val volume = it.volume
            audioPlayer.post(PlayerAction(audioPlayer, volume))
        }
    }

    fun resumePlaybackWithEffect() {
        videoPlayer?.play(true)
        playbackModeLiveData.value = PlaybackMode.PLAYING_ALONG_WITH_EFFECT
    }

    // Cancels any AR effect application still running, then launches the new one and keeps its job
    // in autoCutJob. An effect with an empty uri launches nothing; it resets the selection to none
    // and republishes the applied effects instead.
    fun applyArEffect(item: ArEffect) {
        val job = autoCutJob
        if (job != null && job.isActive) {
            autoCutJob?.cancel(null)
        }
        if (item.uri.isEmpty()) {
            resetAudioPlayer()
            return
        }
        autoCutJob = viewModelScope.launch { applyEffectCoroutine2(this, item) }
    }

    // Builds a text effect with false as its last argument and places its quad with the shared
    // matrix. It adds the effect to the object effects and returns a timed effect from startMs to
    // startMs plus durationMs, both cut to Int. addTypedEffect hands the returned effect to the
    // repository, and addMaskEffect returns it to the restore.
    fun createMaskEffect(
        uuid: ParcelUuid,
        sourceBitmap: Bitmap,
        appearanceParams: TextAppearanceParams,
        transformParams: ObjectEffectCoordinatesParams,
        startMs: Long,
        durationMs: Long,
        zOrder: Int,
        creationTimestampMs: Long,
    ): TimedEffect {
        val extraParams = com.fenriro.sdk.core.effects.QuadVertices()
        val effectBase = EffectRegistry.createStillSource(uuid.uuid, sourceBitmap, extraParams)
        val effect = TextEffect(
            uuid,
            startMs,
            durationMs,
            zOrder,
            transformParams,
            creationTimestampMs,
            appearanceParams,
            sourceBitmap,
            false,
        )
        CameraImageUtils.transformQuad(
            extraParams,
            transformParams.x,
            transformParams.y,
            transformParams.width,
            transformParams.height,
            transformParams.scale,
            transformParams.rotation,
            matrix
        )
        // Uses setValue, so callers must be on the main thread.
        val current = objectEffectsLiveData.value
        objectEffectsLiveData.value = if (current != null) current + effect else setOf(effect)
        return createTimedEffect(
            effect = effectBase,
            timelineStartMs = startMs.toInt(),
            durationMs = durationMs.toInt(),
        )
    }

    // Tears the video down: drops the two repository callbacks, cancels the thumbnails, detaches
    // the surface, returns the player to the pool and forgets it. Every videoPlayer call then does
    // nothing until a new player is set.
    fun setVideoCleanup(surfaceHolder: SurfaceHolder) {
        effectsRepository.effectsChangedCallbacks.remove(frameCallback)
        effectsRepository.effectsListCallbacks.remove(videoFrameProvider)
        thumbnailGenerator?.cancel()
        videoPlayer?.detachSurface(surfaceHolder)
        videoPlayer?.let {
            videoPlayerProvider.release(it)
        }
        videoPlayer = null
    }

    // Does nothing until the repository's timeline is initialized. After that it reports the
    // effects as restored and selects the none effect. Unless a seek is running, it also posts the
    // applied-effects state.
    fun resetAudioPlayer() {
        val repository = effectsRepository
        if (repository.timeline.isInitialized()) {
            repository.notifyEffectsRestored()
            arEffectHandler.selectedEffect = arEffectHandler.noneEffect
            arEffectHandler.publishState()
            if (!isSeeking.get()) {
                val speed = repository.hasEffectOfType0()
                val curvesSpeed = repository.hasEffectOfType1()
                val pitch = repository.hasAppliedEffects()
                // Music counts as applied when any music track is set or the video volume has been
                // changed.
                val music = getPendingTracks().isNotEmpty() || repository.hasVolumeChanged()
                val animation = repository.hasEffectOfType7()
                val canvasAnimation = repository.hasEffectOfType2()
                val masks = hasMaskEffects()
                val reverse = repository.hasEffectOfType4()
                val videoVolume = repository.hasEffectOfType6()
                val videoVolumeCurves = repository.hasEffectOfType10()
                val autoCutMusic = isAutoCutAvailable()
                // The argument order differs from the order of the locals: pitch is passed before
                // curvesSpeed, and reverse right after them, ahead of music.
                val state = AppliedEffectsState(
                    speed, pitch, curvesSpeed, reverse, music, animation, canvasAnimation, masks,
                    videoVolume, videoVolumeCurves, autoCutMusic
                )
                appliedEffectsLiveData.postValue(state)
            }
        }
    }

    // Removes the effect with the same uuid from the object effects; a uuid that is not present
    // changes nothing. An interaction effect only republishes the applied-effects state, unless a
    // seek is running. Any other effect is also removed from the repository and, with
    // globalAccess, has its saved file deleted.
    fun removeEffect(
        effect: ObjectEffect,
        globalAccess: Boolean,
    ) {
        val current = objectEffectsLiveData.value
        // Works on a copy, so the old set that observers hold is not changed.
        val updated = current?.toMutableSet() ?: LinkedHashSet()
        val selectedEffect = findEffectByUuid(effect.uuid)
        if (selectedEffect != null) {
            updated.remove(selectedEffect)
            objectEffectsLiveData.value = updated
            val repository = effectsRepository
            if (effect is InteractionEffect) {
                if (!isSeeking.get()) {
                    val speed = repository.hasEffectOfType0()
                    val curvesSpeed = repository.hasEffectOfType1()
                    val pitch = repository.hasAppliedEffects()
                    val music = getPendingTracks().isNotEmpty() || repository.hasVolumeChanged()
                    val animation = repository.hasEffectOfType7()
                    val canvasAnimation = repository.hasEffectOfType2()
                    val masks = hasMaskEffects()
                    val reverse = repository.hasEffectOfType4()
                    val videoVolume = repository.hasEffectOfType6()
                    val videoVolumeCurves = repository.hasEffectOfType10()
                    val autoCutMusic = isAutoCutAvailable()
                    val state = AppliedEffectsState(
                        speed, pitch, curvesSpeed, reverse, music, animation, canvasAnimation, masks,
                        videoVolume, videoVolumeCurves, autoCutMusic
                    )
                    appliedEffectsLiveData.postValue(state)
                }
            } else {
                repository.removeEffect(effect.uuid.uuid)
                if (globalAccess) {
                    deleteEffectFile(effect)
                }
            }
        }
    }

    // This method always starts from 0; restorePlayback can resume from the last position.
    fun startPlayback() {
        videoPlayer?.seekTo(0, false)
        videoPlayer?.play(true)
        playbackModeLiveData.value = PlaybackMode.PLAYING
    }

    // Resumes the video at the last position, or at 0 when restart is true. Unless the user paused
    // the music, it also plays the music's range, sets its volume and seeks it to the matching
    // point.
    fun restorePlayback(restart: Boolean) {
        val message = "restorePlayback restart = $restart, audioPausedByUser = $audioPausedByUser"
        Log.d("EditorViewModel", message)
        if (LogConfig.logger != null) {
            SdkLog.log("EditorViewModel", message)
        }
        val position = if (!restart) positionLiveData.value ?: 0 else 0
        videoPlayer?.seekTo(position, false)
        videoPlayer?.play(true)
        playbackModeLiveData.value = PlaybackMode.PLAYING

        if (!audioPausedByUser) {
            val playTimeAtStart = position.toLong()
            musicEffect?.let { track ->
                seekAudioTo(
                    effect = track,
                    timelineTimeMs = track.startOnSourceMs,
                    durationMs = timeBundleHolder.totalDurationMs,
                )
                val volume = track.volume
                audioPlayer.post(PlayerAction(audioPlayer, volume))
                // The music seek follows the video: startOnSourceMs 5000 with the video at 3000 ms
                // seeks the source to 8000.
                val seekPosition = track.startOnSourceMs + playTimeAtStart
                audioPlayer.post(PlayerAction(audioPlayer, seekPosition, 1))
            }
        }
    }

    // Starts the session restore job, then writes the drafts: the created draft is stored with no
    // parent, and the draft that is then current gets it as its parent. The current draft counts
    // as empty when its preview file has zero length. The method marks the session LOADED and
    // returns the created draft.
    fun restoreSession(bundle: Bundle?): Draft {
        val bundle = bundle ?: Bundle()
        loadJob?.cancel(null)
        loadJob = viewModelScope.launch(block = SessionRestoreTask(this))

        val manager = draftManager
        val createdDraft = com.bumptech.glide.d_2.i(manager, null, bundle, 3)
        manager.updateDraft(createdDraft.copy(parent = null))
        val value = manager.currentDraftFlow.value
        manager.updateDraft(value.copy(parent = createdDraft))
        com.bumptech.glide.d_2.E(manager, createdDraft, false, bundle, 6)

        sessionProvider.syncDraftFromSession()

        var isDraftEmpty = true
        // An IllegalArgumentException from turning the uri into a file leaves the draft counted as
        // empty.
        try {
            val file = com.google.android.gms.internal.auth.n_2.F(value.preview.uri)
            isDraftEmpty = file.length() <= 0L
        } catch (e: IllegalArgumentException) {
        }
        com.bumptech.glide.d_2.E(manager, value, isDraftEmpty, bundle, 4)
        loadJob?.cancel(null)
        sessionStateFlow.value = SessionLoadState.LOADED
        return createdDraft
    }

    // Goes through emitEvent, so nothing is sent while events are disabled.
    fun sendScreenEvent() {
        emitEvent(UiEventFactory(12))
    }

    // Marks the blur effect with the given uuid as selected and every other blur effect as
    // unselected, changing them in place, then assigns a new set so observers see it. Passing null
    // or a non-blur effect deselects them all. blurState is false only while a blur effect is
    // selected.
    fun selectBlurEffect(effect: ObjectEffect?) {
        val effects: Iterable<ObjectEffect> = objectEffectsLiveData.value ?: emptyList()
        val blurEffects = effects.filterIsInstance<BlurEffect>()
        val updated = blurEffects.map {
            it.selected = it.uuid == effect?.uuid
            it
        }
        val current: Iterable<ObjectEffect> = objectEffectsLiveData.value ?: emptyList()
        // Removes the blur effects and adds the same objects back, so the content stays the same
        // but they move to the end of the set's order.
        objectEffectsLiveData.value = current.subtract(blurEffects) + updated
        blurState.value = effect !is BlurEffect
    }

    // Launches on the IO dispatcher. While isEventsEnabled is false, the event is dropped rather
    // than queued.
    private fun emitEvent(function: () -> Any?) {
        if (!isEventsEnabled) {
            return
        }
        viewModelScope.launch(DispatcherHolder.dispatchers.io, block = EventEmitTask(this, function))
    }

    // Stores everything an export needs in exportParamsHolder: the ranges, the timeline state,
    // each repository music effect as its own copy, the video volume, the output size, the aspect
    // ratio and the resolution. Every music effect must be an EditorMusicEffect, or the cast
    // throws.
    fun buildExportSettings(videoRanges: VideoRangeList) {
        val repository = effectsRepository
        val musicEffects = repository.musicEffects.map {
            (it as EditorMusicEffect).copy()
        }
        val videoVolume = repository.videoVolume
        val timelineState = repository.timeline.buildTimelineState()
        val size = getSize()
        val aspectRatio = sessionHelper.aspect()?.aspectRatio ?: aspectRatioProvider.provide()
        val resolution = mediaResolutionProvider.hardwareClass.aspectRatioSource
        exportParamsHolder.params = ExportParams(
            videoRanges,
            timelineState,
            musicEffects,
            videoVolume,
            size,
            aspectRatio,
            resolution,
            false
        )
    }

    // With no music, the volume is still posted to the player and musicEffect stays null.
    fun updateMusicVolume(volume: Float) {
        musicEffect = musicEffect?.copy(volume = volume)
        audioPlayer.post(PlayerAction(audioPlayer, volume))
    }

    // Prepares the source and plays from the given source position for durationMs: a start of 5000
    // with a duration of 12000 plays 5000 to 17000. It then posts that music is playing.
    private fun seekAudioTo(effect: EditorMusicEffect, timelineTimeMs: Long, durationMs: Long) {
        val sourceUri = effect.sourceUri
        audioPlayer.prepareTrack(sourceUri)
        audioPlayer.playRange(timelineTimeMs, durationMs + timelineTimeMs)
        isMusicPlayingLiveData.postValue(true)
    }

    // Applies the current timeline position to the video with this uuid and saves the video in the
    // repository. It then sends message 32 to the player's handler if both exist and clears the
    // selected video. A negative or missing position counts as 0.
    fun applyVideoPosition(uuid: UUID) {
        val repository = effectsRepository
        val record = repository.timeline.findVideo(uuid)
        if (record != null) {
            val position = Math.max(positionLiveData.value ?: 0, 0)
            val timeBundle = timeBundleHolder.getTimeBundleFromTotalPosition(position)
            record.applyPosition(timeBundle, position)
            repository.updateVideoRecord(record)
        }
        val player = videoPlayer
        if (player != null) {
            val handler = player.handler
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(32, true))
            }
        }
        selectedVideoLiveData.value = null
    }

    // Gives each range a new copy with the session's additional-source volume, leaving the given
    // ranges unchanged.
    fun applySessionParams(videoRanges: List<VideoRecordRange>): ArrayList<VideoRecordRange> {
        val data = sessionHelper.deserializeEditorEffects()
        val list = videoRanges.map {
            // Every range receives the session's additional-source volume.
            it.copy(additionalAudioSourceVolume = data.additionalSourceVolume)
        }
        return ArrayList(list)
    }

    // When the current draft has no parent, returns it unchanged and starts nothing. Otherwise it
    // clears the parent link, makes the parent the current draft and restores the session.
    fun restoreDraft(bundle: Bundle?): Draft {
        val manager = draftManager
        val value = manager.currentDraftFlow.value
        val pendingDraft = value.parent ?: return value
        manager.updateDraft(value.copy(parent = null))
        manager.updateDraft(pendingDraft)
        return restoreSession(bundle)
    }

    override fun a(error: Throwable) {
    }

    // Joins the bitmaps of every range into one list, drops the nulls and emits the list without
    // suspending; the order follows the map's iteration order.
    override fun b(data: Map<ParcelUuid, List<Bitmap?>>) {
        val list = data.values.flatten().filterNotNull()
        thumbsDataFlow.tryEmit(list)
    }

    // For example, group sizes 4, 3 and 5 give offsets 0, 4 and 7, while an empty result gives
    // just 0 and matches nothing. The result is published with setValue, so this must run on the
    // main thread.
    override fun c(result: com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta) {
        val items = result.videoRangesThumbsMeta
        // Start offset of every thumbnail group: 0 followed by the running total of the preceding sizes
        val offsets = listOf(0) + items.dropLast(1).map { it.thumbsCount }.runningReduce { total, size -> total + size }
        items.map { it.uuid }.zip(offsets).toMap()
        thumbsResultLiveData.value = result
    }

    // Undoes the init block's observeForever and cancels the thumbnail collector.
    fun g() {
        arEffectHandler.effectsLiveData3.removeObserver(arEffectHandler.effectsObserver)
        thumbnailGenerator?.cancel()
    }

    // Builds the music timeline state and the start and duration labels from the current music;
    // with no music, every value is 0. It uses setValue, so it runs only on the main thread.
    fun refreshEffectsLabels() {
        val durationMs = musicEffect?.sourceDurationMs ?: 0L
        val position = videoDurationLiveData.value?.toLong() ?: 0L
        val startMs = musicEffect?.startOnSourceMs ?: 0L
        musicTimelineLiveData.value = MusicTimelineState(durationMs, position, startMs)

        val timeAtStart = musicEffect?.startOnSourceMs ?: 0L
        val startLabel = com.google.android.gms.internal.auth.i_2.j(durationFormatter, timeAtStart)
        val durationLabel = com.google.android.gms.internal.auth.i_2.j(
            durationFormatter,
            musicEffect?.sourceDurationMs ?: 0L
        )
        musicTimeLabelsLiveData.value = MusicTimeLabels(startLabel, durationLabel)
    }

    // True when the chosen tab's stack holds a drawable of this type; with no tab chosen, false.
    fun setStateOfMask(subType: Int) {
        val selection = effectSelection
        hasSelectedEffectTypeLiveData.value = if (selection != null) {
            selection.stack.any { it.type == subType }
        } else {
            false
        }
    }

    // Returns true as soon as any kind of effect is applied. It checks the repository's flags
    // first, then visual drawables of type 7, 2 or 10 and type-4 effects, and finally object
    // effects, music tracks and a changed video volume.
    fun hasAppliedEffects(): Boolean {
        val repository = effectsRepository
        if (!repository.hasEffectOfType0() && !repository.hasAppliedEffects() && !repository.hasEffectOfType1()) {
            val found = repository.effectsState.visualStack.toList().firstOrNull {
                val type = it.drawable.type
                type == 7 || type == 2 || type == 10
            }
            if (found != null || repository.hasEffectOfType4()) {
                return true
            }
            val effects = objectEffectsLiveData.value
            return (effects?.isNotEmpty() ?: false) ||
                getPendingTracks().isNotEmpty() ||
                repository.hasVolumeChanged()
        }
        return true
    }

    // Converts both ends into time bundles through the shared holder: a start of 2000 with a
    // duration of 3000 gives bundles for 2000 and 5000 ms, kept together with the ms values.
    fun createTimedEffect(
        effect: com.fenriro.sdk.core.effects.EffectRendererFactory,
        timelineStartMs: Int,
        durationMs: Int,
    ): TimedEffect {
        val holder = timeBundleHolder
        val startBundle = holder.getTimeBundleFromTotalPosition(timelineStartMs)
        val endMs = timelineStartMs + durationMs
        val endBundle = holder.getTimeBundleFromTotalPosition(endMs)
        return VisualTimedEffect(effect, startBundle, timelineStartMs, endBundle, endMs)
    }

    // Restarts the video from 0 and empties the music in both the repository and the saved
    // session.
    fun deleteCurrentAutoCutTrack() {
        Log.d("PrireNix", "deleteCurrentAutoCutTrack")
        if (LogConfig.logger != null) {
            SdkLog.log("PrireNix", "deleteCurrentAutoCutTrack")
        }
        startPlayback()
        val empty = emptyList<MusicEffect>()
        effectsRepository.setMusicEffects(empty)
        sessionHelper.serializeMusicEffects(empty)
    }

    // Deletes only the first file in the object effects folder whose name without extension is the
    // effect's uuid. If the folder cannot be listed (a null list), nothing is deleted.
    internal fun deleteEffectFile(effect: ObjectEffect) {
        val uuid = effect.uuid.toString()
        val files = sessionHelper.getObjectEffectsDir().listFiles()
        if (files != null) {
            files.firstOrNull { it.nameWithoutExtension == uuid }?.delete()
        }
    }

    // A linear search by uuid; null when there are no effects or no match.
    fun findEffectByUuid(uuid: ParcelUuid): ObjectEffect? {
        return objectEffectsLiveData.value?.firstOrNull { it.uuid == uuid }
    }

    // Runs the action once the player is no longer loading.
    fun runWhenReady(action: () -> Any?) {
        // Returns at once. The coroutine suspends until the player state is anything but LOADING
        // (no wait if it already is), calls saveEffectsSnapshot and then runs the action.
        viewModelScope.launch { playerStateFlow.first { it != PlayerState.LOADING }; saveEffectsSnapshot(); action() }
    }

    // The picked auto cut track is playing as a preview.
    var isAutoCutPreview = false
    // Starts from the constructor flag.
    val autoCutEnabled = MutableLiveData(isAutoCutEnabled)
    // The recommended-sound browser is open; the fragment clears it when the browser returns.
    var isGarneRexOpen = false
    val musicConfig = MusicEditorConfig()

    // Video and music stop together.
    fun stopPlayback() {
        pausePlayback()
        // Resets the audio player rather than pausing it; requestBack only pauses.
        audioPlayer.reset(true)
        isMusicPlayingLiveData.postValue(false)
    }

    // Before another screen opens: the video pauses and the music with it.
    fun requestBack() {
        pausePlayback()
        audioPlayer.pause()
    }

    // The current music (none when null) becomes the repository's music.
    fun applyMusicEffects() {
        // Replaces the repository's music with the current track, or with an empty list when there
        // is none.
        effectsRepository.setMusicEffects(listOfNotNull(musicEffect))
        refreshEffectsLabels()
    }

    fun hasDrafts(): Boolean = draftManager.draftsFlow.value.isNotEmpty()

    // Every music query, including pendingTracks and audioTracks, goes through here.
    fun getPendingTracks(): ArrayList<MusicEffect> = effectsRepository.musicEffects

    // The effects tab's applied drawables; null until a tab is chosen.
    val effectStack: EffectStack? get() = effectSelection

    // The video ranges' timeline, updated when the player is prepared.
    val timelineStateUpdater: DurationHelper get() = timeBundleHolder

    init {
        // Runs after timeBundleHolder is set, so the repository's timeline converts positions with
        // the same holder as the view model.
        effectsRepository.timeline.durationHelper = timeBundleHolder
    }

    // The editor's settings; its startPosition is where the playback goes back to on a reset.
    val config: EditorConfig get() = editorConfig
    // Read once, at construction.
    var startPosition = editorConfig.startPosition

    // The player's state as the effects collector (kind 0) reads it: a pause or the end ends the effect being applied.
    val effectStateFlow get() = playerStateFlow

    // The screen's saving and player state: the fragment's collector (code 8) reads it and sets it
    // back to HIDDEN after IDLE.
    val lazyEditorState = MutableStateFlow(EditorStateKind.HIDDEN)
    val renderDispatcher: StateFlow<EditorStateKind> get() = lazyEditorState

    // The seek bar thumbnails, as the thumbs listener publishes them (code 9).
    val playbackDispatcher: SharedFlow<List<Bitmap>> get() = thumbsDataFlow

    // The music's timeline state, cleared when the music is removed.
    val musicState: MutableLiveData<MusicTimelineState> get() = musicTimelineLiveData

    fun getOutputSize(): Size = getSize()

    // Adds a chosen text effect: into the object effects and, as a still drawable, into the repository.
    fun addTypedEffect(effect: TextEffect, isManual: Boolean) {
        effectsRepository.addTypedEffect(
            createMaskEffect(effect.uuid, effect.bitmap, effect.appearanceParams, effect.coordinatesParams,
                effect.startOnTimelineMs, effect.effectDurationMs, effect.timelineIndex, effect.creationTimestampMs)
        )
    }

    // Set while an AutoCut track is applied; the music reset clears it.
    var isAutoCutActive = false

    // The three effect histories and the shown one, under the names the music reset clears them by.
    val effectHandlers get() = stackVisual
    // These are getters, so after a history setter replaces a stack, each name returns the new
    // one. trackStates, sourceStates and timeRanges return the same stacks as effectHandlers,
    // selectedHandlers and effectRanges.
    val selectedHandlers get() = stackTime
    val effectRanges get() = stackSpeed
    val selectedFilter get() = timelineEntriesLiveData
    val trackStates get() = stackVisual
    val sourceStates get() = stackTime
    val timeRanges get() = stackSpeed

    // Set while a seek is in progress; the applied-effects state waits for it.
    val stateReady: AtomicBoolean get() = isSeeking

    // PAUSED, PLAYING_ALONG_WITH_EFFECT and null all give false.
    fun isPlayingState(): Boolean = playbackModeLiveData.value == PlaybackMode.PLAYING

    // The interaction screen's names for the preview size, matrix, object effects, seek flag,
    // pending music and the masks check.
    fun getPreviewSize(): Size = previewSize ?: getSize()
    val transformMatrix: Matrix get() = matrix
    val interactionEffectsLiveData get() = objectEffectsLiveData
    val stateUpdateBlocked: AtomicBoolean get() = isSeeking
    @get:JvmName("getPendingTracksProperty")
    val pendingTracks get() = getPendingTracks()
    // The same result as hasMaskEffects: whether an interaction effect is present.
    fun hasEffectOfType5(): Boolean = hasMaskEffects()

    // Puts the edited object effect in place of its older copy (same uuid) and shows the effects.
    fun applyEffect(effect: ObjectEffect) {
        // The edited copy moves to the end of the set's order, and all others keep their places.
        val others = objectEffectsLiveData.value.orEmpty().filter { it.uuid != effect.uuid }
        objectEffectsLiveData.value = others.toSet() + effect
        showEffects()
    }

    // Only blur effects carry a selection flag; a tap elsewhere deselects them.
    fun resetEffectSelection() = selectBlurEffect(null)

    fun selectEffect(effect: ObjectEffect, isManual: Boolean) {
        // Only blur effects react to a selection; any other effect is ignored.
        if (effect is BlurEffect) selectBlurEffect(effect)
    }

    // Hands the repository's effects to the player so the preview shows the latest ones.
    fun showEffects() {
        // Does nothing when there is no player.
        videoPlayer?.setEffects(effectsRepository.effectsState)
    }

    // Writes the changed object effect into the session file.
    fun syncState(effect: ObjectEffect) = ObjectEffectSerializer(effect, this).serialize()

    // After the effects were read again from the repository, the player gets them and the seek ends.
    suspend fun restorePlayerState() {
        // The seek flag is cleared only after the effects have reached the player, so
        // applied-effects publishing resumes after that.
        withContext(DispatcherHolder.dispatchers.main) { showEffects() }
        isSeeking.set(false)
    }

    override fun onCleared() {
        super.onCleared()
        // Set after the base class cleanup has run.
        isDestroyed.set(true)
    }

    // The overlay's names: the session is the effects repository, the music player the audio player.
    val session: EffectsRepository get() = effectsRepository
    val musicPlayer: EditorAudioPlayer? get() = audioPlayer

    // The recommended sound on trial is the current music; its helper, job, the volume to go back
    // to and the track offset saved when the adjust panel opened.
    var recommendedMusicEffect: EditorMusicEffect?
        get() = musicEffect
        set(value) { musicEffect = value }
    val recommendedSoundHelper: AutoCutMusicHelper get() = autoCutMusicHelper
    var recommendedSoundJob: Job?
        get() = musicJob
        set(value) { musicJob = value }
    var originalMusicVolume: Float
        get() = musicVolume
        set(value) { musicVolume = value }
    // Zero until the adjust panel saves an offset.
    var savedTrackOffsetMs = 0L
    val recommendedSoundsVolume = MutableLiveData<volume.RecommendedSoundsVolume>()

    fun clearRecommendedSound() = autoCutMusicHelper.clearLoadedTracks()

    fun applyRecommendedMusic() = applyMusicEffects()

    fun updatePlayback() = replayMusic()

    // The voice-over is the video's own sound.
    fun setVoiceOverVolume(volume: Float) {
        // Stored on the repository, which buildExportSettings reads as the export's video volume.
        effectsRepository.videoVolume = volume
    }

    // The timeline histories the overlay saves per effect group (1001, 2001, 2002).
    var maskEffectsHistory: Stack<ArrayList<TimelineEntryPosition>>
        get() = stackTime
        set(value) { stackTime = value }
    var visualEffectsHistory: Stack<ArrayList<TimelineEntryPosition>>
        get() = stackVisual
        set(value) { stackVisual = value }
    var timeEffectsHistory: Stack<ArrayList<TimelineEntryPosition>>
        get() = stackSpeed
        set(value) { stackSpeed = value }

    val stateUpdateLocked: AtomicBoolean get() = isSeeking

    // What the open effect panel changed, kept by the session (the overlay starts and drops it).
    var effectsHistory: EffectsHistory?
        get() = effectsRepository.effectsHistory
        set(value) { effectsRepository.effectsHistory = value }
    val actionsState: MutableLiveData<AppliedEffectsState> get() = appliedEffectsLiveData

    fun audioTracks(): ArrayList<MusicEffect> = getPendingTracks()

    // The effects go to the player; the refresh republishes the repository's effects to its listeners, and hands the
    // timeline the kept bars of the effects tab last opened, as the tab opened again shows them (after a discard, what
    // the panel placed leaves the timeline too).
    fun commitEffects() = showEffects()

    fun refreshState() {
        effectsRepository.notifyEffectsChanged()
        // Tabs 4, 1 and 3 map to stackTime, stackVisual and stackSpeed. With no tab or another
        // type, the method returns after the notification and leaves the timeline as it is.
        val kept = when (effectSelection?.activeType) {
            4 -> stackTime
            1 -> stackVisual
            3 -> stackSpeed
            else -> return
        }
        // A copy, so edits on the timeline leave the history alone.
        timelineEntriesLiveData.value = ListUtils.copyStack(kept)
    }

    val analytics: EditorViewModel get() = this

    // Every event is logged with "editor" as its source.
    fun logEvent(eventName: String, maskName: String) = arEffectHandler.logEvent(eventName, maskName, "editor")

    // The fragment's names: the applied effect's title once per event, the recommended tracks with the
    // scroll-to-top event of a track requested from the library, whether the player controls are enabled
    // (not while a blur effect is edited), and the uuid of the effect being applied (null when none).
    val activeEffects: LiveData<String> = MediatorLiveData<String>().apply {
        // Only a title that take() still yields is forwarded, so a re-delivered event does not
        // show the title twice.
        addSource(titleEvent) { event -> event.take()?.let { value = it } }
    }
    var recommendedTrackEvent = OnceValue(false)
    internal val loadingState: LiveData<AutoCutTrackScrollState> get() = clearState
    // True while no blur effect is selected; selectBlurEffect sets it.
    val blurState = MutableLiveData(true)
    // Posted by the sessionUuid setter.
    val trimmerState = MutableLiveData<UUID?>()
    val tracks: AutoCutMusicHelper get() = autoCutMusicHelper

    // The start's sync: restores the saved effects once the screen is up, and republishes the applied
    // effects to the player unless there is nothing to apply.
    suspend fun refreshEffects() = withContext(Dispatchers.Main) {
        // Marked ready before the refresh, on the main thread.
        effectsMediator.isReady = true
        effectsMediator.refreshEffects()
    }

    fun publishState(nothingToApply: Boolean) {
        // Launches on the main thread only when there is something to apply; the call itself
        // returns at once.
        if (!nothingToApply) viewModelScope.launch(Dispatchers.Main) { showEffects() }
    }

    // Downloads a sticker's high-resolution image into its file, then shows the sticker (if still there) in high
    // resolution. A failed download keeps the sticker as it is.
    suspend fun loadHiResGif(uri: Uri, hiResUrl: String, uuid: ParcelUuid) {
        // The download runs on the caller's dispatcher.
        try {
            stickerLoader.downloadGif(com.google.android.gms.internal.auth.n_2.F(uri), hiResUrl)
        } catch (e: app.editor5.StickerLoadException) {
            Log.w("EditorViewModel", "Cannot load high resolution sticker", e)
            return
        }
        withContext(Dispatchers.Main) {
            // A sticker removed during the download, or an effect that is no longer a sticker, is
            // left alone.
            val sticker = findEffectByUuid(uuid) as? app.effects.model.StickerEffect ?: return@withContext
            // applyEffect replaces it by uuid and hands the effects to the player.
            applyEffect(sticker.copy(isHiRes = true))
        }
    }

    // The auto-cut sound panel's save: it waits while a track is still downloading; otherwise the
    // chosen track becomes the music and the panel's loaded tracks are let go.
    val isAutoCutProcessing: LiveData<Boolean>
        get() = MutableLiveData((autoCutState.value as? AutoCutProgress)?.trackId.isNullOrEmpty().not())

    fun applyAutoCutSound() = applyRecommendedMusic()

    fun closeAutoCut() = clearRecommendedSound()

    // The overlay's names: the music's sound wave, the thumbnail collector with the cache that
    // makes it and the listener it reports to, and the playback's durations.
    val trackWaveform: MutableLiveData<List<Float>> get() = musicTrackState
    var thumbsCollector: com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler?
        get() = thumbnailGenerator
        set(value) { thumbnailGenerator = value }
    val thumbsCollectorFactory: ThumbCollectorsCache get() = thumbCollectorsCache
    val thumbsListener: com.fenriro.sdk.ve.thumbs.ThumbResultHandler get() = thumbsListenerWrapper
    val playbackState: DurationHelper get() = timeBundleHolder
    // The object effects being edited, emptied when the editing is left (toolbar action 1000).
    val effectsState = MutableLiveData<Stack<ObjectEffect>>(Stack())
    // The text styles listed for the text being edited (loadEffectList fills it).
    val effectList = MutableLiveData<List<app.gallery.host.StylePreviewId>>()

    // The interaction screen: the type picked in the interactions dialog (handed on once), the object
    // effect opened for editing (null for a new interaction), and the applied interaction's event.
    val interactionLive = MutableLiveData<OnceValue<editor.effects.InteractionType>>()
    val viewModelState: MutableLiveData<OnceValue<editor.effects.InteractionType>> get() = interactionLive
    // The same event as the editor observes it (TimelineStateUpdater kind 0 opens the interaction screen).
    val effectEditEvent: MutableLiveData<OnceValue<editor.effects.InteractionType>> get() = interactionLive
    var element: ObjectEffect? = null

    // Logs the interaction's model name with the editor source, and nothing else changes.
    fun applyInteraction(params: editor.effects.InteractionEffectParams) =
        logEvent("interaction_applied", params.model.name)

    // The recommended sounds' collectors (EffectsFlowCollector kinds 1 and 3, EffectsCombineCollector): the
    // tracks' states from the helper's list, each state change applied to the tracks, and the list the
    // overlay shows with its scroll-to-top event.
    internal suspend fun updateEffects(tracks: List<*>): List<PrireNixTrackState> =
        updateTrackStates(tracks.filterIsInstance<PrireNixTrack>())

    internal suspend fun autoCutTracksState(state: AutoCutState, tracks: List<PrireNixTrackState>) =
        updateAutoCutTracksState(state, tracks)

    // The backing LiveData for loadingState.
    internal val clearState = MutableLiveData<AutoCutTrackScrollState>()

    // The mask tab's observer (VideoImportObserver kind 2): the effects list follows the mask list.
    val mediator: MediatorLiveData<EffectsListState> get() = effectsListLiveData
    // Each read builds a new MaskListOwner over the same mask list.
    val stateOwner get() = MaskListOwner(arEffectHandler.maskListLiveData)

    // The mask player's load state; EffectDelayCoroutine sets it back to idle.
    val overlayState = MutableStateFlow<editor.effects.ActionClickListener?>(null)

    // The editor's jobs start once every property above is set (Main.immediate runs them at once).
    init {
        // These five coroutines run in viewModelScope, so they stop when the view model is
        // cleared.
        viewModelScope.launch(DispatcherHolder.dispatchers.main, block = { startEditorJobCoroutine() })
        viewModelScope.launch(block = { CollectEffectsStarter(this@EditorViewModel).start() })
        viewModelScope.launch(block = { runOnDispatcher() })
        viewModelScope.launch { CollectActionsStarter(this@EditorViewModel).start() }
        viewModelScope.launch { EffectsCombineCollector(this@EditorViewModel).start() }
    }

    companion object {
        @JvmStatic
        fun hasInteractions(viewModel: EditorViewModel): Boolean = viewModel.hasMaskEffects()

        @JvmStatic
        fun isCaptionsAvailable(viewModel: EditorViewModel): Boolean = viewModel.isCaptionsSupported

        // The suspend functions in the form their compiled continuations (InitContinuation,
        // LoadEffectsContinuation, LoadTrackContinuation) re-enter them: view model first, a null
        // argument giving nothing to work on.
        @JvmStatic
        suspend fun addMaskEffect(viewModel: EditorViewModel, effectData: ObjectEffectData?): TimedEffect? =
            effectData?.let { viewModel.addMaskEffect(it) }

        /**
         * A null list is treated as empty and gives an empty list.
         */
        @JvmStatic
        suspend fun updateTrackStates(viewModel: EditorViewModel, recordedTracks: List<PrireNixTrack>?): List<PrireNixTrackState> =
            viewModel.updateTrackStates(recordedTracks.orEmpty())

        /**
         * A null state returns the tracks, or an empty list, without emitting on autoCutTracks.
         */
        @JvmStatic
        suspend fun applySelectionState(viewModel: EditorViewModel, state: AutoCutState?, tracks: List<PrireNixTrackState>?): List<PrireNixTrackState> =
            if (state == null) tracks.orEmpty() else viewModel.updateAutoCutTracksState(state, tracks.orEmpty())
    }
}

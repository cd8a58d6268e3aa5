/*
 * Drives a video trimming screen. It keeps the ordered clip ranges and their transitions in
 * LiveData, feeds them to a pooled video player and a separate audio player, and collects timeline
 * thumbnails through background thumb handlers. Control passes through setState, which switches
 * between the Preview, Trimmer, Thumbs, Transitions and AspectsSelection modes and prepares the
 * player for each one. applyChanges commits the active mode's pending edit back into
 * rangesLiveData and returns to Preview; called from any other mode, it validates duration and
 * storage and starts processing. rangesLiveData is the shared source that getRanges, transitions,
 * toolbar actions, the timeline and the saved effects are read from. Until preparePlayer runs,
 * videoPlayer is null and the player calls do nothing.
 */
package app.trimmer

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.util.Log
import android.util.Range
import android.util.Size
import app.effects.media.AlertType
import java.lang.ref.WeakReference
import trimmer.TrimmerHost
import android.view.SurfaceHolder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.aspects.data.AspectsProvider
import app.editor.BaseScreenViewModel
import base.PlayState
import app.video2.DurationHelper as TimeBundleCalculator
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.thumbs.CollectFirstFramesMessage
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbResultHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbConfig
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbVideoRequestParams
import com.google.android.gms.internal.measurement.E1_2
import com.google.android.gms.internal.measurement.z1_2
import app.gallery.host.OnceValue as Event
import app.gallery.host.SessionHandler
import app.video.decode.VideoDecoderFactory
import app.hardware.DispatcherHolder
import app.hardware.DevicePerformanceClass as HardwareClass
import app.hardware.HardwareClassProvider
import app.hardware.HardwareClassSource as MediaResolutionProvider
import alert.dialog.AlertDialogHelper as ConfirmationDialogProvider
import app.drafts.DraftsManager
import app.media7.MediaDurationReader as DurationExtractor
import app.editor5.ExoAudioPlayer as AudioPlayer
import editor.DurationTooLongError
import editor.DurationTooShortError
import app.editor5.EditorConfig
import editor.InsufficientStorageError
import editor.ProcessingCancelledError
import app.editor5.VideoPlaylist as RangesState
import editor.TimelineState
import editor.effects.AdvancedAudioVolumeParamsProvider
import editor.effects.EditorEffects
import editor.effects.EditorEffectsRepository
import editor.effects.TrimmerAction
import editor.effects.AspectRatioProvider as ThumbAspectProvider
import editor.effects.ThumbnailHandlers
import editor.effects.TrimRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util4.SdkLog
import app.utils.LogConfig
import app.effects.media.SourceType
import app.effects.media.VibrationManager
import playback.PositionListener
import app.editor.PlayerCallbackDispatcher
import app.video.player.VideoPlayer
import app.effects.error.VideoPlayerPool as VideoPlayerProvider
import session.effects.AspectSessionProvider as SessionProvider
import app.track.ResolutionCalculator as MediaSizeResolver
import app.track.VideoRecordRange
import ue.MediaTimeRange
import app.editor.session.SessionHelper as EditorSessionHelper
import app.editor.session.SessionEditor
import stack.StackUtils
import app.media3.AdvancedAudioVolumeParams as AudioVolumeParams
import app.media3.MetadataHandle as MetadataRetrieverWrapper
import app.media3.TrackData as MusicTrack
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import timeline.SelectableItem
import app.media3.DurationFormatter as TimelineDurationFormatter
import transitions.NoTransitionProvider
import transition.TransitionData
import util.SessionUtils
import effect.timeline.Effects as PlayerEffects
import effect.timeline.VisualTimedEffect as TimedVisualEffect
import java.io.File
import java.io.IOException
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

/**
 * Holds the trimmer's editing state for one session. The constructor takes the collaborators it
 * calls: players, the session editor, aspect and thumbnail providers, the effects repository and
 * duration readers.
 */
class VideoTrimmerViewModel(
    val context: Context,
    internal val editorConfig: EditorConfig,
    private val confirmationDialogProvider: ConfirmationDialogProvider,
    val timelineDurationFormatter: TimelineDurationFormatter,
    val videoDecoderFactory: VideoDecoderFactory,
    internal val editorSessionHelper: EditorSessionHelper,
    val draftManager: DraftsManager,
    val mediaSizeResolver: MediaSizeResolver,
    val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaContentProvider: SessionHandler,
    val audioPlayer: AudioPlayer,
    val aspectsProvider: AspectsProvider,
    private val hardwareClassProvider: HardwareClassProvider,
    private val vibrationManager: VibrationManager,
    val sessionProvider: SessionProvider,
    val videoPlayerProvider: VideoPlayerProvider,
    private val audioDurationExtractor: DurationExtractor,
    val videoDurationExtractor: DurationExtractor,
    private val transitionsEnabled: Boolean,
    private val thumbAspectProvider: ThumbAspectProvider,
    private val thumbCollectorsCache: ThumbnailHandlers,
    private val trimmerActionsProvider: TrimmerState,
    private val editorEffects: EditorEffects,
    val effectsRepository: EditorEffectsRepository,
    val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
) : BaseScreenViewModel() {

    val galleryProvider get() = mediaContentProvider
    val dialogManager get() = confirmationDialogProvider
    var advancedAudioVolumeParams: AudioVolumeParams? = null
    /**
     * Snapshot of the clip as it was when Trimmer mode opened. setState(Trimmer) fills it,
     * applyChanges copies the final trim bounds onto it and writes it back into the ranges, and
     * leaving Trimmer clears it.
     */
    var videoRecordToSave: VideoRecordRange? = null
    var videoPlayer: VideoPlayer? = null
    var audioThumbsHandler: ThumbCollectorHandler? = null
    var audioThumbsSource: ThumbConfig? = null
    var videoThumbsHandler: ThumbCollectorHandler? = null
    var videoThumbsSource: ThumbConfig? = null
    /**
     * The worker that applyChanges starts on low-end devices that have high-resolution sources.
     * cancelProcessing interrupts it and drops the reference.
     */
    var hardwareCheckThread: VideoTrimWorker? = null
    /**
     * Working copy of the trimmed clip. handleRangeChange edits it, so the ranges stay untouched
     * until applyChanges commits it. When it is null, several readers fall back to the clip at
     * selectedIndex.
     */
    var trimRange: VideoRecordRange? = null
    /**
     * Set by selectAspectIndex. publishTimeline, trimParams and calculateTotalPosition use it when
     * trimRange is null.
     */
    var selectedIndex: Int = 0
    /**
     * Playhead offset into the clip at the moment Trimmer opens. For example, a clip that starts
     * at 4000 ms on the timeline, with the playhead at 5200, gives 1200.
     */
    var rangeStartDelta = 0L
    /**
     * The playhead position captured at the start of every setState call.
     */
    var savedPosition = 0L
    /**
     * Null between volume gestures. The first handleVolumeChanges call of a gesture records
     * whether playback was running, and the gesture's end resets it.
     */
    var wasPlayingBeforeChange: Boolean? = null
    /**
     * The music track that preparePlayer received. Its fromMs offsets audio positions, and it is
     * handed back in TrimmerResult.
     */
    var mediaSource: MusicTrack? = null
    /**
     * The job that restartThumbsJob launches to save effects. The previous job is cancelled before
     * each new launch.
     */
    var thumbsJob: Job? = null
    /**
     * The transition picked in Transitions mode. applyChanges copies its effect provider into the
     * committed transitions.
     */
    var pendingTransition: TransitionData? = null
    var isTrimmerInitialized = false
    /** The clips the trimmer opened with (none for a restored session). */
    var initialRanges: List<VideoRecordRange> = emptyList()

    /**
     * Backing value of resourcesState.
     */
    val placeholderLiveData = MutableLiveData<Any?>()
    /**
     * Backing value of trimBounds.
     */
    val emptyLiveData = MutableLiveData<Any?>()
    /**
     * The committed clips, the transitions between them, and the seek position the player should
     * use when they are applied. A seek position of -1 is used where no particular position is
     * wanted. It starts empty.
     */
    val rangesLiveData = MutableLiveData(
        RangesState(emptyList(), emptyList(), 0L),
    )
    /**
     * A two-clip excerpt around one transition. It goes only to the player, through
     * combinedRangesLiveData, and never becomes the committed state.
     */
    val transitionPreviewLiveData = MutableLiveData<RangesState>()
    /**
     * The working clip list in Thumbs mode. It feeds selectableRangesLiveData, and applyChanges
     * commits it.
     */
    val playbackRangesLiveData = MutableLiveData<RangesState>()
    /**
     * Only rangesLiveData sets this mediator's value. The transition preview and the playback
     * ranges only push their lists into the player. As a result, timelineRangesLiveData reflects
     * the committed clips alone.
     */
    val combinedRangesLiveData = MediatorLiveData<RangesState>().apply {
        addSource(rangesLiveData) { value = it }
        addSource(transitionPreviewLiveData) { applyRangesToPlayer(this@VideoTrimmerViewModel, it) }
        addSource(playbackRangesLiveData) { applyRangesToPlayer(this@VideoTrimmerViewModel, it) }
    }
    val selectedRangeLiveData = MutableLiveData<VideoRecordRange?>(null)
    val positionLiveData = MutableLiveData<Long>()
    /**
     * The current editing mode. setState is the only place in this class that assigns it, and it
     * starts as Preview.
     */
    val selectionLiveData = MutableLiveData<SessionState>(Preview(0L, false))
    val timelineLiveData = MutableLiveData<TimelineState>()
    val playStateLiveData = MutableLiveData(PlayState.PAUSED)
    /**
     * Errors and results are wrapped so that each one is consumed once, even after observers
     * re-subscribe.
     */
    val errorLiveData = MutableLiveData<Event<TrimmerActionError>>()
    val eventLiveData = MutableLiveData<Event<TrimResult>>()
    val rotationLiveData = MutableLiveData<Rotation?>()

    /**
     * This init block runs before the aspectsLiveData initializer below, because Kotlin runs
     * initializers in declaration order. initAspects therefore fills aspectHolder before
     * getDefaultAspect reads and casts it.
     */
    init {
        Bundle()
        sessionProvider.initAspects()
    }

    /**
     * Aspects are matched to the default by class. The selected slot holds the default aspect
     * instance, not the provider's instance. When there is only one aspect, it is always selected.
     */
    val aspectsLiveData: MutableLiveData<List<SelectableItem<AspectSettings>>> = MutableLiveData(
        aspectsProvider.getAspectSettings().allAspects.let { aspects ->
            aspects.map { aspect ->
                val isSelected = aspect.javaClass == getDefaultAspect().javaClass || aspects.size == 1
                SelectableItem(
                    if (isSelected) getDefaultAspect() else aspect,
                    isSelected,
                )
            }
        },
    )
    /**
     * Rebuilt on every change to playbackRangesLiveData. The marked item is the one whose mediaId
     * equals the selected clip's id, so no item is marked when nothing is selected.
     */
    val selectableRangesLiveData = MediatorLiveData<List<SelectableItem<VideoRecordRange>>>().apply {
        addSource(playbackRangesLiveData) { state ->
            value = state.videos.map { SelectableItem(it, it.mediaId == selectedRangeLiveData.value?.mediaId) }
        }
    }
    val isPositionInSelectedRangeLiveData = MutableLiveData(true)
    /**
     * The actions are enabled when no clip is selected or the playhead is inside the selected
     * clip. distinctUntilChanged skips a rebuild when a range equal to the previous one is set
     * again.
     */
    val toolbarActionsLiveData = MediatorLiveData<List<SelectableItem<TrimmerAction>>>().apply {
        addSource(selectedRangeLiveData.distinctUntilChanged()) { range ->
            value = buildToolbarActions(range == null || isPositionInSelectedRangeLiveData.value == true)
        }
        addSource(isPositionInSelectedRangeLiveData) { isInside ->
            value = buildToolbarActions(selectedRangeLiveData.value == null || isInside)
        }
    }
    /**
     * The "none" provider comes first and is the one selected at the start. It is followed by the
     * configured transition providers that are TransitionEffectProvider instances.
     */
    val transitionsLiveData = MutableLiveData(
        ArrayList<TransitionEffectProvider<*>>().apply {
            add(NoTransitionProvider())
            addAll(editorEffects.transitions.filterIsInstance<TransitionEffectProvider<*>>())
        }.map { SelectableItem(it, it is NoTransitionProvider) },
    )

    /**
     * A replay of 1 with no extra buffer and DROP_OLDEST means emitters never suspend and late
     * collectors receive only the latest value.
     */
    val audioLevelsStore = MutableSharedFlow<Any?>(1, 0, BufferOverflow.DROP_OLDEST)
    val videoLevelsStore = MutableSharedFlow<Any?>(1, 0, BufferOverflow.DROP_OLDEST)

    /**
     * Total and per-clip duration limits from the config. applyChanges reads the total limits.
     */
    val trimRule = TrimRule(
        minVideoDurationMs = editorConfig.minTotalVideoDurationMs,
        maxVideoDurationMs = editorConfig.maxTotalVideoDurationMs,
        minItemDurationMs = editorConfig.trimmerMinSourceVideoDurationMs,
    )
    val timelineRangesLiveData: LiveData<List<VideoRecordRange>> = combinedRangesLiveData.map { it.videos }
    var pendingPlayerPosition: Any = emptyList<Any>()
    /**
     * In Preview, thumbnail windows are divided by this speed. For example, at 2.0 a 60000 ms
     * source window covers 30000 ms.
     */
    var playbackSpeed = 1.0

    /**
     * The audio and video thumb handlers each get their own callback instance, built with
     * different second arguments.
     */
    val audioThumbsCallback = TrimmerThumbsCallback(this, 0)
    val videoThumbsCallback = TrimmerThumbsCallback(this, 1)

    /**
     * Kept in step with the player's ranges by applyRangesToPlayer.
     */
    val timeCalculator = TimeBundleCalculator()
    /**
     * Half of this value is the tolerance that updateSelectedRange allows around the selected
     * clip.
     */
    var minRangeLength = editorConfig.trimmerMinSourceVideoDurationMs

    /**
     * Bound to the main looper, so it can set LiveData.value, which must be set on the main
     * thread. The position travels in the message's Int arg1.
     */
    val positionHandler = Handler(Looper.getMainLooper()) { message ->
        val position = message.arg1.toLong()
        positionLiveData.value = position
        updateSelectedRange(position)
        true
    }

    /**
     * Whatever thread the player reports on, the position reaches LiveData only through
     * positionHandler.
     */
    val positionListener = PositionListener { position ->
        positionHandler.sendMessage(positionHandler.obtainMessage(0, position, 0))
    }

    /**
     * Length of the music track, set once preparePlayer reads it. It stays -1 until then.
     * calculateTotalPosition divides by it to wrap audio positions.
     */
    var totalDuration = -1L

    /**
     * Republishes the timeline whenever the aspect list changes. It is registered forever in init
     * and removed in onCleared.
     */
    val aspectsObserver = Observer<List<SelectableItem<AspectSettings>>> { publishTimeline() }

    /**
     * Computed on first access, without synchronization. Devices at PERF_C3_MEDIUM or above count
     * as supported.
     */
    val hasHardwareSupportLazy = lazy(LazyThreadSafetyMode.NONE) {
        hardwareClassProvider.hardwareClass >= HardwareClass.PERF_C3_MEDIUM
    }

    /**
     * By this point rangesLiveData already exists, so buildToolbarActions can read the ranges,
     * which are empty at first.
     */
    init {
        aspectsLiveData.observeForever(aspectsObserver)
        toolbarActionsLiveData.value = buildToolbarActions(true)
    }

    val isTrimming: Boolean
        get() = selectionLiveData.value is Trimmer

    /** The preview surface's size, as its callback last reported it. */
    @set:JvmName("setVideoRectProperty")
    var videoRect: Size? = null
    /** The screen that shows this trimmer now, held weakly (a new view attaches itself again). */
    var host: WeakReference<TrimmerHost>? = null
    /** Whether the clips carry their own sound, for the clips slider's preview. */
    val previewState = MutableLiveData<Boolean>()
    /** Changes each time the thumbnails' measures arrive (the thumbs callback posts them). */
    val resourcesState: LiveData<Any?> get() = placeholderLiveData
    /** The edited clip's trim bounds and thumbnail measures (the thumbs callback posts them). */
    val trimBounds: LiveData<Any?> get() = emptyLiveData
    /** True while the ranges are being processed: done is not offered again meanwhile. */
    val isLoading: LiveData<Boolean> = eventLiveData.map { it.peekContent() is TrimmerProcessing }
    /** The aspect button shows only when there is more than one aspect to choose. */
    val aspectsAvailable: LiveData<Boolean> = aspectsLiveData.map { it.size > 1 }
    /** A request to open the gallery and add clips. */
    val galleryRequest = MutableLiveData<Event<Unit>>()
    /** An alert the screen shows before it goes on. */
    val exportEvent = MutableLiveData<AlertType>()

    /**
     * The property's setter carries a different JVM name so that it does not clash with this
     * function's identical signature.
     */
    fun setVideoRect(size: Size) {
        videoRect = size
    }

    fun createPreviewState(hasAudio: Boolean) = hasAudio

    /**
     * Held weakly, so a finished screen can be collected. Passing null detaches the host.
     */
    fun attachHost(host: TrimmerHost?) {
        this.host = host?.let { WeakReference(it) }
    }

    /**
     * Requests thumbnails in Trimmer mode for the trimmed clip only. Nothing is requested without
     * a thumb source or handler.
     */
    fun seekVideoThumbs(position: Long) {
        val source = videoThumbsSource
        if (source != null) {
            val requests = buildThumbRequests(position, source, listOfNotNull(trimRange), true)
            videoThumbsHandler?.requestRanges(requests)
        }
    }

    /**
     * In Trimmer only the range being trimmed is shown, with its span playToMs - playFromMs. In
     * other modes all ranges are shown and the duration is -1.
     */
    fun publishTimeline() {
        val (durations, duration) = if (selectionLiveData.value is Trimmer) {
            // When no trim range exists yet, the clip at selectedIndex is used. If neither exists,
            // the timeline gets no durations and a duration of 0.
            val range = trimRange ?: getRanges().getOrNull(selectedIndex)
            if (range != null) {
                Pair(z1_2.D(listOf(range)), range.playToMs - range.playFromMs)
            } else {
                Pair(emptyList<Long>(), 0L)
            }
        } else {
            Pair(z1_2.D(getRanges()), -1L)
        }
        timelineLiveData.value = TimelineState(duration, durations)
    }

    fun pausePlayback() {
        videoPlayer?.pause()
        audioPlayer.pause()
        playStateLiveData.value = PlayState.PAUSED
    }

    /**
     * Each editing mode commits its pending change and returns to Preview. Only a call made
     * outside those modes validates the total duration and starts processing.
     */
    fun applyChanges() {
        // duration is filled only on the processing path, for the storage check.
        val mode = selectionLiveData.value
        var duration = 0L
        if (mode is AspectsSelection) {
            saveSelectedAspect()
            setState(Preview(0L, false))
            return
        }
        if (mode is Thumbs) {
            // Thumbs mode commits both the chosen clip and the reordered working list. The
            // transitions are rebuilt for the new order, with existing providers carried over by
            // left clip id.
            val items = selectableRangesLiveData.value ?: emptyList()
            val selected = items.firstOrNull { it.isSelected }
            selectedRangeLiveData.value = selected?.item
            if (selectedRangeLiveData.value != null) {
                seekPlayerToSelected()
            }
            val ranges = playbackRangesLiveData.value?.videos
            if (ranges != null) {
                // A seek position of -1 is passed here, and the aspect and audio thumbnails are
                // refreshed for the new order.
                rangesLiveData.value = RangesState(ranges, buildTransitions(ranges), -1L)
                restartThumbsJob()
                syncAspect()
                updateAudioThumbs()
            }
            setState(Preview(0L, false))
            return
        }
        if (mode is Transitions) {
            val transition = pendingTransition
            if (transition != null) {
                // The seek goes 500 ms before the end of the left clip, so the new transition
                // plays at once. For example, with clips of 3000 and 4000 ms and the first clip on
                // the left, index is 1, the sum is 3000, and the seek is 2500.
                val fromUuid = transition.leftVideoRecordId
                val ranges = getRanges()
                val transitions = rangesLiveData.value?.transitions ?: emptyList()
                val updated = transitions.map {
                    if (it.leftVideoRecordId == fromUuid) it.copy(effectProvider = transition.effectProvider) else it
                }
                val index = ranges.indexOfFirst { it.mediaId == fromUuid } + 1
                var previousDuration = 0L
                for (range in ranges.take(index)) {
                    previousDuration += range.playDurationMs
                }
                rangesLiveData.value = RangesState(ranges, updated, previousDuration - 500L)
                restartThumbsJob()
            }
            setState(Preview(0L, false))
            return
        }
        if (mode is Trimmer) {
            // setState(Trimmer) must have filled trimRange and videoRecordToSave first, otherwise
            // this throws.
            val range = trimRange ?: throw IllegalStateException("New trim range must exist!")
            val recordToSave = videoRecordToSave ?: throw IllegalStateException("VideoRecordRage to save must exist!")
            // Only the trim bounds and rotation are copied. Every other field keeps the value it
            // had when Trimmer opened.
            recordToSave.playFromMs = range.playFromMs
            recordToSave.playToMs = range.playToMs
            recordToSave.rotation = range.rotation
            val index = getRanges().indexOfFirst { it.mediaId == recordToSave.mediaId }
            // If the clip has left the list meanwhile, nothing is replaced, but the mode still
            // returns to Preview.
            if (index > -1) {
                replaceRangeAt(index, recordToSave)
            }
            restartThumbsJob()
            setState(Preview(0L, false))
            return
        }
        // Example: with limits of 3000 and 60000 ms, totals from 2967 to 60033 are valid, 2966 is
        // NOT_ENOUGH, and 60034 is OUT_OF_RANGE.
        val rangesDuration = z1_2.g(getRanges())
        // 33 ms tolerance on both ends of the allowed duration
        val minDuration = trimRule.minVideoDurationMs - 33
        val maxDuration = trimRule.maxVideoDurationMs + 33
        val validation = if (rangesDuration in minDuration..maxDuration) {
            DurationValidation.VALID
        } else if (rangesDuration < minDuration) {
            DurationValidation.NOT_ENOUGH
        } else {
            DurationValidation.OUT_OF_RANGE
        }
        val event: Event<TrimResult>
        if (validation == DurationValidation.VALID) {
            for (range in getRanges()) {
                duration += range.playDurationMs
            }
            val sessionHelper = editorSessionHelper
            // The storage check takes the summed play duration of all clips and a factor of 1.0.
            if ((sessionHelper as SessionEditor).hasEnoughStorage(duration, 1.0f)) {
                event = Event(TrimmerProcessing)
                // Playback stops and any earlier worker is interrupted without posting a
                // cancellation event.
                pausePlayback()
                cancelProcessing(false)
                // Low-end devices with any source above 1080 x 1080 are handed to
                // VideoTrimWorker. Other devices save the session and post the result
                // directly.
                val isLowEndDevice = hardwareClassProvider.hardwareClass < HardwareClass.PERF_C3_MEDIUM
                // Each source is opened with MediaMetadataRetriever on the calling thread. The
                // check runs only after the low-end test, because && does not evaluate its right
                // side when the left side is false.
                val hasHighResolution = getRanges().any { isHighResolution(it) }
                if (isLowEndDevice && hasHighResolution) {
                    val thread = VideoTrimWorker(this)
                    thread.start()
                    hardwareCheckThread = thread
                } else {
                    // Effects and volumes are written on the IO dispatcher, while the ranges are
                    // saved on the calling thread.
                    viewModelScope.launch(Dispatchers.IO) {
                        saveEffects(this@VideoTrimmerViewModel)
                        saveVolumeChanges(this@VideoTrimmerViewModel)
                    }
                    (sessionHelper as SessionEditor).saveRanges(getRanges())
                    // postValue is delivered on a later main-loop pass. The TrimmerProcessing
                    // event set at the end of this method therefore reaches observers first, and
                    // the result follows it.
                    eventLiveData.postValue(Event(TrimmerResult(getRanges(), mediaSource)))
                }
            } else {
                event = Event(TrimmerFailure(InsufficientStorageError()))
            }
        } else {
            event = if (validation == DurationValidation.NOT_ENOUGH) {
                Event(TrimmerFailure(DurationTooShortError()))
            } else {
                Event(TrimmerFailure(DurationTooLongError()))
            }
        }
        // Reached on every path that leaves Preview processing: with Processing, or with a storage
        // or duration failure.
        eventLiveData.value = event
    }

    /**
     * Only the video player is resumed here. The audio player is started in preparePlayer.
     */
    fun startPlayback() {
        videoPlayer?.play(true)
        playStateLiveData.value = PlayState.PLAYING
    }

    /**
     * The player is acquired from the pool at a size derived from the output resolution and the
     * default aspect's ratio. If the player is not alive, the method only logs and the mode stays
     * as it was.
     */
    fun preparePlayer(surfaceHolder: SurfaceHolder, mediaSource: MusicTrack?) {
        val resolution = mediaResolutionProvider.settings.resolution
        val aspectRatio = getDefaultAspect().aspectRatio
        val size = mediaSizeResolver.calculateSizeForResolution(resolution, aspectRatio)
        val player = videoPlayerProvider.acquire(size)
        videoPlayer = player
        val repository = effectsRepository
        // Volumes are loaded before they are read below.
        repository.loadInitialVolumes()
        if (player.isPlaybackAlive()) {
            val originalVolume = repository.videoVolume
            val additionalVolume = repository.audioVolume
            videoPlayer?.setVolume(originalVolume)
            val ranges = applyVolume(getRanges(), additionalVolume)
            // The ranges are applied at the current playhead, or at 0 if no position was reported
            // yet.
            videoPlayer?.setVideoRanges(positionLiveData.value?.toInt() ?: 0, ranges)
            player.attachSurface(surfaceHolder)
            player.setSource(PlayerCallbackDispatcher(5, this))
            val transitions = rangesLiveData.value?.transitions ?: emptyList()
            // Transitions are applied as visual effects, and any music effects are cleared.
            player.setEffects(PlayerEffects(StackUtils.toStack(buildVisualEffects(getRanges(), transitions))))
            player.setMusicEffects(emptyList())
            if (mediaSource != null) {
                val uri = mediaSource.localUri
                this.mediaSource = mediaSource
                // A track with an end time reports its own duration. Otherwise the duration is
                // read from the file. A read that fails with IllegalArgumentException or
                // IOException is logged and yields null.
                val trackDuration: Long? = try {
                    if (mediaSource.hasEndTime) {
                        mediaSource.durationMs
                    } else {
                        val path = com.google.android.gms.internal.auth.n_2.F(uri).path
                        audioDurationExtractor.getDurationFromPath(path)
                    }
                } catch (e: IllegalArgumentException) {
                    val message = "DurationExtractor exception: ${e.message}"
                    Log.w("VideoTrimmerViewModel", message, null)
                    if (LogConfig.logger != null) {
                        SdkLog.log("VideoTrimmerViewModel", message)
                    }
                    null
                } catch (e: IOException) {
                    val message = "DurationExtractor exception: ${e.message}"
                    Log.w("VideoTrimmerViewModel", message, null)
                    if (LogConfig.logger != null) {
                        SdkLog.log("VideoTrimmerViewModel", message)
                    }
                    null
                }
                // Without a duration, the audio is neither prepared nor played, and totalDuration
                // keeps its old value.
                if (trackDuration != null) {
                    totalDuration = trackDuration
                    audioPlayer.prepareTrack(uri)
                    val position = positionLiveData.value ?: 0L
                    // Audio starts at the track position that matches the current timeline
                    // position, with the track start and looping applied.
                    audioPlayer.play(calculateTotalPosition(this, position))
                }
            }
            setState(Preview(0L, false))
            return
        }
        Log.w("VideoTrimmerViewModel", "Player error: Player is not prepared", null)
        if (LogConfig.logger != null) {
            SdkLog.log("VideoTrimmerViewModel", "Player error: Player is not prepared")
        }
    }

    /**
     * The seek goes 1 ms past the summed durations. For example, a third item after clips of 2000
     * and 3000 ms gives 5001. With nothing selected, takeWhile covers every item, and the seek
     * lands just past the end.
     */
    fun seekPlayerToSelected() {
        val items = selectableRangesLiveData.value ?: emptyList()
        var position = 0L
        for (item in items.takeWhile { !it.isSelected }) {
            position += item.item.playDurationMs
        }
        videoPlayer?.seekTo(position.toInt() + 1, false)
    }

    /**
     * Picking the already selected aspect does nothing, except for Original, which is re-applied
     * each time so that it picks up the current ranges. The list is rebuilt from the provider. An
     * aspect not in the list leaves nothing selected, unless there is only one aspect.
     */
    fun selectAspect(aspect: AspectSettings) {
        val items = aspectsLiveData.value ?: emptyList()
        val currentIndex = items.indexOfFirst { it.isSelected }
        val aspectIndex = items.indexOfFirst { it.item.javaClass == aspect.javaClass }
        if (currentIndex == aspectIndex && aspect !is EditorAspectSettings.Original) {
            return
        }
        val aspects = aspectsProvider.getAspectSettings().allAspects
        aspectsLiveData.value = aspects.mapIndexed { index, settings ->
            val isSelected = index == aspectIndex || aspects.size == 1
            if (isSelected && settings is EditorAspectSettings.Original) {
                settings.setVideoRanges(getRanges())
            }
            SelectableItem(settings, isSelected)
        }
    }

    /**
     * Cancels the previous save job before launching a new one on the IO dispatcher.
     */
    fun restartThumbsJob() {
        thumbsJob?.cancel(null)
        thumbsJob = viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            saveEffects(this@VideoTrimmerViewModel)
        }
    }

    /**
     * Without committed ranges there is nothing to change. Otherwise the clips get the new volume,
     * the player is reloaded at the current playhead, and the repository keeps the value for
     * saveVolumeChanges.
     */
    fun setAdditionalVolume(volume: Float) {
        val state = rangesLiveData.value ?: return
        val ranges = applyVolume(state.videos, volume)
        rangesLiveData.value = state.copy(videos = ranges)
        val player = videoPlayer
        if (player != null) {
            player.setVideoRanges(positionLiveData.value?.toInt() ?: 0, ranges)
        }
        effectsRepository.audioVolume = volume
    }

    fun setState(state: SessionState) {
        var newState = state
        savedPosition = positionLiveData.value ?: 0L
        when (state) {
            is Trimmer -> {
                // Both copies are null if the clip is not among the ranges. In that case the
                // player is left as it is, and a later applyChanges throws.
                val range = state.recordToTrim
                val uuid = range.mediaId
                val existing = getRanges().firstOrNull { it.mediaId == uuid }
                val recordToSave = existing?.copy()
                videoRecordToSave = recordToSave
                val trimmed = recordToSave?.copy()
                trimRange = trimmed
                rotationLiveData.value = trimmed?.rotation
                selectedRangeLiveData.value = range
                val rangeStart = durationBefore(getRanges(), uuid)
                val position = positionLiveData.value
                rangeStartDelta = if (position != null) position - rangeStart else 0L
                val indexed = getRanges().withIndex().firstOrNull { it.value.mediaId == videoRecordToSave?.mediaId }
                if (indexed != null) {
                    // The player gets this one clip, starting at 0 with no effects. Playback
                    // starts, and thumbnail collection begins for the clip.
                    val list = listOf(indexed.value)
                    videoPlayer?.setVideoRanges(0, list)
                    videoPlayer?.setEffects(PlayerEffects())
                    startPlayback()
                    updateVideoThumbs()
                }
            }

            is Preview -> {
                // True only when leaving Trimmer, because the mode has not been switched yet.
                if (isTrimming) {
                    // The video thumb handler is dropped, and updateVideoThumbs creates a new one
                    // the next time Trimmer opens.
                    videoThumbsHandler?.cancel()
                    videoThumbsHandler = null
                    val position = state.offsetMs
                    val ranges = getRanges()
                    val selected = selectedRangeLiveData.value
                    // With no selected clip, the player is reloaded at -1 and no seek is made.
                    val rangeStart = if (selected != null) calculateRangeStart(selected, position) else -1L
                    videoPlayer?.setVideoRanges(rangeStart.toInt(), ranges)
                    videoPlayer?.setEffects(
                        PlayerEffects(StackUtils.toStack(buildVisualEffects(ranges, buildTransitions(ranges)))),
                    )
                    val selectedRange = selectedRangeLiveData.value
                    if (selectedRange != null) {
                        val seekPosition = calculateRangeStart(selectedRange, position)
                        videoPlayer?.seekTo(seekPosition.toInt(), true)
                    }
                    // The position is reported directly, so positionLiveData and the selection
                    // update before the player reports its own position.
                    positionListener.onPositionChanged(rangeStart.toInt())
                    videoRecordToSave = null
                    trimRange = null
                }
                pausePlayback()
                val aspectsCount = aspectsLiveData.value?.size ?: 0
                // The flag records whether there is more than one aspect to choose from.
                newState = Preview(state.offsetMs, aspectsCount > 1)
            }

            is AspectsSelection -> pausePlayback()

            is Thumbs -> {
                // The working list starts as the committed clips without transitions, which
                // rebuilds selectableRangesLiveData.
                val current = rangesLiveData.value
                if (current != null) {
                    playbackRangesLiveData.value = RangesState(current.videos, emptyList())
                }
                // Seeks to the start of the clip the mode was opened for.
                val rangeStart = calculateRangeStart(state.selectedRange, 0L)
                videoPlayer?.seekTo(rangeStart.toInt(), true)
                pausePlayback()
            }

            is Transitions -> {
                val transition = state.selectedTransition
                pendingTransition = transition
                transitionsLiveData.value = markTransition(transition.effectProvider)
                val pending = pendingTransition
                if (pending != null) {
                    val fromUuid = pending.leftVideoRecordId
                    val toUuid = pending.rightVideoRecordId
                    val from = rangesLiveData.value?.videos?.firstOrNull { it.mediaId == fromUuid }
                    if (from != null) {
                        val fromDuration = from.playDurationMs
                        val fromEnd = from.playToMs
                        // preview at most 1250 ms of each range around the transition
                        val fromPart = from.copy(playFromMs = max(fromEnd - 1250L, fromEnd - fromDuration))
                        val to = rangesLiveData.value?.videos?.firstOrNull { it.mediaId == toUuid }
                        if (to != null) {
                            val toDuration = to.playDurationMs
                            val toStart = to.playFromMs
                            // Example: a right clip starting at 2000 with a duration of 3000 gives
                            // min(3250, 5000) = 3250.
                            val toPart = to.copy(playToMs = min(toStart + 1250L, toStart + toDuration))
                            transitionPreviewLiveData.value = RangesState(listOf(fromPart, toPart), listOf(pending))
                        }
                    }
                }
                // The preview plays for a real transition and stays paused for "none".
                if (transition.effectProvider.clazz != NoTransitionProvider::class.java) {
                    startPlayback()
                } else {
                    pausePlayback()
                }
            }
        }
        selectionLiveData.value = newState
        publishTimeline()
    }

    /**
     * With notify set, observers receive a cancellation failure. The worker is stopped either way.
     */
    fun cancelProcessing(notify: Boolean) {
        if (notify) {
            eventLiveData.value = Event(TrimmerFailure(ProcessingCancelledError()))
        }
        hardwareCheckThread?.interrupt()
        hardwareCheckThread = null
    }

    /**
     * Marks the clip at index in the selectable list and returns whether the mark moved. The seek
     * happens even when it did not move. The next change to playbackRangesLiveData rebuilds the
     * list and replaces this value.
     */
    fun selectAspectIndex(index: Int): Boolean {
        selectedIndex = index
        val items = selectableRangesLiveData.value ?: emptyList()
        val changed = index != items.indexOfFirst { it.isSelected }
        if (changed) {
            selectableRangesLiveData.value = items.mapIndexed { position, item ->
                item.copy(isSelected = position == index)
            }
        }
        seekPlayerToSelected()
        return changed
    }

    /** The timeline's new order of clips: kept as the committed ranges and handed to the player. */
    fun onTimelineChanged(playlist: RangesState) {
        // Transitions are rebuilt for the new order, keeping each left clip's provider. The player
        // is reloaded at the playlist's seek position.
        rangesLiveData.value = playlist.copy(transitions = buildTransitions(playlist.videos))
        applyRangesToPlayer(this, rangesLiveData.value!!)
        restartThumbsJob()
        publishTimeline()
    }

    /**
     * A clip not found is not added. Effects are still saved and the timeline republished.
     */
    fun replaceRange(range: VideoRecordRange) {
        val index = getRanges().indexOfFirst { it.mediaId == range.mediaId }
        if (index > -1) {
            replaceRangeAt(index, range)
        }
        restartThumbsJob()
        publishTimeline()
    }

    /**
     * Re-selecting the current aspect lets Original take the current ranges. The aspect is saved
     * now unless the aspect picker is open, in which case applyChanges saves it.
     */
    fun syncAspect() {
        val items = aspectsLiveData.value ?: emptyList()
        val selected = items.firstOrNull { it.isSelected } ?: return
        selectAspect(selected.item)
        if (selectionLiveData.value !is AspectsSelection) {
            saveSelectedAspect()
        }
    }

    /**
     * Needs a thumb source. The handler is created on first use, and each clip requests its whole
     * source span. When setParams reports true, the running collection stops and first frames are
     * collected anew. In Preview, a window around the playhead is requested as well.
     */
    fun updateAudioThumbs() {
        val source = audioThumbsSource ?: return
        if (audioThumbsHandler == null) {
            audioThumbsHandler = ThumbCollectorThread(context, ThumbResultHandler(audioThumbsCallback)).getHandler() as ThumbCollectorHandler
        }
        val requests = getRanges().map { range ->
            ThumbVideoRequestParams(range.mediaId, range.sourceUri, MediaTimeRange(0L, range.durationUs), range.rotation)
        }
        val request = ThumbRequestParams(source, ArrayList(requests))
        if (audioThumbsHandler?.setParams(request) == true) {
            val handler = audioThumbsHandler
            if (handler != null) {
                (handler.worker as ThumbCollectorThread?)?.stopCollection()
                handler.sendCommand(CollectFirstFramesMessage)
            }
        }
        if (selectionLiveData.value is Preview) {
            val position = positionLiveData.value ?: 0L
            val thumbsSource = audioThumbsSource ?: return
            val thumbRequests = buildThumbRequests(position, thumbsSource, getRanges(), false)
            audioThumbsHandler?.requestRanges(thumbRequests)
        }
    }

    /**
     * range holds the new trim bounds in source time, and the player position is made relative to
     * playFromMs. For example, playFromMs 2000 and position 3500 give 1500. When isSeekOnly is set,
     * the player ranges are left as they are.
     */
    fun handleRangeChange(range: Range<Long>, position: Long, shouldPause: Boolean, isSeekOnly: Boolean) {
        // Without a trim range, updated is null, the player position equals position, and only a
        // seek is made.
        val updated = trimRange?.copy(playFromMs = range.lower, playToMs = range.upper)
        trimRange = updated
        val playerPosition = position.toInt() - (updated?.playFromMs?.toInt() ?: 0)
        if (!isSeekOnly && updated != null) {
            videoPlayer?.setVideoRanges(playerPosition, listOf(updated))
        }
        videoPlayer?.seekTo(playerPosition, false)
        if (shouldPause) {
            pausePlayback()
        }
        seekVideoThumbs(position)
        publishTimeline()
    }

    /**
     * The handler is created even when there is no thumb source yet. Outside Trimmer, all clips
     * are requested.
     */
    fun updateVideoThumbs() {
        if (videoThumbsHandler == null) {
            videoThumbsHandler = ThumbCollectorThread(context, ThumbResultHandler(videoThumbsCallback)).getHandler() as ThumbCollectorHandler
        }
        val source = videoThumbsSource ?: return
        val ranges = trimRange?.let { listOf(it) } ?: getRanges()
        val requests = ranges.map { range ->
            ThumbVideoRequestParams(range.mediaId, range.sourceUri, MediaTimeRange(0L, range.durationUs), range.rotation)
        }
        val request = ThumbRequestParams(source, ArrayList(requests))
        if (videoThumbsHandler?.setParams(request) == true) {
            val handler = videoThumbsHandler
            if (handler != null) {
                (handler.worker as ThumbCollectorThread?)?.stopCollection()
                handler.sendCommand(CollectFirstFramesMessage)
            }
        }
        if (isTrimming) {
            val position = positionLiveData.value ?: 0L
            seekVideoThumbs(position)
        }
    }

    /**
     * A seek position of -1 is passed, and transitions are rebuilt with existing providers kept. A
     * selection pointing at this clip's id is moved to the new object.
     */
    fun replaceRangeAt(index: Int, range: VideoRecordRange) {
        val list = getRanges().toMutableList()
        list[index] = range
        rangesLiveData.value = RangesState(list, buildTransitions(list), -1L)
        val selected = selectedRangeLiveData.value
        if (selected?.mediaId == range.mediaId) {
            selectedRangeLiveData.value = range
        }
    }

    /**
     * Balances the observeForever call made in init.
     */
    override fun onCleared() {
        aspectsLiveData.removeObserver(aspectsObserver)
    }

    fun saveSelectedAspect() {
        val items = aspectsLiveData.value ?: emptyList()
        // first throws NoSuchElementException when no aspect is selected.
        val aspect = items.first { it.isSelected }.item
        val sessionEditor = sessionProvider.sessionHelper as SessionEditor
        sessionEditor.setAspect(aspect)
        val selectedAspect = sessionProvider.aspectHolder.items
        val savedAspect = sessionEditor.aspect()
        // The aspect is read back from the session, and the provider's default is used when the
        // session holds none.
        selectedAspect.value = (savedAspect ?: sessionProvider.aspectsProvider.getAspectSettings().default)
    }

    /**
     * windowed(2) yields one entry per adjacent pair, so 0 or 1 clips give none. Availability is
     * recomputed each time. For example, clips of 400 and 3000 ms give an unavailable transition.
     */
    fun buildTransitions(ranges: List<VideoRecordRange>): List<TransitionData> {
        if (!editorConfig.supportsTransitions) {
            return emptyList()
        }
        val transitions = rangesLiveData.value?.transitions ?: emptyList()
        return ranges.windowed(2).map { pair ->
            val from = pair[0]
            val to = pair[1]
            val existing = transitions.firstOrNull { it.leftVideoRecordId == from.mediaId }
            // a transition needs more than 500 ms on both sides
            val isAvailable = from.playDurationMs > 500L && to.playDurationMs > 500L
            TransitionData(from.mediaId, to.mediaId, isAvailable, existing?.effectProvider ?: NoTransitionProvider())
        }
    }

    /**
     * Example: with minRangeLength 1000, the tolerance is 500. For a clip spanning 4000 to 7000,
     * position 3600 keeps the selection but marks the playhead outside it, while position 3400
     * clears the selection.
     */
    fun updateSelectedRange(position: Long) {
        val range = selectedRangeLiveData.value ?: return
        val start = durationBefore(getRanges(), range.mediaId)
        val end = range.playDurationMs + start
        val tolerance = minRangeLength / 2
        if (start <= tolerance + position && end >= position - tolerance) {
            isPositionInSelectedRangeLiveData.value = start <= position && position <= end
            return
        }
        selectedRangeLiveData.value = null
    }

    /**
     * Devices below PERF_C3_MEDIUM also lose the session's slideshow directory contents, editor
     * session, aspect and cached thumb collectors. The volumes go back to -1 on every device.
     */
    fun clearSession() {
        val hasHardwareSupport = hasHardwareSupportLazy.value
        val repository = effectsRepository
        if (!hasHardwareSupport) {
            repository.videoVolume = -1.0f
            repository.audioVolume = -1.0f
            val sessionEditor = editorSessionHelper as SessionEditor
            Log.d("SessionEditor", "Clear slideshow")
            if (LogConfig.logger != null) {
                SdkLog.log("SessionEditor", "Clear slideshow")
            }
            // The directory is created if it is missing before E1_2.q receives it.
            val directory = File(sessionEditor.getSessionDirectory(), "slideshow")
            if (!directory.exists()) {
                directory.mkdirs()
            }
            E1_2.q(directory)
            sessionEditor.clearEditorSession()
            sessionEditor.setAspect(null)
            thumbCollectorsCache.releaseAll()
        }
        repository.videoVolume = -1.0f
        repository.audioVolume = -1.0f
    }

    fun buildToolbarActions(isEnabled: Boolean): ArrayList<SelectableItem<TrimmerAction>> {
        val hasAudio = z1_2.r(getRanges())
        val actions = arrayListOf(
            TrimmerAction.ROTATE,
            TrimmerAction.SPLIT,
            TrimmerAction.TRIM,
            TrimmerAction.DELETE,
        )
        if (hasAudio) {
            // Inserting at lastIndex, which is 3, gives ROTATE, SPLIT, TRIM, ADJUST_VOLUME,
            // DELETE.
            actions.add(actions.lastIndex, TrimmerAction.ADJUST_VOLUME)
        }
        val items = ArrayList<SelectableItem<TrimmerAction>>(actions.size)
        for (action in actions) {
            // ADJUST_VOLUME stays enabled even when the other actions are disabled.
            items.add(SelectableItem(action, isEnabled || action == TrimmerAction.ADJUST_VOLUME))
        }
        return items
    }

    /**
     * Providers are compared by class, so a new instance of the same provider still matches its
     * list entry.
     */
    fun markTransition(provider: TransitionEffectProvider<*>): ArrayList<SelectableItem<TransitionEffectProvider<*>>> {
        val list = transitionsLiveData.value ?: emptyList()
        return ArrayList(
            list.map {
                SelectableItem(it.item, it.item.clazz == provider.clazz)
            },
        )
    }

    fun getRanges(): List<VideoRecordRange> = rangesLiveData.value?.videos ?: emptyList()

    /**
     * The cast throws if aspectHolder has no value.
     */
    fun getDefaultAspect(): AspectSettings = sessionProvider.aspectHolder.items.value as AspectSettings

    /**
     * Example: after clips of 2000 and 3000 ms, the third clip with offset 0 gives 5001, and the
     * first clip gives just the offset.
     */
    fun calculateRangeStart(range: VideoRecordRange, offset: Long): Long {
        val duration = durationBefore(getRanges(), range.mediaId)
        return (if (duration != 0L) 1L + duration else 0L) + offset
    }

    /**
     * Returns one request per range, with MediaTimeRange.EMPTY for ranges outside the window. Ranges
     * are mapped to source time by adding playFromMs, except in trimmer mode, which already works
     * in source time.
     */
    fun buildThumbRequests(
        position: Long,
        source: ThumbConfig,
        ranges: List<VideoRecordRange>,
        isTrimmer: Boolean,
    ): ArrayList<MediaTimeRange> {
        // Example in Preview at speed 1: a 20000 ms source is raised to 60000, padded to 90000,
        // and a playhead at 10000 gives a window from -80000 to 100000.
        val speed = if (!isTrimmer) 1.0 / playbackSpeed else 1.0
        val visibleDuration = ceil(source.durationMs * speed).toLong()
        // request thumbs for at least one minute, padded by half on each side
        val padding = ((if (visibleDuration < 60000L) 60000L else visibleDuration) * 1.5f).roundToLong()
        val startTime = position - padding
        val endTime = position + padding
        val requests = ArrayList<MediaTimeRange>(ranges.size)
        var total = 0L
        for (range in ranges) {
            // Continuing that example, a first clip of 50000 ms with playFromMs 1000 requests 1000
            // to 51000. A second clip of 70000 ms with playFromMs 0 is cut at the window's end and
            // requests 0 to 50000.
            var rangeEnd = if (isTrimmer) range.durationUs else range.playDurationMs + total
            val request = if (rangeEnd >= startTime && total <= endTime) {
                val from = (if (startTime < total) total else startTime) - total
                if (endTime <= rangeEnd) {
                    rangeEnd = endTime
                }
                val to = rangeEnd - total
                val offset = if (isTrimmer) 0L else range.playFromMs
                MediaTimeRange(from + offset, to + offset)
            } else {
                MediaTimeRange.EMPTY
            }
            // The running total advances by play duration in both modes.
            total += range.playDurationMs
            requests.add(request)
        }
        return requests
    }

    fun handleVolumeChanges(isChanging: Boolean) {
        val message = "handleVolumeChanges. User is changing = $isChanging"
        Log.d("VideoTrimmerViewModel", message)
        if (LogConfig.logger != null) {
            SdkLog.log("VideoTrimmerViewModel", message)
        }
        // Only the first call of a gesture records the state, so the pause below does not
        // overwrite it.
        if (wasPlayingBeforeChange == null) {
            wasPlayingBeforeChange = playStateLiveData.value == PlayState.PLAYING
        }
        if (isChanging) {
            pausePlayback()
            return
        }
        if (wasPlayingBeforeChange == true) {
            // Playback resumes 250 ms after the gesture ends, if it was running when the gesture
            // began.
            viewModelScope.launch(Dispatchers.Main) {
                delay(250)
                startPlayback()
            }
        }
        wasPlayingBeforeChange = null
    }

    fun isHighResolution(range: VideoRecordRange): Boolean {
        val uri = range.sourceUri
        // A source that cannot be opened counts as 0 x 0, which is not high resolution. A failed
        // setDataSource releases the retriever before the error is caught.
        val retriever = runCatching {
            val metadataRetriever = MediaMetadataRetriever()
            try {
                metadataRetriever.setDataSource(context, uri)
            } catch (e: Exception) {
                metadataRetriever.release()
                throw e
            }
            MetadataRetrieverWrapper(metadataRetriever)
        }.getOrNull()
        val size = if (retriever != null) {
            // use closes the wrapper after reading the size.
            retriever.use { Pair(it.getWidth(), it.getHeight()) }
        } else {
            Pair(0, 0)
        }
        // more pixels than 1080 x 1080
        return size.first * size.second > 1166400
    }

    // The single-clip trimmer view's names: the clip being trimmed, the time label's formatter,
    // a range change, and the thumbnail strip's measures and loading.
    val videoInfo: VideoRecordRange? get() = trimRange
    val timeFormat: TimelineDurationFormatter get() = timelineDurationFormatter
    /**
     * Throws if there is no trim range and selectedIndex is outside the ranges.
     */
    val trimParams: VideoRecordRange get() = trimRange ?: getRanges()[selectedIndex]
    var thumbConfig: ThumbConfig?
        get() = videoThumbsSource
        set(value) { videoThumbsSource = value }

    fun onTrimRangeChanged(range: Range<Long>, position: Long, shouldPause: Boolean, isSeekOnly: Boolean) =
        handleRangeChange(range, position, shouldPause, isSeekOnly)

    /**
     * True when a thumb source exists and there is at least one clip to request.
     */
    fun canLoadThumbs(): Boolean = videoThumbsSource != null && (trimRange != null || getRanges().isNotEmpty())

    fun loadThumbs() = updateVideoThumbs()

    companion object {

        /** The ranges with [volume] as the volume of their additional audio. */
        @JvmStatic
        fun applyVolume(ranges: List<VideoRecordRange>, volume: Float) =
            ranges.map { it.copy(additionalAudioSourceVolume = volume) }

        @JvmStatic
        fun durationBefore(ranges: List<VideoRecordRange>, uuid: ParcelUuid): Long {
            var duration = 0L
            for (range in ranges.takeWhile { it.mediaId != uuid }) {
                duration += range.playDurationMs
            }
            return duration
        }

        @JvmStatic
        fun applyRangesToPlayer(vm: VideoTrimmerViewModel, state: RangesState) {
            val calculator = vm.timeCalculator
            val ranges = state.videos
            calculator.setRanges(ranges)
            val player = vm.videoPlayer
            if (player != null && player.isPlaybackAlive()) {
                player.setVideoRanges(state.seekPositionMs.toInt(), ranges)
                calculator.setRanges(ranges)
                if (vm.editorConfig.supportsTransitions) {
                    val effects = buildVisualEffects(ranges, state.transitions)
                    player.setEffects(PlayerEffects(StackUtils.toStack(effects)))
                }
            }
        }

        @JvmStatic
        fun saveEffects(vm: VideoTrimmerViewModel) {
            val ranges = vm.rangesLiveData.value
            val effects = if (ranges != null) {
                buildVisualEffects(ranges.videos, ranges.transitions)
            } else {
                emptyList()
            }
            val timedEffects = SessionUtils.toTimedEffects(effects)
            val sessionEditor = vm.editorSessionHelper as SessionEditor
            // The transitions (type 8) take the place of the session's transitions; its other effects stay.
            val saved = sessionEditor.deserializeEditorEffects()
            sessionEditor.serializeEditorEffects(saved.copy(effects = saved.effects.filter { it.type != 8 } + timedEffects))
        }

        @JvmStatic
        fun saveVolumeChanges(vm: VideoTrimmerViewModel) {
            val repository = vm.effectsRepository
            val originalVolume = repository.videoVolume
            val additionalVolume = repository.audioVolume
            val message = "saveVolumeChanges: original = $originalVolume, additional = $additionalVolume"
            Log.d("VideoTrimmerViewModel", message)
            if (LogConfig.logger != null) {
                SdkLog.log("VideoTrimmerViewModel", message)
            }
            val sessionEditor = vm.editorSessionHelper as SessionEditor
            sessionEditor.serializeEditorEffects(
                sessionEditor.deserializeEditorEffects().copy(
                    videoVolume = originalVolume,
                    additionalSourceVolume = additionalVolume,
                ),
            )
        }

        @JvmStatic
        fun calculateTotalPosition(vm: VideoTrimmerViewModel, position: Long): Long {
            val selectedRange = vm.trimRange ?: vm.getRanges().getOrNull(vm.selectedIndex)
            val previousDuration = if (selectedRange != null) {
                val duration = z1_2.D(
                    vm.getRanges()
                        .takeWhile { it.mediaId != selectedRange.mediaId }
                        .filter {
                            if (vm.isTrimming) it.type == SourceType.CAMERA else it.type != SourceType.CAMERA
                        },
                ).sum()
                if (vm.isTrimming) {
                    duration - (vm.trimRange?.playFromMs?.toInt() ?: 0)
                } else {
                    -duration
                }
            } else {
                0L
            }
            // Example: a 30000 ms track with fromMs 5000 and a total of 70000 gives loops 2 and
            // returns 10000 + 5000 = 15000. A total of 12000 returns 17000.
            val total = previousDuration + position
            val trackDuration = vm.totalDuration
            val loops = total / trackDuration
            val startPosition = vm.mediaSource?.fromMs ?: 0L
            return if (loops >= 1L) {
                abs(total % trackDuration) + startPosition
            } else {
                startPosition + total
            }
        }

        @JvmStatic
        fun buildVisualEffects(
            ranges: List<VideoRecordRange>,
            transitions: List<TransitionData>,
        ): ArrayList<TimedVisualEffect> {
            // A fresh calculator is used, so the shared timeCalculator is left unchanged.
            val calculator = TimeBundleCalculator()
            calculator.setRanges(ranges)
            val visualEffects = ArrayList<TimedVisualEffect>()
            for (transition in transitions) {
                var visualEffect: TimedVisualEffect? = null
                // "None" and unavailable transitions add no effect, so the result can be shorter
                // than the transition list.
                if (transition.effectProvider !is NoTransitionProvider && transition.available) {
                    // The index is the right clip's position, and the cut is at the start of its
                    // window.
                    val index = ranges.indexOfFirst { it.mediaId == transition.leftVideoRecordId } + 1
                    val position = calculator.findWindowStart(index)
                    // the effect spans 250 ms before and after the cut
                    val startBundle = calculator.getTimeBundleFromTotalPosition(position - 250)
                    val endBundle = calculator.getTimeBundleFromTotalPosition(position + 250)
                    val drawable = transition.effectProvider.provide() as EffectRendererFactory
                    // Each end bundle is paired with the total position given by findWindowStart
                    // of its width plus its height.
                    visualEffect = TimedVisualEffect(
                        drawable,
                        startBundle,
                        calculator.findWindowStart(startBundle.width) + startBundle.height,
                        endBundle,
                        calculator.findWindowStart(endBundle.width) + endBundle.height,
                    )
                }
                if (visualEffect != null) {
                    visualEffects.add(visualEffect)
                }
            }
            return visualEffects
        }
    }
}

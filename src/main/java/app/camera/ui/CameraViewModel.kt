package app.camera.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.camera.effects.CameraAREffectHandler as ArEffectHandler
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import app.camera.effects.CameraConfig
import app.camera.effects.CameraSettings
import app.camera.effects.GalleryThumbsController
import camera.FloatingPipLayout
import camera.FullScreenPipLayout
import camera.PipLayout
import camera.SplitPipLayout
import app.camera.effects.TimerActionProvider
import app.camera.effects.TimerStateProvider
import app.camera.effects.TimerEntry
import app.editor2.AddEffect
import capture.GalleryItem
import capture.MuteMicConfig
import capture.NotEnoughStorage
import capture.PredefinedVideoInfo
import capture.RecordedVideos
import capture.RecordingLimitReached
import app.editor2.CheckableSimpleGalleryResource
import app.media3.TrackData
import com.google.android.gms.internal.measurement.Z1_2
import app.gallery.host.BaseViewModel
import app.gallery.host.SessionHandler
import app.gallery.host.OnceValue as Event
import common.Speed
import app.license.Platform
import alert.dialog.AlertDialogHelper as ConfirmationDialogProvider
import app.effects.media.AspectRatioProvider
import app.effects.media.ImageLoader
import app.effects.media.ImageToVideoMakerImpl as ImageToVideoMaker
import app.effects.media.EffectPosition
import app.utils.LogConfig
import delegates.SelectedTrackDelegate
import app.hardware.DispatcherHolder
import app.hardware.HardwareClassProvider
import app.hardware.HardwareClassSource as MediaResolutionProvider
import encoding.BitrateCalculator
import gallery.resources.GalleryResource
import gallery.resources.ImageGalleryResource
import app.gallery.SimpleMediaDataProvider
import gallery.resources.VideoGalleryResource
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dispatch2.EventObserver
import app.editor.state.StateCollector
import app.util4.SdkLog
import app.media3.TrackSessionStore
import media.LastMediaResourceProvider
import app.media3.MediaValidator
import app.media3.CheckableData
import app.media3.TrackDataValidator
import app.media3.FileStatus
import parcel.MusicPlaybackParams
import pip.PredefinedPipVideo
import app.editor5.ExoAudioPlayer as AudioPlayer
import playback.SlideshowSettings
import app.camera.util.CameraImageUtils
import camera.reset.ContextHolder
import recording.RecordingModesProvider
import recording.SlideshowVideoDurationProvider
import app.tasks.DispatchTask
import sdk.AudioCaptureMode
import app.camera.device.CameraFacing
import session.EncoderStartRequest
import app.sdk.SdkManagerProvider
import app.camera.session.CameraSessionStore
import app.support.JsonFiles
import app.track.ResolutionCalculator as MediaSizeResolver
import ui.ContextUtils
import app.media7.MediaDurationReader
import app.media7.MediaFileNameHelper
import video.VideoCodecProfile
import app.media7.MediaInfo
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import app.gallery.MediaItem
import app.gallery.ImageResource
import app.gallery.VideoResource
import app.core.effects.MaskEffect
import app.core.media.GalleryPreview
import app.core.media.LoadingGalleryPreview
import app.core.media.NoGalleryPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.delay

class CameraViewModel(
    val cameraConfig: CameraConfig,
    val launchedFromEditor: Boolean,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    val trackDataValidator: TrackDataValidator,
    val timerActionProvider: TimerActionProvider,
    val timerStateProvider: TimerStateProvider,
    val resetDialogProvider: ContextHolder,
    val predefinedPictureInPictureVideo: PredefinedPipVideo,
    val appContext: Context,
    @JvmField
    val arEffectHandler: ArEffectHandler,
    @JvmField
    val cameraSessionHelper: CameraSessionStore,
    @JvmField
    val audioTrackHolder: TrackSessionStore,
    val audioPlayer: AudioPlayer,
    val lastMediaResourceProvider: LastMediaResourceProvider,
    val imageToVideoMaker: ImageToVideoMaker,
    val mediaSizeResolver: MediaSizeResolver,
    val mediaResolutionProvider: MediaResolutionProvider,
    val slideshowVideoDurationProvider: SlideshowVideoDurationProvider,
    val hardwareClassProvider: HardwareClassProvider,
    val musicTrackProvider: SessionHandler,
    val mediaContentProvider: SessionHandler,
    val musicPlaybackParams: MusicPlaybackParams,
    @JvmField
    val checkableThumbsHolder: GalleryThumbsController,
    val cameraPreferenceManager: CameraSettings,
    val videoValidator: MediaValidator,
    val imageValidator: MediaValidator,
    val pipLayoutProvider: ContextHolder,
    val launchMode: Int,
    val simpleMediaDataProvider: SimpleMediaDataProvider,
    val muteMicConfig: MuteMicConfig,
    val videoDurationExtractor: MediaDurationReader,
    val audioDurationExtractor: MediaDurationReader,
    val aspectRatioProvider: AspectRatioProvider,
    val recordingModesProvider: RecordingModesProvider,
    val sdkManagerProvider: SdkManagerProvider,
    val bundle: Bundle,
    val mediaFileNameHelper: MediaFileNameHelper
) : BaseViewModel() {

    var isPreviewStarted: Boolean = false
    var countdownSeconds: Int = 0
    var recordingStartTime: Long = 0L
    var isEffectLocked: Boolean = false
    @set:JvmName("setEffectIntensityProperty")
    var effectIntensity: Int = 0
    var isCapturePending: Boolean = false
    /**
     * The delayed stop's name for [isCapturePending]: the record tap sets it while a too-short
     * chunk's stop waits, and the delayed stop clears it so that later taps stop again.
     */
    var isAudioEnabled: Boolean
        get() = isCapturePending
        set(value) { isCapturePending = value }
    var durationIndex: Int = 0
    var isTimerRunning: Boolean = false
    @set:JvmName("setBeautyIntensityProperty")
    var beautyIntensity: Float = 0.0f
    var timerJob: Job? = null
    var previewJob: Job? = null
    var lastBackgroundResource: GalleryResource? = null
    var isTimerUsed: Boolean = false
    var availableRecordingDuration: Long = 0L

    // Unsynchronized lazy. The first read happens in the init block below on the constructing
    // thread, and later reads return the cached value.
    private val isArAvailable: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        Platform.license().supportsFaceAR && !Platform.license().faceARonlyForPhotoEditor
    }

    init {
        // Restore the max duration saved with the session, else fall back to the configured durations
        val sessionFile = cameraSessionHelper.lastSessionProvider.getSessionFile()
        val durationJson = JsonFiles.readJsonObject(sessionFile).optJSONObject("maxCameraVideoDuration")
        val savedMaxDuration: Long? = if (durationJson != null) {
            // A missing or non-numeric key yields null instead of throwing.
            runCatching { durationJson.getLong("maxCameraVideoDuration") }.getOrNull()
        } else {
            null
        }
        // A saved value of zero or less is treated as absent. The fallback is the last configured
        // duration, or the current max if the list is empty.
        if (savedMaxDuration != null && savedMaxDuration > 0L) {
            cameraConfig.maxRecordedTotalVideoDurationMs = savedMaxDuration
        } else {
            cameraConfig.maxRecordedTotalVideoDurationMs = cameraConfig.videoDurations.lastOrNull() ?: cameraConfig.maxRecordedTotalVideoDurationMs
        }
        if (!isArAvailable) {
            // Without AR, the SDK's effect player is disabled for this screen.
            sdkManagerProvider.get().g.playbackStop()
        }
        // Masks are applied on the IO dispatcher too (CameraEffectListener), so the screen's state is reset on the main thread.
        arEffectHandler.onEffectChanged = { mainHandler.post(::resetState) }
    }

    val predefinedVideoInfo: PredefinedVideoInfo? = run {
        val pipVideo = predefinedPictureInPictureVideo
        val videoUri = pipVideo.uri
        var info: PredefinedVideoInfo? = null
        // An empty Uri skips validation entirely. Any failure leaves info null, which turns
        // picture-in-picture mode off, because isPipMode requires a non-null value.
        if (videoUri != Uri.EMPTY && videoValidator.validate(videoUri) == FileStatus.VALID_FILE) {
            try {
                val duration = videoDurationExtractor.getDurationFromUri(appContext, videoUri)
                info = PredefinedVideoInfo(pipVideo, duration)
            } catch (e: IllegalArgumentException) {
                Log.w("CameraVM", "Cannot extract duration", e)
                if (LogConfig.instance != null) {
                    SdkLog.log("CameraVM", "Cannot extract duration")
                }
            } catch (e: IOException) {
                Log.w("CameraVM", "Cannot extract duration", e)
                if (LogConfig.instance != null) {
                    SdkLog.log("CameraVM", "Cannot extract duration")
                }
            }
        }
        info
    }

    val photoResult = MutableLiveData<Any>()
    val recordedVideos = RecordedVideos(cameraConfig.minRecordedTotalVideoDurationMs)
    /** The recorded clips as the screen reads them (pushed and deleted last first). */
    val recordsStack: RecordedVideos get() = recordedVideos
    /** The clips a gallery session started with. */
    var initialRecords: List<MediaInfo> = emptyList()
    val recordingProgress = MutableLiveData<Any>()
    // Reads maxVideoDuration after the first init block has replaced it with the restored or
    // fallback value, so it must stay below that block.
    val maxDuration = MutableLiveData<Long>(cameraConfig.maxRecordedTotalVideoDurationMs)

    // The initializer writes the backing field directly, so this setter never runs during
    // construction. Later assignments rebuild the layouts only when the value actually changes,
    // keeping the previously selected index; if nothing was selected (index -1), the first layout
    // is selected.
    internal var screenParams: ScreenSizeParams = ScreenSizeParams(0, previewSize())
        set(value) {
            if (field != value) {
                field = value
                val layouts = pipLayouts
                val items = layouts.value ?: emptyList()
                val selectedIndex = items.indexOfFirst { it.checked }
                layouts.value = createPipLayouts(maxOf(0, selectedIndex))
            }
        }
    internal val layoutState: ScreenSizeParams get() = screenParams
    internal fun setLayoutState(value: ScreenSizeParams) { screenParams = value }

    // Must stay below screenParams, because createPipLayouts reads screenParams and property
    // initializers run in declaration order.
    val pipLayouts = MutableLiveData<List<CheckableData<PipLayout>>>(createPipLayouts(0))
    val isMicLocked = MutableLiveData<Boolean>()
    val micLockedState = isMicLocked.distinctUntilChanged()
    val stateObserver = EventObserver(7, this)
    val cameraState = MutableLiveData<CameraViewState>()
    val recordingResult = MutableLiveData<Any>()
    val galleryOpenEvent = MutableLiveData<Any>()
    val editorOpenEvent = MutableLiveData<Any>()
    val errorEvent = MutableLiveData<Any>()
    val recordingLimitEvent = MutableLiveData<Event<Any>>()
    val effectsLoading = arEffectHandler.effectsLoading
    val isEffectPlayerReady = arEffectHandler.isEffectPlayerReady

    // Re-combines the background effect and weatherman values whenever either of them changes
    val backgroundEffectState: MediatorLiveData<Any?> = run {
        val backgroundEffect = arEffectHandler.greenScreenActive.asLiveData()
        val weatherman = arEffectHandler.weathermanActive.asLiveData()
        // The two flags combined into the BackgroundFeatureState that the camera screen reads.
        val combiner = di.modules.DefinitionFactory(18)
        val combined = MediatorLiveData<Any?>()
        // Each source's observer combines its new value with the latest value of the other source.
        combined.addSource(backgroundEffect) { combined.value = combiner(it, weatherman.value) }
        combined.addSource(weatherman) { combined.value = combiner(backgroundEffect.value, it) }
        combined
    }

    val beautyState = arEffectHandler.beautificationState
    val maskState = arEffectHandler.maskState
    val masks = arEffectHandler.effectItems
    val selectedMask = arEffectHandler.maskEffectState
    val focusEvent = MutableLiveData<Any>()
    val zoomLevel = MutableLiveData<Any>()
    val speed = MutableLiveData<Speed>(DEFAULT_SPEED)

    val cameraFacing: MutableLiveData<CameraFacing> = run {
        val preferenceManager = cameraPreferenceManager
        val config = preferenceManager.config
        val rememberFacing = config.isSaveLastCameraFacing
        val frontByDefault = config.isStartFrontFacingFirst
        val isFront = if (rememberFacing) {
            // The default applies when the preference has never been written.
            CameraImageUtils.getPreference(preferenceManager.preferences.sharedPreferences, "PREFERENCE_FACING", frontByDefault) as Boolean
        } else {
            frontByDefault
        }
        MutableLiveData(if (isFront) CameraFacing.FRONT else CameraFacing.BACK)
    }

    val isFlashOn = MutableLiveData<Boolean>(false)
    val micMutedState = MutableLiveData<Boolean>(false)
    val resetDialogEvent = MutableLiveData<Any>()
    val effectsNotReadyEvent = MutableLiveData<Event<Unit>>()
    val confirmationEvent = MutableLiveData<Any>()
    val closeEvent = MutableLiveData<Any>()
    val permissionEvent = MutableLiveData<Any>()
    val musicEvent = MutableLiveData<Any>()
    val toastEvent = MutableLiveData<Any>()
    val countdown = MutableLiveData<Int>(0)
    val modeEvent = MutableLiveData<Event<VideoRecordingMode>>()
    val recordingEvent = MutableLiveData<Event<Boolean>>(Event(false))
    val backgroundColor = MutableLiveData<Int>(Color.BLACK)
    val delayedAction = DispatchTask(8, this)
    val mainHandler = Handler(Looper.getMainLooper())
    var isInitialLaunch: Boolean = true
    // The mask that the config names starts once, on the first view; the fragment clears the flag.
    var shouldAutoStartMask: Boolean = cameraConfig.autoStartLocalMask != null
    // PiP settings open on start once per view model; the fragment clears the flag.
    var pipSettingsPending: Boolean = true

    @Suppress("UNCHECKED_CAST")
    val galleryResources = checkableThumbsHolder.thumbs as LiveData<List<CheckableSimpleGalleryResource>>

    val selectedThumbs = MutableLiveData<Any>()
    val thumbsState = MediatorLiveData<Any>()
    val audioTrack = audioTrackHolder.currentTrack
    var selectedTrackData: TrackData? by SelectedTrackDelegate(this)
    val isLoading = MutableLiveData<Boolean>(false)
    var isFirstResume: Boolean = true
    var excludedVideos: List<MediaInfo> = emptyList()
    var currentMode: VideoRecordingMode = defaultMode()
    var selectedSpeed: Speed = DEFAULT_SPEED
    val weathermanHint = MutableLiveData<Boolean>()
    // Read once at construction. Later config changes are not reflected here.
    var areEffectsEnabled: Boolean = arEffectHandler.effectsConfigProvider.config().areEffectsEnabled
    val trackObserver = StateCollector(14, this)
    val sessionObserver = CameraSessionObserver(this)
    var slideshowState: CaptureStage = SlideshowState.IDLE
    var recordingState: CaptureStage = RecordingIdle
    var captureState: CaptureState = CaptureState.IDLE
    val cameraRunning = MutableLiveData<Boolean>(false)

    // The camera's settings kept while a gallery session runs, restored when it ends.
    var isGallerySession: Boolean = false
    var savedRecordMode: VideoRecordingMode = currentMode
    var savedFlashEnabled: Boolean = false
    var savedSpeed: Speed = DEFAULT_SPEED
    var savedDurationIndex: Int = 0
    var savedZoom: Float = 0.0f
    var hadActiveEffect: Boolean = false

    // The states that the camera screen shows, under the names its observers read (CameraFragment):
    // the overlay's buttons (BindingObserver kinds 0-10) and the screen's events (CameraObserver,
    // CameraEventObserver, CameraStateObserver kinds).
    val musicState: LiveData<Boolean> = audioTrack.map { it != null }
    val countdownState: LiveData<Int> = countdown
    val torchEnabled: LiveData<Boolean> = isFlashOn.map { it && cameraFacing.value == CameraFacing.BACK }
    val greenScreenState: LiveData<Boolean> = arEffectHandler.greenScreenActive.asLiveData()
    val weathermanState: LiveData<Boolean> = arEffectHandler.weathermanActive.asLiveData()
    val colorEffectState: LiveData<Boolean> = arEffectHandler.colorEffectApplied
    val pipLayoutMode = MutableLiveData<Int>(0)
    val permissionsState = MutableLiveData<Event<GalleryThumbnail>>()
    val effectsState = MutableLiveData<Event<Any>>()
    val timerCountdown = MutableLiveData<Event<Boolean>>()
    val cameraSwitchState = MutableLiveData<Event<Unit>>()
    val nextButtonState = MutableLiveData<Event<Unit>>()
    val flashlightState = MutableLiveData<Event<List<Long>>>()
    val recordingTimeline = MutableLiveData<Any>()
    /** The countdown chosen for the timer. */
    val timerState = MutableLiveData<TimerEntry>()

    // This block runs after every property above is initialized. resetState and defaultMode read
    // modeEvent, cameraState, slideshowState, recordingState and predefinedVideoInfo, so it must
    // remain below them.
    init {
        // modeEvent has to be set before resetState, because the speed and mute-mic buttons are
        // shown only when its content is the video mode.
        modeEvent.value = Event(defaultMode())
        resetState()
        // In picture-in-picture mode the microphone starts muted. Since it is muted, the lock
        // computed in setMicMuted stays false at this point.
        setMicMuted(isPipMode())
        // The PiP video reaches the camera's render thread, which plays it beside the camera.
        if (isPipMode()) sdkManagerProvider.get().pipVideo = app.camera.pip.PipSourceItem(predefinedPictureInPictureVideo.uri)
    }

    /** Hands the effect handler's failed effect loads on to the screen's error events. */
    private val effectErrorObserver = androidx.lifecycle.Observer<Event<Throwable>> { errorEvent.value = it }

    init {
        arEffectHandler.errorEvent.observeForever(effectErrorObserver)
    }

    /** The record button's hold-drag zoom (DispatchingTouchListener): [level] from 0 (none) to 1000 (the camera's most). */
    fun setCameraSetting(level: Int) = setZoom(level / 1000f)

    /** The camera's zoom, from 0 (none) up (the overlay's zoom bar and the record button's drag). */
    fun setZoom(zoom: Float) {
        sdkManagerProvider.get().setZoom(zoom)
        zoomLevel.value = zoom
    }

    /** The effects a saved clip records (the mask and effect names of buildEffectParams). */
    fun orderedOverlayTags(): ArrayList<String> = buildEffectParams()

    fun buildEffectParams(): ArrayList<String> {
        val params = ArrayList<String>()
        val handler = arEffectHandler
        // A mask name is added only when a non-empty effect or beauty is active and a mask is
        // selected.
        if (handler.currentEffect != handler.getEmptyEffect() || handler.beautificationState.value?.value == true) {
            val mask = selectedMask.value
            if (mask != null) {
                // The part after the last slash, or the whole Uri if it has none. Example:
                // "effects/Foo" gives "Foo".
                val name = mask.getEffectInfo().path.substringAfterLast("/")
                params.add("mask:$name")
            }
        }
        if (handler.selectedEffect != handler.noneEffect) {
            val name = handler.selectedEffect.uri.substringAfterLast("/")
            params.add("color:$name")
        }
        val currentSpeed = speed.value ?: DEFAULT_SPEED
        val speedName = appContext.getString(SpeedOption.fromSpeed(currentSpeed).titleRes)
        params.add("speed:$speedName")
        params.add("timer:$isTimerUsed")
        return params
    }

    // Each item is validated on the caller's dispatcher, and each update is posted to the main
    // thread separately, so thumbs update one by one.
    suspend fun validateResources(items: ArrayList<GalleryItem>, imageLoader: ImageLoader) {
        for (item in items) {
            val validated = validateResource(item.resource, imageLoader)
            val updated = item.copy(resource = validated)
            withContext(Dispatchers.Main) {
                checkableThumbsHolder.update(updated)
            }
        }
    }

    fun isModeSwitchAvailable(): Boolean {
        if (isPipMode()) {
            return false
        }
        // Switching needs both video and photo modes, and is never available in picture-in-picture
        // mode.
        return recordingModesProvider.modes.containsAll(setOf(VideoRecordingMode.VIDEO, VideoRecordingMode.PHOTO))
    }

    fun requireSpeed(): Speed {
        // Throws only if speed was explicitly set to null, since it starts at DEFAULT_SPEED.
        return speed.value ?: throw IllegalStateException("'speed' must be set!")
    }

    fun handleState(newState: CameraViewState) {
        var state = newState
        val message = "handleState = $newState"
        Log.d("CameraVM", message)
        if (LogConfig.instance != null) {
            SdkLog.log("CameraVM", message)
        }
        val facing = cameraFacing
        val config = cameraConfig
        // For recording, capturing and timer states, the incoming view state is discarded and
        // rebuilt here. The flash button is visible only on the back camera.
        when (newState) {
            is RecordingVideo -> {
                val zoomEnabled = config.isZoomEnabled
                val flashVisible = config.supportsFlashlight && facing.value == CameraFacing.BACK
                state = RecordingVideo(
                    CameraStates(
                        isZoomEnabled = zoomEnabled,
                        isFlashButtonVisible = flashVisible,
                        controlsVisibility = View.INVISIBLE,
                        bottomBarVisibility = View.INVISIBLE
                    )
                )
            }
            is VideoRecordingStartState -> {
                val zoomEnabled = config.isZoomEnabled
                val flashVisible = config.supportsFlashlight && facing.value == CameraFacing.BACK
                state = VideoRecordingStartState(
                    CameraStates(
                        isZoomEnabled = zoomEnabled,
                        isFlashButtonVisible = flashVisible,
                        controlsVisibility = View.INVISIBLE,
                        bottomBarVisibility = View.INVISIBLE
                    )
                )
            }
            is VideoTimerState -> {
                // INVISIBLE keeps the mode switcher's space in the layout while the timer runs.
                // GONE is used when the switcher is never available.
                val visibility = if (isModeSwitchAvailable()) View.INVISIBLE else View.GONE
                state = VideoTimerState(CameraStates(modeSwitcherVisibility = visibility))
            }
            is VideoTimerTickState -> {
                val tick = newState.tick
                val visibility = if (isModeSwitchAvailable()) View.INVISIBLE else View.GONE
                state = VideoTimerTickState(tick, CameraStates(modeSwitcherVisibility = visibility))
            }
            is PhotoTimerState -> {
                val visibility = if (isModeSwitchAvailable()) View.INVISIBLE else View.GONE
                state = PhotoTimerState(CameraStates(modeSwitcherVisibility = visibility))
            }
            is PhotoTimerTickState -> {
                val tick = newState.tick
                val visibility = if (isModeSwitchAvailable()) View.INVISIBLE else View.GONE
                state = PhotoTimerTickState(tick, CameraStates(modeSwitcherVisibility = visibility))
            }
            is CapturingPhotoState -> {
                val zoomEnabled = config.isZoomEnabled
                val flashVisible = config.supportsFlashlight && facing.value == CameraFacing.BACK
                state = CapturingPhotoState(
                    CameraStates(
                        isZoomEnabled = zoomEnabled,
                        isFlashButtonVisible = flashVisible,
                        controlsVisibility = View.INVISIBLE,
                        bottomBarVisibility = View.INVISIBLE
                    )
                )
            }
            is PhotoCapturingStartState -> {
                val zoomEnabled = config.isZoomEnabled
                val flashVisible = config.supportsFlashlight && facing.value == CameraFacing.BACK
                state = PhotoCapturingStartState(
                    CameraStates(
                        isZoomEnabled = zoomEnabled,
                        isFlashButtonVisible = flashVisible,
                        controlsVisibility = View.INVISIBLE,
                        bottomBarVisibility = View.INVISIBLE
                    )
                )
            }
            is NormalState -> {
                // Returning to the normal state always clears the slideshow stage.
                slideshowState = SlideshowState.IDLE
            }
            else -> Unit
        }
        cameraState.value = state
    }

    fun handleWeathermanHint() {
        if (isWeathermanActive()) {
            val preferences = cameraPreferenceManager.preferences
            // The hint is shown at most once. The stored flag is read, then set to false.
            val showHint = CameraImageUtils.getPreference(preferences.sharedPreferences, "WEATHERMAN_SHOW_HINT", true) as Boolean
            weathermanHint.postValue(showHint)
            CameraImageUtils.putPreference(preferences.sharedPreferences, "WEATHERMAN_SHOW_HINT", false)
        }
    }

    fun canStartRecording(): Boolean {
        // Estimates how many seconds of video still fit into the free space
        val availableBits = StatFs(cameraSessionHelper.getOutputDirectory().path).availableBytes * 8.0f
        val size = previewSize()
        val width = size.width
        val height = size.height
        val speedValue = requireSpeed().value
        // Only 80% of the free space is counted. Example: 1,000,000,000 free bytes give 8e9 bits.
        // With a calculated rate plus 131072 of 10,000,000 per second, that is floor(800 * 0.8) =
        // 640 seconds, stored below as 640000 ms.
        val seconds = floor(
            availableBits / (BitrateCalculator.calculate(width, height, VideoCodecProfile.H264_BASELINE, speedValue, false) + 131072) * 0.8f
        ).toLong()
        // Updated on every call, even when the recording state is not idle.
        availableRecordingDuration = TimeUnit.MILLISECONDS.convert(seconds, TimeUnit.SECONDS)
        // The limit event is posted only while idle. In other states the method returns false
        // silently.
        if (recordingState is RecordingIdle) {
            val recorded = recordedVideos.totalDuration()
            val max = maxRecordingDuration()
            val minRemaining = cameraConfig.minRecordedChunkVideoDurationMs
            // Both the recorded total and the free space must leave at least minRemainingDuration.
            // Example: max 60000, minRemaining 1000, recorded 59500 gives 59500 < 59000, which is
            // false, so the limit event fires.
            val canRecord = recorded < max - minRemaining && availableRecordingDuration > minRemaining
            if (!canRecord) {
                recordingLimitEvent.value = Event(RecordingLimitReached())
            }
            if (canRecord) {
                return true
            }
        }
        return false
    }

    fun canCreateSlideshow(): Boolean {
        if (slideshowState == SlideshowState.IDLE) {
            val recorded = recordedVideos.totalDuration()
            val max = maxRecordingDuration()
            val durationProvider = slideshowVideoDurationProvider
            // The slideshow length must fit in the duration left. Example: max 60000, recorded
            // 50000, slideshow 12000 does not fit.
            val fitsDuration = durationProvider.scope.get<SlideshowSettings>().videoDuration <= max - recorded
            val limitEvent = recordingLimitEvent
            if (!fitsDuration) {
                limitEvent.value = Event(RecordingLimitReached())
            }
            if (fitsDuration) {
                val slideshowDuration = durationProvider.scope.get<SlideshowSettings>().videoDuration
                val sessionHelper = cameraSessionHelper
                val availableBits = StatFs(sessionHelper.getOutputDirectory().path).availableBytes * 8.0f
                val resolution = mediaResolutionProvider.settings.resolution
                val size = sessionHelper.mediaSizeResolver.calculateSizeForResolution(resolution, sessionHelper.aspectRatioProvider.obtainAspectRatio())
                // Uses half of the free space, speed 1.0, and the session's own resolution and
                // aspect ratio, unlike the 80% and current speed used in canStartRecording.
                val seconds = floor(
                    availableBits / (BitrateCalculator.calculate(size.width, size.height, VideoCodecProfile.H264_BASELINE, 1.0f, false) + 131072) * 0.5f
                ).toLong()
                val fitsStorage = slideshowDuration <= TimeUnit.MILLISECONDS.convert(seconds, TimeUnit.SECONDS)
                // Storage is checked only after the duration fits, so at most one of the two limit
                // events is posted per call.
                if (!fitsStorage) {
                    limitEvent.value = Event(NotEnoughStorage())
                }
                if (fitsStorage) {
                    return true
                }
            }
        }
        return false
    }

    fun isBeautyEnabled(): Boolean {
        val event = beautyState.value
        return event != null && event.value
    }

    /** A background (green screen) effect is on. */
    fun isBackgroundEnabled(): Boolean = arEffectHandler.greenScreenActive.value

    fun isWeathermanActive(): Boolean {
        return arEffectHandler.weathermanActive.value && isBackgroundEffectAvailable()
    }

    fun runWhenEffectsReady(function: () -> Unit) {
        // Runs immediately whenever AR is available. Otherwise it runs only once the effect player
        // reports ready, and posts effectsNotReadyEvent instead.
        if (!isArAvailable && isEffectPlayerReady.value != true) {
            effectsNotReadyEvent.value = Event(Unit)
            return
        }
        function()
    }

    fun requestBackgroundEffectFeatureResources() {
        // Returns early only when both the availability check and the feature-support check fail.
        if (!isBackgroundEffectAvailable() && !arEffectHandler.isBackgroundFeatureSupported) {
            return
        }
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            loadBeautyEffects(this@CameraViewModel)
        }
    }

    fun resetState() {
        val videoMode = VideoRecordingMode.VIDEO
        val config = cameraConfig
        val effectsName = config.effectsName
        val modes = modeEvent
        val speedVisible = if (config.supportsSpeedRecording && !isPipMode()) {
            modes.value?.value == videoMode
        } else {
            false
        }
        val timerVisible = config.isTimerEnabled && !isPipMode()
        val muteMicVisible = if (config.supportsMuteMic) {
            modes.value?.value == videoMode
        } else {
            false
        }
        val pipMode = isPipMode()
        val modeSwitcherVisibility = if (isModeSwitchAvailable()) View.VISIBLE else View.GONE
        val hasTimerOptions = !timerStateProvider.timerStates.isEmpty()
        val zoomEnabled = config.isZoomEnabled
        val flashVisible = config.supportsFlashlight && cameraFacing.value == CameraFacing.BACK
        val hasEffects = !effectsName.isNullOrEmpty()
        val handler = arEffectHandler
        val maskVisible = hasEffects && isArAvailable && handler.effectsConfigProvider.config().areEffectsEnabled
        val backgroundFeatureSupported = handler.isBackgroundFeatureSupported
        val backgroundVisible = !effectsName.isNullOrEmpty() && isBackgroundEffectAvailable()
        val effectsVisible = !effectsName.isNullOrEmpty() && handler.effectsConfigProvider.config().areEffectsEnabled
        val arMaskName = config.arMaskName
        val arMaskVisible = !arMaskName.isNullOrEmpty()
        val thumbsVisible = visibleRecordings().isNotEmpty() && config.showRecordedThumbs
        val effectsHintVisible = config.showArEffectsOnStart && isArAvailable && recordedVideos.videos.isEmpty() && !isEffectLocked
        val deleteLastVisible = visibleRecordings().isNotEmpty() && config.showRecordedThumbs
        val viewState = CameraStates(
            isSpeedButtonVisible = speedVisible,
            isTimerButtonVisible = timerVisible,
            isMuteMicButtonVisible = muteMicVisible,
            isPipMode = pipMode,
            modeSwitcherVisibility = modeSwitcherVisibility,
            hasTimerOptions = hasTimerOptions,
            isZoomEnabled = zoomEnabled,
            isFlashButtonVisible = flashVisible,
            controlsVisibility = View.VISIBLE,
            isMaskButtonVisible = maskVisible,
            isEffectsButtonVisible = effectsVisible,
            isBackgroundFeatureSupported = backgroundFeatureSupported,
            isArMaskButtonVisible = arMaskVisible,
            isThumbsVisible = thumbsVisible,
            isEffectsHintVisible = effectsHintVisible,
            isDeleteLastVisible = deleteLastVisible,
            bottomBarVisibility = View.VISIBLE,
            isBackgroundButtonVisible = backgroundVisible
        )
        cameraState.value = NormalState(viewState)
        // Only an active slideshow and a pending recording are reset. A recording in progress or
        // stopping keeps its state.
        if (slideshowState == SlideshowState.ACTIVE) {
            slideshowState = SlideshowState.IDLE
        }
        if (recordingState == RecordingPending) {
            recordingState = RecordingIdle
        }
    }

    fun selectTrack(trackData: TrackData?) {
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            selectedTrackData = trackData
        }
        // The analytics event fires right away and does not wait for the IO assignment above.
        if (trackData != null) {
            applyEffect(AddEffect("music"))
        }
    }

    fun setCameraFacing(newFacing: CameraFacing) {
        val preferenceManager = cameraPreferenceManager
        val isFront = newFacing == CameraFacing.FRONT
        // Stored as a front-camera flag. The cameraFacing initializer reads it back only when
        // rememberCameraFacing is set.
        CameraImageUtils.putPreference(preferenceManager.preferences.sharedPreferences, "PREFERENCE_FACING", isFront)
        sdkManagerProvider.get().f(newFacing)
        cameraFacing.value = newFacing
    }

    fun setFlashEnabled(enabled: Boolean) {
        isFlashOn.value = enabled
        sdkManagerProvider.get().d(enabled)
    }

    fun setMicMuted(muted: Boolean) {
        micMutedState.value = muted
        val locked = isMicLocked
        val current = locked.value
        // The lock is ORed with its previous value, and this method is the only place in this
        // class that assigns it, so once it is true it stays true. micMutedState must be updated
        // first, because isMicMuted reads it.
        locked.value = (current ?: false) || isPipMode() && !isMicMuted()
    }

    fun startRecording() {
        val state = recordingState
        // Recording starts only from the ready or pending state. Any other state is ignored
        // without side effects.
        if (state !is RecordingReady && state !is RecordingPending) {
            return
        }
        recordingEvent.value = Event(true)
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            audioPlayer.play(recordedVideos.totalDuration())
        }
        // Playback state 1 is the player's idle state
        val captureMode = when {
            cameraConfig.supportsMuteMic && isMicMuted() -> AudioCaptureMode.NO_CAPTURE
            !cameraConfig.supportsMuteMic && audioPlayer.player.let { it != null && it.playbackState != 1 } ->
                AudioCaptureMode.NO_CAPTURE
            audioPlayer.player.let { it != null && it.playbackState != 1 } -> AudioCaptureMode.CAPTURE_WITH_ECHO_CANCELER
            !isPipMode() -> AudioCaptureMode.CAPTURE
            else -> AudioCaptureMode.CAPTURE_WITH_ECHO_CANCELER
        }
        if (isPipMode()) {
            // Lower the picture-in-picture sound while the echo canceler is active
            val volume = if (captureMode.usesEchoCanceler) {
                val context = appContext.applicationContext
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val ratio = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toDouble()
                // Example: stream volume 7 of 15 gives 0.47, so 0.3. 10 of 15 gives 0.67, so 0.25.
                // 15 of 15 gives 0.2. A ratio of exactly 0.5 matches the first range. A max volume
                // of 0 gives NaN, which matches no range, so 0.2.
                if (ratio in 0.0..0.5) {
                    0.3f
                } else if (ratio in 0.5..0.75) {
                    0.25f
                } else {
                    0.2f
                }
            } else {
                // Without the echo canceler the picture-in-picture video keeps full volume.
                1.0f
            }
            predefinedPictureInPictureVideo.volume = volume
            val messageHandler = sdkManagerProvider.get().c()
            if (messageHandler != null) {
                val sdkHandler = messageHandler as com.fenriro.android.sdk.camera.RenderHandler
                sdkHandler.sendMessage(sdkHandler.obtainMessage(25, volume))
            }
        }
        val sdkManager = sdkManagerProvider.get()
        val directory = cameraSessionHelper.getOutputDirectory()
        val fileName = mediaFileNameHelper.formatNow()
        val speedValue = requireSpeed().value
        // The output is an .mp4 named by mediaFileNameHelper inside the session video directory.
        val outputFile = File(directory, "$fileName.mp4")
        val messageHandler = sdkManager.c()
        if (messageHandler != null) {
            val sdkHandler = messageHandler as com.fenriro.android.sdk.camera.RenderHandler
            sdkHandler.sendMessage(sdkHandler.obtainMessage(8, EncoderStartRequest(outputFile.absolutePath, captureMode, speedValue)))
            // The render thread tells each frame it draws (message 3) while the take runs: its running time.
            sdkHandler.sendMessage(sdkHandler.obtainMessage(16, true))
        }
        recordingState = RecordingInProgress
        recordingStartTime = SystemClock.elapsedRealtime()
    }

    /** The delayed stop's name for [stopRecording]: ends the current chunk once it reached the minimum length. */
    fun pauseRecording() = stopRecording()

    fun stopRecording() {
        // Only a recording in progress moves to stopping. The stop message is put at the front of
        // the queue, so it is handled before messages already waiting. Any other state is forced
        // back to idle.
        if (recordingState == RecordingInProgress) {
            recordingState = RecordingStopping
            recordingEvent.value = Event(false)
            val messageHandler = sdkManagerProvider.get().c()
            if (messageHandler != null) {
                val sdkHandler = messageHandler as com.fenriro.android.sdk.camera.RenderHandler
                sdkHandler.sendMessageAtFrontOfQueue(sdkHandler.obtainMessage(9))
                sdkHandler.sendMessage(sdkHandler.obtainMessage(16, false))
            }
            viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                audioPlayer.pause()
            }
            // Reset here so the next recording starts from zero.
            recordingStartTime = 0L
            return
        }
        recordingState = RecordingIdle
    }

    fun selectBackground(
        resource: GalleryResource,
        imageLoader: ImageLoader,
        isUserSelected: Boolean,
        weathermanPosition: EffectPosition?
    ) {
        // With a weatherman position, a non-zero effect intensity is reset to 0 before the
        // background is applied.
        if (effectIntensity != 0 && weathermanPosition != null) {
            setEffectIntensity(0)
            com.bumptech.glide.d_2.a = 0.0f
        }
        // Validation runs on the IO dispatcher, and the result is applied on the main thread.
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            val validated = validateResource(resource, imageLoader)
            withContext(Dispatchers.Main) {
                applyBackgroundResource(validated, imageLoader, weathermanPosition)
            }
        }
    }

    fun toggleBeauty() {
        val applied = arEffectHandler.toggleBeautification()
        val message = "toggleBeauty applied = $applied"
        Log.d("CameraVM", message)
        if (LogConfig.instance != null) {
            SdkLog.log("CameraVM", message)
        }
        trackMaskEvent(if (applied) "mask_applied" else "mask_canceled", "BeautyBGEffects")
    }

    fun validateResource(resource: GalleryResource, imageLoader: ImageLoader): GalleryResource {
        var result = resource
        if (resource is VideoGalleryResource) {
            return resource.copy(validationResult = videoValidator.validate(resource.sourceUri))
        }
        if (resource is ImageGalleryResource) {
            var status = imageValidator.validate(resource.sourceUri)
            // For images, the bitmap is also loaded and a color extracted only as a decode check;
            // the color is discarded. Any Throwable marks the file broken. Resources that are
            // neither video nor image are returned unchanged.
            if (status == FileStatus.VALID_FILE) {
                try {
                    extractColor(imageLoader.loadBitmap(false, resource.sourceUri))
                } catch (e: Throwable) {
                    status = FileStatus.BROKEN_FILE
                }
            }
            result = resource.copy(validationResult = status)
        }
        return result
    }

    override fun onCleared() {
        val handler = arEffectHandler
        Log.d("CameraAREffectHandler", "Release")
        if (LogConfig.instance != null) {
            SdkLog.log("CameraAREffectHandler", "Release")
        }
        // The observer is removed before the effect player is released. The camera is reset to the
        // back facing with flash off before the manager is dropped.
        handler.effectsRepository.getEffects().removeObserver(handler.effectsObserver)
        handler.errorEvent.removeObserver(effectErrorObserver)
        handler.effectPlayer.release()
        val provider = sdkManagerProvider
        val sdkManager = provider.sdkManagerInstance
        if (sdkManager != null) {
            sdkManager.f(CameraFacing.BACK)
            sdkManager.d(false)
            sdkManager.c = null
            val messageHandler = sdkManager.c()
            if (messageHandler != null) {
                val sdkHandler = messageHandler as com.fenriro.android.sdk.camera.RenderHandler
                sdkHandler.sendMessage(sdkHandler.obtainMessage(15, sdkManager.c))
            }
            val effectPlayer = sdkManager.g
            effectPlayer.playbackStop()
            effectPlayer.destroy()
        }
        provider.resources.clear()
        provider.sdkManagerInstance = null
    }

    fun applyBackgroundResource(resource: GalleryResource, imageLoader: ImageLoader, weathermanPosition: EffectPosition?) {
        lastBackgroundResource = resource
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            setBackground(this@CameraViewModel, resource.toMediaItem(), imageLoader, weathermanPosition)
        }
    }

    fun setBeautyIntensity(intensity: Float) {
        // An intensity of 0 toggles beauty. Any other value first makes sure beauty is on, then
        // applies the intensity.
        if (intensity == 0.0f) {
            toggleBeauty()
        } else {
            if (!isBeautyEnabled()) {
                toggleBeauty()
            }
            viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                arEffectHandler.setBeautificationIntensity(intensity)
            }
        }
        // While the effect is locked, the stored intensity is kept, but the new one is still
        // applied.
        if (!isEffectLocked) {
            beautyIntensity = intensity
        }
    }

    fun setEffectIntensity(level: Int) {
        // Ignored entirely while the weatherman is active. Otherwise the level always reaches the
        // SDK, but is stored only while unlocked.
        if (isWeathermanActive()) {
            return
        }
        if (!isEffectLocked) {
            effectIntensity = level
        }
        sdkManagerProvider.get().a(level)
    }

    fun loadLastMedia() {
        viewModelScope.launch {
            lastMediaResourceProvider.refresh()
        }
    }

    fun discardRecordings() {
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            clearRecordings(this@CameraViewModel)
        }
    }

    /** The selected background effect has loaded: the checked background thumb is applied to it (at [position], the weatherman's). */
    fun loadEffect(position: EffectPosition?, imageLoader: ImageLoader) {
        // The thumb chosen (checked) as the background: the selection's own, which the thumbs' list shows later.
        val checked = checkableThumbsHolder.selectedMedia ?: return
        BackgroundResourceCallback(position, this, imageLoader)(checked)
    }

    /** Where a background that can't be applied is reported: the screen's error events. */
    val backgroundLive: MutableLiveData<Any> get() = errorEvent

    /** Moves the screen to [state] (the overlay's countdown hands on the recording this way). */
    fun post(state: CameraViewState) = handleState(state)

    /** A gallery source of a restored session: it joins the recorded clips like a recording. */
    fun processResources(video: MediaInfo) = addRecordedVideo(video)

    fun addRecordedVideo(videoDetails: MediaInfo) {
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            recordedVideos.add(videoDetails)
        }
    }

    // The effect actions of the camera screen's effect picker (CameraEffectListener).
    val colorEffectHandler: ArEffectHandler get() = arEffectHandler

    fun sendEvent(event: AddEffect) = applyEffect(event)

    fun logAnalyticsEvent(event: analytics.events.EffectDescriptor) = applyEffect(event)

    fun applyColorEffect(effect: ArEffect) = arEffectHandler.applyLutEffect(effect)

    fun applyMaskEffect(effect: ArEffect) = arEffectHandler.applyEffect(effect)

    fun resetColorEffect() = arEffectHandler.cancelLutEffect()

    fun removeMask() = arEffectHandler.cancelMask()

    fun logEvent(eventName: String, maskName: String) = arEffectHandler.logEvent(eventName, maskName, "camera")

    /** Whether an AR effect other than the empty one is applied. */
    fun hasActiveEffect(): Boolean = arEffectHandler.currentEffect != arEffectHandler.getEmptyEffect()

    /** Marks the camera active or not, and its running state with it. */
    fun setActive(active: Boolean) {
        sdkManagerProvider.get().isActive = active
        cameraRunning.value = active
    }

    fun onTimerSelected(entry: TimerEntry) {
        timerState.value = entry
    }

    fun trackMaskEvent(eventName: String, maskName: String) {
        applyEffect(AddEffect("mask"))
        arEffectHandler.logEvent(eventName, maskName, "camera")
    }

    fun extractColor(bitmap: Bitmap): String {
        val pixel = Z1_2.s(0, bitmap.height, bitmap)
        return formatColor(
            Color.red(pixel) / 255.0f,
            Color.green(pixel) / 255.0f,
            Color.blue(pixel) / 255.0f,
            Color.alpha(pixel) / 255.0f
        )
    }

    fun isBackgroundEffectAvailable(): Boolean {
        return Platform.license().supportsBgSeparation && arEffectHandler.isBackgroundFeatureSupported && !isPipMode()
    }

    /** The size the camera records at (previewSize). */
    fun getOutputSize(): Size? = previewSize()

    fun previewSize(): Size {
        val resolution = mediaResolutionProvider.settings.resolution
        val ratio = aspectRatioProvider.obtainAspectRatio()
        return mediaSizeResolver.calculateSizeForResolution(resolution, ratio)
    }

    fun createPipLayouts(selectedIndex: Int): List<CheckableData<PipLayout>> {
        val params = screenParams
        val topOffset = params.topOffset
        val screenSize = params.renderSize
        val context = ContextUtils.themedContext(pipLayoutProvider.context)
        val offset = topOffset.toFloat()
        // The list order defines the indexes used for selection. The top offset is added to each
        // dimension for the first two layouts.
        val layouts = listOf<PipLayout>(
            FloatingPipLayout(context, screenSize, context.resources.getDimension(2131166182) + offset),
            SplitPipLayout(context, screenSize, context.resources.getDimension(2131166184) + offset),
            FullScreenPipLayout(1),
            FullScreenPipLayout(0)
        )
        return layouts.mapIndexed { index, layout -> CheckableData(layout, index == selectedIndex) }
    }

    /** Applies [action] to the checked PiP layout; the renderer follows through pipLayouts' observer. */
    fun handlePipAction(action: com.fenriro.sdk.cameraui.domain.PipLayoutAction) {
        pipLayouts.value = pipLayouts.value?.map { if (it.checked) CheckableData(it.data.withAction(action), true) else it }
    }

    fun defaultMode(): VideoRecordingMode {
        val videoMode = VideoRecordingMode.VIDEO
        // Picture-in-picture always uses video. Otherwise the first provided mode is used, and an
        // empty list falls back to video.
        if (isPipMode()) {
            return videoMode
        }
        return recordingModesProvider.modes.firstOrNull() ?: videoMode
    }

    fun maxRecordingDuration(): Long {
        val max = cameraConfig.maxRecordedTotalVideoDurationMs
        val info = predefinedVideoInfo
        if (info != null) {
            // Capped by the picture-in-picture video. Example: max 60000 and a 15000 ms video give
            // 15000.
            return minOf(max, info.duration)
        }
        return max
    }

    fun isMicMuted(): Boolean {
        return micMutedState.value ?: false
    }

    fun visibleRecordings(): List<MediaInfo> {
        // Works on a copy of the list. A video is hidden when any excluded entry has the same
        // sourceUri.
        return recordedVideos.videos.toList().filterNot { video ->
            excludedVideos.any { it.sourceUri == video.sourceUri }
        }
    }

    /** The screen's current state (no state yet reads as [NoOpState]). */
    val state: CameraViewState get() = cameraState.value ?: NoOpState.instance

    /** Whether the recording runs over a video (picture in picture), where the checked layout entry places the camera. */
    fun isVideoRecordingEnabled(): Boolean = isPipMode()

    fun isPipMode(): Boolean {
        // Requires both the feature flag and a predefined video that validated and reported its
        // duration.
        return Platform.license().supportsPip && predefinedVideoInfo != null
    }

    // The camera screen's (CameraFragment's) names for the view model's state and actions.
    /** The gallery picker, opened through the host's media provider. */
    val galleryLauncher = PickerLauncher(mediaContentProvider)
    /** The music picker, opened through the host's music track provider. */
    val musicPickerLauncher = PickerLauncher(musicTrackProvider)
    val mediaLauncher: PickerLauncher get() = musicPickerLauncher
    /** How many media the gallery may pick: one, unless several clips may be recorded. */
    val gallerySelectionLimit: Int get() = if (cameraConfig.supportsMultiRecords) Int.MAX_VALUE else 1
    /** Opened from the editor, the clips go back to it without the trimmer. */
    val skipTrimmer: Boolean get() = launchedFromEditor
    /** The countdown timer chosen, as the timer's player action reads it. */
    val recordingStateLive: LiveData<TimerEntry> get() = timerState
    /** Where the recording starts in the track: its position less what is recorded already (ms). */
    @JvmField
    var lastRecordTime: Long = 0L
    /** Told of the camera's frames: none here, the recording's progress comes with the render thread's messages (ObserveCameraJob). */
    val frameListener: Any? = null
    /** The speed the clips are recorded at, handed to the camera with its preview. */
    fun recordingParams(): Any? = selectedSpeed
    /** Whether the gallery button can open the gallery. */
    val galleryAvailable = MutableStateFlow(true)
    /** The effect picker's masks, in the order shown (the camera screen starts it empty, then follows the masks). */
    val effectNames = MediatorLiveData<List<*>>()
    val galleryPreview = MutableLiveData<GalleryPreview>(NoGalleryPreview)
    /** The device's gallery, read again once a media permission is granted. */
    val mediaSource: LastMediaResourceProvider get() = lastMediaResourceProvider
    /** Posted once the recordings are cleared (clearRecordings). */
    val resetResult = MutableLiveData<Event<Unit>>()
    /** The effect applied when a gallery session borrowed the camera (GallerySessionJob). */
    var savedEffect: ArEffect = arEffectHandler.getEmptyEffect()

    /** A gallery session records videos. */
    fun galleryRecordMode(): VideoRecordingMode = VideoRecordingMode.VIDEO

    /** Keeps the chosen recording length in the camera session, which the next camera start reads. */
    fun saveCameraVideoRecordingSegments() {
        val duration = maxDuration.value ?: cameraConfig.maxRecordedTotalVideoDurationMs
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            cameraSessionHelper.setMaxCameraVideoDuration(duration)
        }
    }

    fun reloadGalleryPreview() {
        galleryPreview.value = LoadingGalleryPreview
        viewModelScope.launch { loadGalleryThumbnail(this@CameraViewModel) }
    }

    /** Applies the mask named by [mask] when it is enabled and loaded; otherwise the effects stay. */
    fun applyMask(mask: MaskEffect?) {
        if (mask == null || !mask.enabled) return
        val effect = arEffectHandler.effects.firstOrNull { it.name == mask.name } ?: return
        arEffectHandler.applyEffect(effect)
    }

    fun restoreEffect(effect: ArEffect) = arEffectHandler.applyEffect(effect)

    /** Deletes a removed clip's files and its session entry. */
    /** The clips recorded since the gallery session started (those it started with left out), oldest first. */
    fun getFilteredTracks(): List<MediaInfo> = recordedVideos.videos.filterNot { it in initialRecords }

    /** A clip taken off the stack: its file goes. */
    fun onVideoDetailsReady(record: MediaInfo) = onRecordRemoved(record)

    fun onRecordRemoved(record: MediaInfo) {
        viewModelScope.launch(DispatcherHolder.dispatchers.io) { deleteRecording(this@CameraViewModel, record) }
    }

    /**
     * Hands-free recording: counts the chosen timer down (a tick state each second), then records
     * up to the timeline's mark [durationMs] (a total: the clips recorded before count in it) and stops.
     */
    fun startHandsFreeRecording(durationMs: Long) {
        if (recordingState != RecordingIdle) {
            // During the countdown a tap cancels it, as the record button's does; a take runs on to its mark.
            if (recordingState == RecordingPending) CameraStateAction(0, this)()
            return
        }
        timerJob?.cancel()
        isTimerUsed = true
        recordingState = RecordingPending
        timerJob = viewModelScope.launch {
            isTimerRunning = true
            handleState(VideoTimerState())
            var seconds = TimeUnit.MILLISECONDS.toSeconds(timerState.value?.durationMillis ?: 0L).toInt()
            while (seconds > 0) {
                countdown.value = seconds
                handleState(VideoTimerTickState(seconds))
                delay(1000L)
                seconds--
            }
            countdown.value = 0
            isTimerRunning = false
            startRecording()
            delay(durationMs - recordedVideos.totalDuration())
            stopRecording()
        }
    }

    /** The hands-free sheet closed: a countdown still running stops, and the screen goes back to its normal state. */
    fun onHandsFreeDestroyed() {
        cancelCountdown()
        resetState()
    }

    /** A hands-free countdown still running (the take not started) stops, with its timer and its hint. */
    fun cancelCountdown() {
        if (recordingState != RecordingPending) return
        timerJob?.cancel()
        isTimerRunning = false
        countdown.value = 0
    }

    // The background picker's (BackgroundPickerFragment's) calls.
    /** The camera pauses while the gallery is open. */
    fun onGalleryRequested() = setActive(false)

    /** A media permission changed: the background effects' resources are read again. */
    fun onPermissionChanged() = requestBackgroundEffectFeatureResources()

    fun isWeathermanOverlayVisible(): Boolean = isWeathermanActive()

    /** The weatherman picker closed: its hint shows when it is due. */
    fun onPickerDismissed() = handleWeathermanHint()

    /** How long the clip being recorded has run (ms); 0 while none is. */
    fun recordedChunkMs(): Long =
        if (recordingStartTime == 0L) 0L else SystemClock.elapsedRealtime() - recordingStartTime

    /**
     * Puts a picked picture or video (or none) behind the user: the green screen's or weatherman's background. One
     * that the user picked in the background picker is checked there first, which turns its effect on
     * (toggleBackground, BackgroundResourceCallback); the effect, once active, sets it.
     */
    fun applyResource(resource: MediaItem, imageLoader: ImageLoader, isUserSelected: Boolean, position: EffectPosition?) {
        if (isUserSelected) {
            viewModelScope.launch { toggleBackground(resource, false, position, imageLoader) }
            return
        }
        viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            setBackground(this@CameraViewModel, resource, imageLoader, position)
        }
    }

    /** Checks the files of the picker's thumbs [items] one by one; each thumb shows its status once its file is checked. */
    suspend fun thumbsValidationCoroutine(items: List<CheckableSimpleGalleryResource>, imageLoader: ImageLoader) {
        for (item in items) {
            val data = item.data
            if (data !is VideoResource && data !is ImageResource) continue
            val checked = prepareResource(data, imageLoader)
            withContext(Dispatchers.Main) {
                val holder = checkableThumbsHolder
                holder.setThumbs(holder.getThumbs().map { if (it.data.uri() == data.uri()) it.copy(data = checked) else it })
            }
        }
    }

    /** A picked video or image with its file checked (other items unchanged). */
    fun prepareResource(data: MediaItem, imageLoader: ImageLoader): MediaItem = when (data) {
        is VideoResource -> data.copy(status = videoValidator.validate(data.uri))
        is ImageResource -> {
            // As in validateResource, an image is also decoded once; a failure marks it broken.
            var status = imageValidator.validate(data.uri)
            if (status == FileStatus.VALID_FILE) {
                try {
                    extractColor(imageLoader.loadBitmap(false, data.uri))
                } catch (e: Throwable) {
                    status = FileStatus.BROKEN_FILE
                }
            }
            data.copy(status = status)
        }
        else -> data
    }

    /** The background picker's pick (BackgroundResourceCallback); without a loader nothing is applied. */
    fun applyBackground(resource: MediaItem, imageLoader: ImageLoader?, position: EffectPosition?) {
        if (imageLoader != null) applyResource(resource, imageLoader, false, position)
    }

    /** Runs a record-button action once the effects are ready (the overlay's touch listener). */
    fun runAction(action: () -> Any) = runWhenEffectsReady { action() }

    /** Set by the host activity when it adds background media to this recording. */
    var backgroundMediaAdded = false

    /** Keeps the camera's recording limit with the screen's maximum duration. */
    val durationController get() = sdkManagerProvider.get()

    /** The beauty controls of the beauty button: the AR effect handler. */
    fun getBeautyController(): ArEffectHandler = arEffectHandler

    /** Whether the effects panel is open; the beauty button closes it. */
    val effectsPanelOpen = MutableLiveData(false)

    fun getEffectsPanelOpenLive(): LiveData<Boolean> = effectsPanelOpen

    fun closeEffectsPanel() {
        effectsPanelOpen.value = false
    }

    /** The effects list marks the beauty state again after a toggle. */
    fun refreshBeautyState() = arEffectHandler.updateVisibleEffects()

    /** The play commands of the mask effect's background; the screen state is reset on each. */
    val sessionFlow = PlayCommandsState()

    /** The newest gallery media (VideoInfo, or PrireNixState of a picture), once per pick. */
    val recordingDurationLive = MutableLiveData<Event<Any>>()

    /** The newest picture or video of the gallery, read again; an empty uri when there is none. */
    fun resolveCaptionUri(): Uri {
        lastMediaResourceProvider.refresh()
        return lastMediaResourceProvider.lastMedia ?: Uri.EMPTY
    }

    /** Checks the loaded background thumbs [effects]; each shows its status once its file is checked. */
    suspend fun loadEffects(effects: ArrayList<Any>, imageLoader: ImageLoader) =
        validateResources(effects.filterIsInstanceTo(ArrayList<GalleryItem>()), imageLoader)

    /** The camera session's recordings, posted when the screen asks for them again (RefreshEventContinuation). */
    @JvmField
    val resourceLive = MutableLiveData<Event<app.session.Session>>()

    companion object {
        /**
         * validateResources called with [continuation] as the caller's continuation, as its compiled body
         * (LoadStateContinuation) calls it: its result, or COROUTINE_SUSPENDED while it waits. Re-entered
         * with no items once the wait is over, it ends with Unit.
         */
        @JvmStatic
        fun processResources(
            owner: CameraViewModel,
            items: ArrayList<GalleryItem>?,
            imageLoader: ImageLoader?,
            continuation: kotlin.coroutines.Continuation<Any?>
        ): Any? {
            if (items == null || imageLoader == null) return Unit
            val body: suspend () -> Any? = { owner.validateResources(items, imageLoader) }
            return body.startCoroutineUninterceptedOrReturn(continuation)
        }

        val DEFAULT_SPEED: Speed = SpeedOption.X1.speed

        fun formatColor(red: Float, green: Float, blue: Float, alpha: Float): String {
            // Space-separated red, green, blue, alpha, for example opaque white is "1.0 1.0 1.0
            // 1.0".
            return "$red $green $blue $alpha"
        }
    }
}

/** A gallery resource as the background picker's item: a video or an image by its uri. */
private fun GalleryResource.toMediaItem(): MediaItem =
    if (this is VideoGalleryResource) VideoResource(sourceUri, "", album, durationMs, validationResult)
    else ImageResource(sourceUri, "", album, validationResult)

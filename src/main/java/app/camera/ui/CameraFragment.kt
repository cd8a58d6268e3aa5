/*
 * Runs the camera screen: it hands the preview surface and settings to the camera object held by
 * an activity-scoped CameraViewModel, wires the overlay's buttons, and turns view-model LiveData
 * into overlay updates. onAttach finds the CameraHost and gallery-result handler on the parent
 * fragment or the context. onCreate either saves camera state for a gallery session or prepares
 * launchers and effects, and onViewCreated binds surface, overlay and observers. onResume and
 * onPause start and stop the session, and onDestroyView restores what onCreate saved. Recorded
 * clips sit in the view model's records stack, which the overlay timeline and the camera's
 * recorded duration follow.
 */
package app.camera.ui

import io.ion.app.R

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import app.camera.effects.PipConfig as PipParams
import app.camera.ui.SpeedOption as RecordSpeedItem
import com.fenriro.sdk.core.effects.g_2
import camera.CameraHost
import app.dispatch2.resolveThemeResourceId
import app.camera.effects.RecordingAnimationProvider
import app.camera.effects.TimerAnimationProvider
import app.camera.effects.TimerUpdateProvider
import app.effects.media.AlertType as CameraAlert
import app.camera.databinding.FragmentCameraBinding
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView
import camera.reset.ResetDialogParams
import app.camera.dialog.AudioPickerHost
import camera.reset.ResetDialogFragment as CameraResetDialogFragment
import camera.reset.ResetGalleryDialogFragment as ResetGallerySessionDialog
import app.camera.device.CameraFacing
import app.camera.media.MediaSaver
import app.defaults.PipSettingsFragment as PipSettingsDialog
import app.surface.SurfaceCallback
import app.camera.ui2.SegmentLayoutListener
import app.camera.ui2.TimeLineMode
import app.hardware.VideoResolution
import app.camera.widget.DefaultTimerStateProvider
import app.ui.loading.SpacerViewFactory as SpacerViewProvider
import alert.dialog.AlertDialogTitleData as TitleData
import camera.reset.ApiExceptionParser
import ui.prirenix.BackPressHandler as FragmentBackPressedCallback
import app.core.compare.SelectorComparator
import app.hardware.DispatcherHolder
import app.media3.TrackData as AudioTrackData
import app.media3.DurationFormatter
import media.MediaPickerHost as OnGalleryResultHandler
import app.core.data.RefreshableMediaSource
import app.media3.TrackValidationResult
import captions.ObserverAdapter as LambdaObserver
import app.videoeditor.ScopedImageLoaderSupplier
import dialogs.BaseEditorDialog
import app.core.effects.MaskEffect
import extensions.setThrottledClickListener
import org.koin.core.qualifier.named
import app.media7.MediaType
import app.media7.MediaInfo as RecordedVideo
import captions.ObserverAdapter
import app.utils.LogConfig
import app.util4.SdkLog
import app.effects.media.ActionPerIntervalHandler
import app.camera.effects.RepositoryPrefetchLambda as PrepareEffectsJob
import app.effects.media.ImageLoader
import app.core.media.LoadingGalleryPreview
import app.core.media.NoGalleryPreview
import app.effects.media.GalleryMode
import app.dispatch2.hasAllPermissions
import app.dispatch2.makeTintedSnackbar
import app.dispatch2.shouldShowAnyRationale
import permissions.Permissions
import com.fenriro.sdk.cameraui.session.CameraSessionType as SessionType
import app.core.sorting.EffectSortKey
import app.gallery.host.BaseFragment
import app.gallery.host.BooleanCallback
import app.gallery.host.BrowserHost
import app.gallery.host.ResultCallback
import app.core.ui.CameraFacingListener
import app.core.ui.ClickAction
import app.gallery.host.OnceValue
import app.camera.ui.BackgroundPickerFragment as BgPickerDialog
import app.gallery.host.EffectListener
import app.core.ui.GalleryIntentResult
import app.gallery.host.ReadyResult
import app.core.util.FileUtils
import app.core.video.VideoRecord
import app.core.video.VideoRecords
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.ParametersHolder
import app.core.widget.TabSelectionListener
import androidx.appcompat.widget.TooltipCompat
import app.editor.flow.CreationActivityAction
import app.editor.flow.SaveRecordsJob
import app.editor.trimmer.TrimmerParams
import app.videoeditor.EditorV2Fragment
import app.videoeditor.setItems
import com.fenriro.android.sdk.camera.CameraThreadHandler
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.google.android.gms.internal.measurement.E1_2
import alert.dialog.AlertDialogHelper
import com.google.android.gms.internal.measurement.x1_2
import com.google.android.gms.internal.measurement.z1_2
import java.lang.ref.WeakReference
import java.text.MessageFormat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Several host interfaces are implemented so child dialogs, pickers and the host can call back
 * into the screen; many of these calls are forwarded to the view model, the effect callback,
 * setAudioTrack or the background picker found by its tag.
 */
class CameraFragment : BaseFragment(R.layout.fragment_camera),
    CameraFacingListener,
    EffectListener,
    BrowserHost,
    BooleanCallback,
    AudioPickerHost,
    ResultCallback,
    EffectListenerHolder,
    ApiExceptionParser,
    BackgroundEffectMediaPickerCallback {

    val binding: FragmentCameraBinding by com.bumptech.glide.e_2.V(this, PrireNixPresenter(1, 0))

    /**
     * Created once, on first use, under a lock, then shared by the overlay (onViewCreated), the
     * gallery preview job started in onResume and the range job in handleRecordingDurations, so
     * all three load through one instance.
     */
    val imageLoader: ImageLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ScopedImageLoaderSupplier(this, CameraFragmentSupplier(0, this), 18)() as ImageLoader
    }

    // The screen's parts in the call form the host activity uses.
    fun binding(): FragmentCameraBinding = binding

    fun imageLoader(): ImageLoader = imageLoader

    /**
     * Seen from Java as getCameraViewModel; returns the same activity-scoped instance as viewModel
     * and recordingController.
     */
    @JvmName("getCameraViewModel")
    fun cameraViewModel(): CameraViewModel = viewModel

    /** The recording's owner, told when the host adds background media. */
    fun recordingController(): CameraViewModel? = viewModel

    /**
     * The three formatters differ only in the Koin qualifier name they are looked up with; this
     * one goes to the overlay's recording timeline, and galleryDurationFormatter becomes the
     * overlay's general duration formatter.
     */
    private val cameraTimelineDurationFormatter: DurationFormatter by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        DependencyProvider(this, named("cameraTimelineDurationFormatter"), 0)
    )

    private val galleryDurationFormatter: DurationFormatter by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        DependencyProvider(this, named("galleryDurationFormatter"), 1)
    )

    val videoTimeIntervalFormatter: DurationFormatter by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        DependencyProvider(this, named("videoTimeIntervalFormatter"), 2)
    )

    private val mediaSaver: MediaSaver by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        CameraDependencyProvider(this, 5)
    )

    /**
     * Returned by getBindingAction; the same instance is handed out on every call.
     */
    private val bindingCallback = CameraFragmentListener(this, 2)

    /**
     * Set only in onAttach and cleared in onDetach; it is null when neither the parent fragment
     * nor the context implements CameraHost, so the readers in onViewCreated and onNextClicked
     * check for null before casting it to WelveFenActivity.
     */
    private var attachedFragment: CameraHost? = null
    /** The screen's host (set on attach), as its observers and listeners read it. */
    val actionCallback: CameraHost? get() = attachedFragment
    /**
     * Found the same way as the CameraHost in onAttach; openGallery hands ready gallery results to
     * it, and such results are dropped while it is null.
     */
    var galleryResultHandler: OnGalleryResultHandler? = null

    /**
     * Assigned in onViewCreated from the view model's maximum recording duration and passed to the
     * overlay; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var timeLineMode: TimeLineMode

    /**
     * Mirrors the last setExposureLocked call; the gesture view's exposure gesture is enabled
     * exactly when this is false.
     */
    private var exposureLocked = false
    var waitingForResult = false
    /**
     * The gallery mode of the latest openGallery call; onUpdate routes a later permission result
     * by its ordinal, and NORMAL stands until the first call.
     */
    var sourceMode = GalleryMode.NORMAL

    private val spacerViewHolder: SpacerViewProvider by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        CameraDependencyProvider(this, 6)
    )

    /**
     * overlayCallback receives the overlay's actions, effectCallback both the add/remove toggles
     * and the overlay's checked-effect actions, and gestureCallback the camera gestures; each is
     * made once per fragment and reused when the view is rebuilt.
     */
    private val overlayCallback = ToggleListener(this)
    private val effectCallback = CameraEffectListener(this)
    private val gestureCallback = OverlayCallbacks(this)

    /**
     * Computed on first read without locking (LazyThreadSafetyMode.NONE), so it must be read from
     * one thread; onCreate, onViewCreated, onResume, onNextClicked, handleBackPressed and
     * onDestroyView all branch on GALLERY_SESSION.
     */
    val sessionType: SessionType by lazy(LazyThreadSafetyMode.NONE, CameraFragmentSupplier(1, this))
    /**
     * PIP parameters read once; onViewCreated opens the PIP settings dialog when they ask for it
     * and the view model still marks the request pending.
     */
    internal val pendingEffect: PipParams? by lazy(LazyThreadSafetyMode.NONE, CameraFragmentSupplier(2, this))

    /**
     * Added to the activity's back dispatcher in onAttach; handleBackPressed disables it before
     * discarding an empty session.
     */
    val backPressedCallback = FragmentBackPressedCallback(8, this)

    internal val cameraDependencies: Bundle by lazy(LazyThreadSafetyMode.NONE, CameraFragmentSupplier(3, this))

    /**
     * Koin's activityViewModel scopes this to the host activity, so the records stack and the
     * values saved for a gallery session outlive this fragment's view and instance; the parameters
     * lambda runs when the view model is first created.
     */
    override val viewModel: CameraViewModel by activityViewModel(
        parameters = { CameraFragmentSupplier<ParametersHolder>(4, this)() }
    )

    /**
     * A second CameraEffectListener, separate from effectCallback, given to the weatherman overlay
     * at the end of onViewCreated.
     */
    private val weathermanFrameCallback = CameraEffectListener(this)

    override fun getScreenName(): String = "camera"

    // Effect toggles reaching the screen go on to its effect callback.
    override fun add(effect: g_2) = effectCallback.add(effect)

    override fun remove(effect: g_2) = effectCallback.remove(effect)

    override fun getBindingAction(): Function1<*, *> = bindingCallback

    override val views: Sequence<View> get() = sequenceOf(binding.cameraParentView)

    /**
     * Saves the camera's recorded segments through the view model; handleBackPressed also calls it
     * when the camera state is not NormalState.
     */
    override fun onReady() {
        viewModel.saveCameraVideoRecordingSegments()
    }

    /**
     * For each of CameraHost and the gallery-result handler, the parent fragment is tried before
     * the context; a miss is logged locally and, when a remote logger is set, remotely, and leaves
     * the field null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Find CameraHost implementation
        val parent = parentFragment
        // Example: when this screen sits inside a parent fragment that implements CameraHost, that
        // fragment is used even if the activity implements it too.
        attachedFragment = if (parent is CameraHost) {
            parent
        } else if (getContext() is CameraHost) {
            getContext() as CameraHost
        } else {
            val tag = CameraFragment::class.java.simpleName
            // A null context here is logged as a detached fragment, separately from a context that
            // lacks the interface.
            if (getContext() == null) {
                Log.e(tag, "Fragment not attached to host", null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(tag, "Fragment not attached to host")
                }
            } else {
                val message = "Can not get ${CameraHost::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(tag, message)
                }
            }
            null
        }

        // Find OnGalleryResultHandler implementation
        val resultParent = parentFragment
        galleryResultHandler = if (resultParent is OnGalleryResultHandler) {
            resultParent
        } else if (getContext() is OnGalleryResultHandler) {
            getContext() as OnGalleryResultHandler
        } else {
            val tag = CameraFragment::class.java.simpleName
            if (getContext() == null) {
                Log.e(tag, "Fragment not attached to host", null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(tag, "Fragment not attached to host")
                }
            } else {
                val message = "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(tag, message)
                }
            }
            null
        }

        // Passing this fragment as lifecycle owner makes the dispatcher honour the callback only
        // while the fragment is started and drop it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Runs before any view exists, so it touches no views, only the view model and the camera
     * object it holds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, "onCreate")
        }

        // A gallery session saves each camera setting it overrides into a saved field on the view
        // model before overriding it; onDestroyView reads the same fields back, so a setting
        // changed here needs a matching restore there.
        if (sessionType == SessionType.GALLERY_SESSION) {
            // Saves the camera state and switches it to the gallery session defaults
            val vm = viewModel
            // The mode is saved only when modeEvent holds a value; otherwise savedRecordMode keeps
            // whatever the view model had.
            val recordMode = vm.modeEvent.value
            if (recordMode != null) {
                vm.savedRecordMode = recordMode.value as VideoRecordingMode
            }
            // The gallery session's mode comes from galleryRecordMode and is wrapped in a new
            // OnceValue.
            vm.modeEvent.value = OnceValue(vm.galleryRecordMode())
            // The current zoom is saved, then set to 0 both in the stored zoom value and on the
            // camera.
            vm.savedZoom = com.bumptech.glide.d_2.a
            com.bumptech.glide.d_2.a = 0.0f
            vm.sdkManagerProvider.get().setZoom(0.0f)
            vm.viewModelScope.launch(DispatcherHolder.dispatchers.io, block = GallerySessionJob(vm, null))
            // A null flash value is saved as false and the speed falls back to DEFAULT_SPEED when
            // unset; both are then reset for the session.
            vm.savedFlashEnabled = (vm.isFlashOn.value == true)
            vm.isFlashOn.value = false
            val speed = vm.speed.value
            vm.savedSpeed = speed ?: CameraViewModel.DEFAULT_SPEED
            vm.speed.value = CameraViewModel.DEFAULT_SPEED
            val durations = vm.cameraConfig.videoDurations
            // indexOf gives -1 when the current limit is not one of the configured durations, and
            // takeIf turns that into 0. Example: durations [15000, 60000] with 60000 current saves
            // index 1; with 30000 current it saves 0.
            vm.savedDurationIndex = durations.indexOf(vm.maxDuration.value).takeIf { it >= 0 } ?: 0
            // The first configured duration becomes the limit in the config, the duration
            // controller and the maxDuration LiveData; an empty videoDurations list throws here.
            val duration = (vm.cameraConfig.videoDurations[0] as Number).toLong()
            vm.cameraConfig.maxRecordedTotalVideoDurationMs = duration
            vm.durationController.setMaxDuration(duration)
            vm.maxDuration.value = duration
            // Whether an effect was active is kept so onDestroyView restores one only in that
            // case; an active effect is suspended for the session.
            vm.hadActiveEffect = vm.hasActiveEffect()
            if (vm.hadActiveEffect) {
                vm.arEffectHandler.suspendEffect()
            }
        } else {
            val vm = viewModel
            // The launchers get a WeakReference, which by itself does not keep the fragment
            // reachable after it is destroyed.
            val hostFragment = WeakReference(this)
            vm.galleryLauncher.register(hostFragment)
            vm.mediaLauncher.register(hostFragment)
            val effectHandler = vm.arEffectHandler
            val scope = vm.viewModelScope
            Log.d("CameraAREffectHandler", "prepareData")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("CameraAREffectHandler", "prepareData")
            }
            // Effect setup runs in this order: the default effect is selected, the repository's
            // effect list is observed, then the prefetch job starts in the view model scope.
            effectHandler.selectedEffect = effectHandler.defaultEffect()
            // observeForever is not bound to any lifecycle, so effectsObserver keeps receiving
            // updates until something removes it.
            effectHandler.effectsRepository.getEffects().observeForever(effectHandler.effectsObserver)
            scope.launch(block = PrepareEffectsJob(effectHandler, null))
        }

        val sessionViewModel = viewModel
        // Set on every onCreate, after either branch, and set again in onResume.
        sessionViewModel.isGallerySession = sessionType == SessionType.GALLERY_SESSION
        val recordsViewModel = viewModel
        // A gallery session starts from a snapshot of the clips already in the records stack; a
        // normal session starts with none.
        recordsViewModel.initialRecords = if (recordsViewModel.isGallerySession) {
            recordsViewModel.recordsStack.items.toList()
        } else {
            emptyList()
        }
        recordsViewModel.saveCameraVideoRecordingSegments()
    }

    /**
     * Order matters: surface callbacks and camera settings are set before any observer is added,
     * the overlay's capabilities before its listeners, and the host is told the view exists only
     * after all observers are in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d(TAG, "onViewCreated")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, "onViewCreated")
        }

        // Built before the overlay is set up, because the overlay takes this mode further down.
        timeLineMode = TimeLineMode(viewModel.maxRecordingDuration())
        val viewBinding = binding

        val vm = viewModel
        val surfaceView = viewBinding.surfaceView
        var maskEffect = initialMaskEffect()
        val autoStartMessage = "onCreate shouldAutoStartMask = ${vm.shouldAutoStartMask}"
        Log.d("CameraVM", autoStartMessage)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("CameraVM", autoStartMessage)
        }
        // Two callbacks go on the same holder: one for the view model and the camera's own
        // surfaceCallback, which onDestroyView removes again.
        surfaceView.holder.addCallback(SurfaceCallback(3, vm))
        val camera = vm.sdkManagerProvider.get()
        val surfaceHolder = surfaceView.holder
        camera.surfaceHolder = surfaceHolder
        surfaceHolder.addCallback(camera.surfaceCallback)
        camera.surface = surfaceView.holder.surface
        camera.outputSize = vm.previewSize()
        val previewParams = vm.cameraConfig.previewParams
        camera.previewParams = previewParams
        // Preview parameters are stored on the camera and, when it already has a handler, also
        // posted to it; with no handler only the stored value is set.
        val handler = camera.handler()
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(15, previewParams))
        }
        camera.recordingParams = vm.recordingParams()
        camera.frameListener = vm.frameListener
        // A facing that is unset falls back to BACK.
        val facing = vm.cameraFacing.value as CameraFacing?
        camera.setFacing(facing ?: CameraFacing.BACK)
        val resolution = vm.mediaResolutionProvider.settings.resolution
        camera.resolution = resolution
        // The resolution likewise goes onto the camera and, when a thread handler exists, into a
        // message to it.
        val threadHandler = camera.threadHandler()
        if (threadHandler != null) {
            val cameraHandler = threadHandler as CameraThreadHandler
            cameraHandler.sendMessage(cameraHandler.obtainMessage(21, resolution))
        }
        // The camera observation job runs on the IO dispatcher inside the view model scope, so it
        // is not cancelled when this view goes away.
        vm.viewModelScope.launch(DispatcherHolder.dispatchers.io, block = ObserveCameraJob(vm, null))
        // Added with observeForever and removed in onDestroyView; the two calls must stay paired
        // so the observer does not outlive the view.
        vm.pipLayouts.observeForever(vm.stateObserver)
        // In PIP mode a configured mask becomes the "camera_pip" mask with the same enabled flag;
        // with no configured mask the value stays null.
        if (vm.isPipMode()) {
            maskEffect = if (maskEffect != null) {
                MaskEffect("camera_pip", maskEffect.enabled)
            } else {
                null
            }
        }
        vm.applyMask(maskEffect)
        // The flag is cleared before the start job is launched, so the mask starts by itself only
        // once per view model even when the view is rebuilt.
        if (vm.shouldAutoStartMask) {
            vm.shouldAutoStartMask = false
            vm.viewModelScope.launch(block = AutoStartMaskJob(vm, null))
        }

        // Each capability comes from the camera config, except that external music is also off in
        // PIP mode and the gallery also needs galleryAvailable and a session other than
        // GALLERY_SESSION.
        val overlay = binding.cameraOverlayView
        overlay.setSupportsAllRecordingMode(viewModel.isModeSwitchAvailable())
        overlay.setSupportsFlashlight(viewModel.cameraConfig.supportsFlashlight)
        overlay.setSupportsMuteMic(viewModel.cameraConfig.supportsMuteMic)
        overlay.setSupportsPip(viewModel.isPipMode())
        overlay.setSupportsMultiRecords(viewModel.cameraConfig.supportsMultiRecords)
        overlay.setSupportsSpeedRecording(viewModel.cameraConfig.supportsSpeedRecording)
        overlay.setSupportsSwitchFacing(viewModel.cameraConfig.supportsSwitchFacing)
        val musicViewModel = viewModel
        overlay.setSupportsExternalMusic(
            musicViewModel.cameraConfig.supportsExternalMusic && !musicViewModel.isPipMode()
        )
        overlay.setSupportsAudioForPhoto(viewModel.cameraConfig.supportsAudioForPhoto)
        val galleryViewModel = viewModel
        val currentSessionType = sessionType
        overlay.setSupportsGallery(
            galleryViewModel.cameraConfig.supportsGallery &&
                galleryViewModel.galleryAvailable.value &&
                currentSessionType != SessionType.GALLERY_SESSION
        )
        overlay.setSupportsMaxDurationSwitcher(viewModel.cameraConfig.supportsVideoDurationSwitcher)
        overlay.setLutIntensityEnabled(false)

        // A local lazy delegate, created when it is first read just below; this one instance is
        // handed to the overlay and to every throttled click listener that follows.
        val intervalHandler: ActionPerIntervalHandler by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            CameraDependencyProvider(this, 0)
        )
        overlay.setActionPerIntervalHandler(intervalHandler)
        val mainBinding = overlay.mainBinding
        val switchButton = mainBinding.cameraOverlaySwitchBtn
        val timerButton = mainBinding.cameraOverlayTimerBtn
        val galleryButton = mainBinding.cameraOverlayGalleryBtn
        val backButton = mainBinding.cameraOverlayBackView
        val recordModeTabLayout = mainBinding.recordModeTabLayout
        switchButton.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 3))
        mainBinding.cameraOverlayFlashlightBtn.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 12))
        mainBinding.cameraOverlayMuteMicBtn.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 13))
        overlay.musicIconView.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 14))
        mainBinding.cameraOverlayMusicDeleteBtn.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 15))
        mainBinding.cameraOverlayGreenScreenBtn.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 16))
        mainBinding.cameraOverlayWeathermanBtn.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 17))
        mainBinding.cameraOverlayBeautyBtn.setThrottledClickListener(intervalHandler, CameraOverlayClickHandler(1, this, mainBinding))
        mainBinding.cameraOverlayColorEffectsBtn.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 18))
        mainBinding.cameraOverlayMasksBtn.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 19))
        // The touch area uses a plain click listener, so its clicks do not pass through the
        // interval handler.
        mainBinding.cameraOverlayTouchArea.setOnClickListener(ClickAction(11, this))
        mainBinding.cameraOverlayDeleteLastBtn.setThrottledClickListener(intervalHandler) { ViewActionHandler(1, this, overlay)(it) }

        // Tooltips are cleared on every record-mode tab, so a long press shows none.
        val tabCount = recordModeTabLayout.tabCount
        for (index in 0 until tabCount) {
            val tab = recordModeTabLayout.getTabAt(index)
            if (tab != null) {
                TooltipCompat.setTooltipText(tab.view, null)
            }
        }
        // Earlier tab listeners are removed first, so only the listener added next reacts to
        // selections.
        recordModeTabLayout.clearOnTabSelectedListeners()
        recordModeTabLayout.addOnTabSelectedListener(TabSelectionListener(2, CameraFragmentListener(this, 5)))
        val currentRecordMode = viewModel.modeEvent.value
        // Tab 1 is selected for PHOTO mode and tab 0 for any other or unset mode; the listener is
        // already attached when this selection happens.
        recordModeTabLayout.getTabAt(
            if ((currentRecordMode?.value as VideoRecordingMode?) == VideoRecordingMode.PHOTO) 1 else 0
        )?.select()

        mainBinding.cameraOverlayNextBtn.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 6))
        backButton.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 7))
        // In a gallery session the gallery button and the audio container are hidden and the back
        // view gets another image; the gallery button's click listener is still set below.
        if (sessionType == SessionType.GALLERY_SESSION) {
            galleryButton.visibility = View.GONE
            Log.d("CameraOverlayView", "hideAudioContainer")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("CameraOverlayView", "hideAudioContainer")
            }
            overlay.isAudioContainerVisible = false
            overlay.updateAudioContainer(false)
            overlay.mainBinding.cameraOverlayBackView.setImageResource(2131231277)
        }
        galleryButton.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 8))
        mainBinding.cameraOverlaySpeedBtn.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 9))
        timerButton.setThrottledClickListener(intervalHandler, CameraOverlayClickHandler(0, this, mainBinding))
        mainBinding.cameraOverlayPipBtn.setThrottledClickListener(intervalHandler, CameraFragmentListener(this, 10))

        val configBinding = overlay.configBinding
        // The debug button and the config viewer's close view both act on the same configBinding.
        mainBinding.cameraOverlayDebugBtn.setThrottledClickListener(intervalHandler, ConfigViewerVisibilityHandler(0, configBinding))
        configBinding.cameraConfigViewerCloseView.setThrottledClickListener(intervalHandler, ConfigViewerVisibilityHandler(1, configBinding))

        // The animation and timer providers are resolved lazily but read at once, so each is
        // created right here.
        val recordingAnimationProvider: RecordingAnimationProvider by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            CameraDependencyProvider(this, 1)
        )
        overlay.setRecordingAnimationProvider(recordingAnimationProvider)
        val timerAnimationProvider: TimerAnimationProvider by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            CameraDependencyProvider(this, 2)
        )
        overlay.setTimerAnimationProvider(timerAnimationProvider)
        val timerUpdateProvider: TimerUpdateProvider by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            CameraDependencyProvider(this, 3)
        )
        overlay.setTimerUpdateProvider(timerUpdateProvider)
        overlay.setTimerStateProvider(viewModel.timerStateProvider)
        overlay.setTimerActionProvider(viewModel.timerActionProvider)

        // Selects the first available timer state
        val timerStates = viewModel.timerStateProvider as DefaultTimerStateProvider
        // The cast requires the default timer state provider; when it has no states, timerState
        // keeps its current value.
        val initialTimerState = timerStates.states.firstOrNull()
        if (initialTimerState != null) {
            viewModel.timerState.value = initialTimerState
        }

        // The shared image loader and both duration formatters go to the overlay before its action
        // callback is set.
        overlay.setImageLoader(imageLoader)
        overlay.setDurationFormatter(galleryDurationFormatter)
        overlay.setTimeLineDurationFormatter(cameraTimelineDurationFormatter)
        overlay.setTimeLineMode(timeLineMode)
        // The back view's description is read through the overlay's context.
        val backDescription = overlay.context.getString(2131951860)
        backButton.contentDescription = backDescription
        overlay.setActionCallback(overlayCallback)

        val pipViewModel = viewModel
        val pipParams = pendingEffect
        // The PIP settings dialog opens only in PIP mode, when the parameters ask for it and the
        // view model still marks it pending; the flag is cleared first so a rebuilt view does not
        // open it again.
        if (pipViewModel.isPipMode() &&
            pipParams != null &&
            pipParams.openSettingsOnStart &&
            pipViewModel.pipSettingsPending
        ) {
            pipViewModel.pipSettingsPending = false
            showPipSettings()
        }

        viewBinding.cameraOverlayView.setCheckedEffectActionCallback(effectCallback)

        // These observers are bound to viewLifecycleOwner, so they stop with this view and are
        // added anew on each onViewCreated.
        viewModel.permissionsState.observe(viewLifecycleOwner, CameraObserver(this, 5))
        viewModel.effectsState.observe(viewLifecycleOwner, CameraObserver(this, 6))
        viewModel.recordingProgress.observe(viewLifecycleOwner, ViewStateObserver(0, viewBinding, this))
        viewModel.audioTrack.observe(viewLifecycleOwner, ObserverAdapter(19, CameraFragmentListener(this, 0)))
        viewModel.recordingTimeline.observe(viewLifecycleOwner, ViewStateObserver(1, viewBinding, this))
        viewModel.timerCountdown.observe(viewLifecycleOwner, CameraObserver(this, 7))
        viewModel.flashlightState.observe(viewLifecycleOwner, CameraEventObserver(viewBinding, 1))
        viewModel.cameraSwitchState.observe(viewLifecycleOwner, CameraObserver(this, 8))
        io.sentry.config.a_2.C(viewModel.micMutedState)
            .observeChanges(viewLifecycleOwner, BindingObserver(viewBinding, 6))
        io.sentry.config.a_2.C(viewModel.maxDuration)
            .observeChanges(viewLifecycleOwner, CameraStateObserver(viewBinding, this))
        io.sentry.config.a_2.C(viewModel.greenScreenState)
            .observeChanges(viewLifecycleOwner, BindingObserver(viewBinding, 7))
        io.sentry.config.a_2.C(viewModel.weathermanState)
            .observeChanges(viewLifecycleOwner, BindingObserver(viewBinding, 8))
        io.sentry.config.a_2.C(viewModel.beautyState)
            .observeChanges(viewLifecycleOwner, BindingObserver(viewBinding, 9))
        io.sentry.config.a_2.C(viewModel.colorEffectState)
            .observeChanges(viewLifecycleOwner, BindingObserver(viewBinding, 10))
        io.sentry.config.a_2.C(viewModel.pipLayoutMode)
            .observeChanges(viewLifecycleOwner, CameraStateObserver(0, viewBinding, this))
        viewModel.modeEvent.observe(viewLifecycleOwner, CameraEventObserver(viewBinding, 2))
        io.sentry.config.a_2.C(viewModel.selectedMask)
            .observeChanges(viewLifecycleOwner, CameraStateObserver(1, viewBinding, this))
        io.sentry.config.a_2.C(viewModel.galleryResources)
            .observeChanges(viewLifecycleOwner, CameraFragmentListener(this, 1))
        viewModel.maskState.observe(viewLifecycleOwner, CameraEventObserver(viewBinding, 3))
        io.sentry.config.a_2.C(viewModel.arEffectHandler.effectAppliedState)
            .observeChanges(viewLifecycleOwner, CameraOverlayUpdater(0, viewBinding))
        viewModel.recordingEvent.observe(viewLifecycleOwner, CameraObserver(this, 4))
        viewModel.errorEvent.observe(viewLifecycleOwner, CameraEventObserver(viewBinding, 0))
        viewModel.weathermanHint.observe(viewLifecycleOwner, ObserverAdapter(19, CameraFragmentListener(this, 4)))

        val cameraBinding = binding
        io.sentry.config.a_2.C(viewModel.musicState)
            .observeChanges(viewLifecycleOwner, BindingObserver(cameraBinding, 0))
        io.sentry.config.a_2.C(viewModel.backgroundEffectState)
            .observeChanges(viewLifecycleOwner, CameraStateObserver(2, cameraBinding, this))
        io.sentry.config.a_2.C(viewModel.countdownState)
            .observeChanges(viewLifecycleOwner, BindingObserver(cameraBinding, 1))
        io.sentry.config.a_2.C(viewModel.cameraState)
            .observeChanges(viewLifecycleOwner, CameraStateObserver(3, cameraBinding, this))
        viewModel.beautyState.observe(viewLifecycleOwner, CameraObserver(this, 0))
        viewModel.nextButtonState.observe(viewLifecycleOwner, CameraObserver(this, 1))
        viewModel.recordingResult.observe(viewLifecycleOwner, CameraObserver(this, 2))
        viewModel.photoResult.observe(viewLifecycleOwner, CameraObserver(this, 3))
        io.sentry.config.a_2.C(viewModel.cameraFacing)
            .observeChanges(viewLifecycleOwner, BindingObserver(cameraBinding, 2))
        io.sentry.config.a_2.C(viewModel.speed)
            .observeChanges(viewLifecycleOwner, BindingObserver(cameraBinding, 3))
        io.sentry.config.a_2.C(viewModel.torchEnabled)
            .observeChanges(viewLifecycleOwner, BindingObserver(cameraBinding, 4))
        io.sentry.config.a_2.C(viewModel.isFlashOn)
            .observeChanges(viewLifecycleOwner, BindingObserver(cameraBinding, 5))

        // Branches by SessionType ordinal: ordinal 1 loads the audio track passed in the arguments
        // under EXTRA_AUDIO_TRACK_DATA and runs it through setAudioTrack, while ordinals 0 and 2
        // do nothing. requireArguments throws when the fragment has no arguments, and reordering
        // SessionType changes the branches.
        when (sessionType.ordinal) {
            0, 2 -> Unit
            1 -> setAudioTrack(requireArguments().getParcelable<AudioTrackData>("EXTRA_AUDIO_TRACK_DATA"))
            else -> throw NoWhenBranchMatchedException()
        }

        val speedOverlay = viewBinding.cameraOverlayView
        // The overlay's speed button starts from the view model's speed, read after any
        // gallery-session reset in onCreate.
        speedOverlay.setSpeed(RecordSpeedItem.fromSpeed(viewModel.requireSpeed()))
        viewBinding.cameraOverlayView.setCameraGestureCallback(gestureCallback)
        viewModel.cameraRunning.observe(viewLifecycleOwner, ObserverAdapter(19, CameraFragmentListener(this, 11)))
        viewModel.backgroundColor.observe(viewLifecycleOwner, ObserverAdapter(19, CameraFragmentListener(this, 20)))
        // Assumes the callback is WelveFenActivity. A parent fragment implementing the
        // callback would fail this cast.
        val callback = attachedFragment
        if (callback != null) {
            (callback as WelveFenActivity).onCameraViewCreated()
            // The activity's stop ends a recording in progress through the camera's own stop.
            callback.viewModel.recordingStopRequests.observe(viewLifecycleOwner) { request ->
                if (request.take() != null) viewModel.stopRecording()
            }
        }
        viewBinding.weathermanOverlayView.callback = weathermanFrameCallback
    }

    /**
     * Both host references are dropped so this screen holds no host after detaching; onAttach
     * looks them up again.
     */
    override fun onDetach() {
        super.onDetach()
        attachedFragment = null
        galleryResultHandler = null
    }

    /**
     * Restoring a gallery session runs before the shared teardown, while the camera still has its
     * surface callback and frame listener.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if (sessionType == SessionType.GALLERY_SESSION) {
            // Restores the camera state that was saved when the gallery session started
            val vm = viewModel
            val effectHandler = vm.arEffectHandler
            Log.d("CameraAREffectHandler", "Restore effects")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("CameraAREffectHandler", "Restore effects")
            }
            val effectCamera = effectHandler.sdkManagerProvider.get()
            // Effects come back in order: the saved effect parameters, mask and color effect, then
            // the saved mask is selected, applied and announced.
            effectCamera.currentEffectParams = effectCamera.savedEffectParams
            effectHandler.restoreMask(effectHandler.savedMask)
            effectHandler.restoreColorEffect(effectHandler.savedColorEffect)
            effectHandler.selectedEffect = effectHandler.savedMask
            effectHandler.applySelectedEffect()
            effectHandler.notifyEffectsChanged()

            // Each value saved in onCreate is written back; the duration is looked up again by the
            // saved index, so the limit returns to a configured entry rather than a raw value.
            vm.modeEvent.value = OnceValue(vm.savedRecordMode)
            com.bumptech.glide.d_2.a = vm.savedZoom
            vm.sdkManagerProvider.get().setZoom(vm.savedZoom)
            vm.isFlashOn.value = vm.savedFlashEnabled
            vm.speed.value = vm.savedSpeed
            val duration = (vm.cameraConfig.videoDurations[vm.savedDurationIndex] as Number).toLong()
            vm.cameraConfig.maxRecordedTotalVideoDurationMs = duration
            vm.durationController.setMaxDuration(duration)
            vm.maxDuration.value = duration
            // Only an effect that was active when the session began is restored.
            if (vm.hadActiveEffect) {
                vm.restoreEffect(vm.savedEffect)
            }
        }

        val vm = viewModel
        // Teardown common to all sessions: the session observer stops, the camera's surface
        // callback is removed, the holder and frame listener are cleared, the PIP layouts observer
        // from onViewCreated is removed and the overlay view is taken out of the parent.
        vm.sessionObserver.stop()
        val camera = vm.sdkManagerProvider.get()
        val surfaceHolder = camera.surfaceHolder
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(camera.surfaceCallback)
        }
        // With its callback already removed, the camera would not hear the surface going away, so
        // surfaceDestroyed is called directly, but only while a camera device is open.
        if (camera.cameraDevice != null) {
            camera.surfaceCallback.surfaceDestroyed(camera.surfaceHolder)
        }
        camera.surfaceHolder = null
        camera.frameListener = null
        vm.pipLayouts.removeObserver(vm.stateObserver)
        binding.cameraParentView.removeView(binding.cameraOverlayView)
    }

    /**
     * Pausing hides the preview and overlay, posts a message to the camera handler when there is
     * one, pauses the player, marks the camera inactive and cameraRunning false, and stops a
     * recording in VIDEO mode; onResume undoes the visibility and running steps.
     */
    override fun onPause() {
        val viewBinding = binding
        viewBinding.cameraParentView.removeView(spacerViewHolder.createView(requireContext()))
        super.onPause()
        Log.d(TAG, "onPause")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, "onPause")
        }
        viewBinding.surfaceView.visibility = View.GONE
        viewBinding.cameraOverlayView.visibility = View.GONE
        val vm = viewModel
        val camera = vm.sdkManagerProvider.get()
        val handler = camera.handler()
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(6))
        }
        camera.player.playbackPause()
        camera.isActive = false
        vm.cameraRunning.value = false
        val recordMode = viewModel.modeEvent.value
        // Only VIDEO mode stops a recording; in PHOTO mode or with no mode nothing is stopped.
        if ((recordMode?.value as VideoRecordingMode?) == VideoRecordingMode.VIDEO) {
            viewModel.stopRecording()
        }
    }

    /**
     * Resuming re-reads the session flag, refreshes the gallery preview, starts the camera when
     * recording permissions are held or asks for them, then shows the views and resumes an active
     * effect.
     */
    override fun onResume() {
        val viewBinding = binding
        // The spacer view goes into the parent before super.onResume runs.
        viewBinding.cameraParentView.addView(spacerViewHolder.createView(requireContext()))
        super.onResume()
        Log.d(TAG, "onResume")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, "onResume")
        }

        viewModel.isGallerySession = sessionType == SessionType.GALLERY_SESSION
        // Example: with NoGalleryPreview and storage permissions held, the preview is reloaded;
        // while it is LoadingGalleryPreview, a load job runs on the IO dispatcher with the shared
        // image loader; any other preview is left as it is.
        if (viewModel.galleryPreview.value is NoGalleryPreview &&
            requireActivity().hasAllPermissions(Permissions.storagePermissions)
        ) {
            viewModel.reloadGalleryPreview()
        } else if (viewModel.galleryPreview.value is LoadingGalleryPreview) {
            val previewViewModel = viewModel
            val loader = imageLoader
            previewViewModel.viewModelScope.launch(
                DispatcherHolder.dispatchers.io,
                block = LoadGalleryPreviewJob(null, previewViewModel, null, loader)
            )
        }

        // Start camera session
        val permissions = Permissions.recordingPermissions
        // Without recording permissions the camera session is not started here; the activity
        // either explains why in a dialog, when a rationale should be shown, or launches its
        // permission request.
        if (requireActivity().hasAllPermissions(permissions)) {
            startCameraSession(true)
        } else {
            // Assumes the host activity is WelveFenActivity. Any other host throws
            // ClassCastException here.
            val viewModelActivity = requireActivity() as WelveFenActivity
            if (viewModelActivity.shouldShowAnyRationale(permissions)) {
                val fragmentManager = viewModelActivity.supportFragmentManager
                val title = viewModelActivity.getString(R.string.bnb_ve_dialog_permissions_reason_title)
                val message = viewModelActivity.getString(R.string.bnb_ve_dialog_permissions_reason_message)
                AlertDialogHelper.showAlertDialog(fragmentManager, title, message, CreationActivityAction(viewModelActivity, 5), null, 20)
            } else {
                viewModelActivity.permissionsLauncher.launch(permissions)
            }
        }

        viewBinding.surfaceView.visibility = View.VISIBLE
        viewBinding.cameraOverlayView.visibility = View.VISIBLE
        val effectViewModel = viewModel
        // An effect is resumed only when the view model reports one as active.
        if (effectViewModel.hasActiveEffect()) {
            effectViewModel.arEffectHandler.resumeEffect()
        }
    }

    /**
     * Called with the result of the gallery permission request; a grant first refreshes the media
     * source when it supports refreshing.
     */
    override fun onUpdate(value: Boolean) {
        val message = "onGalleryPermissionsGranted = $sourceMode, granted = $value"
        Log.d(TAG, message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, message)
        }
        if (value) {
            val mediaSource = viewModel.mediaSource
            (mediaSource as? RefreshableMediaSource)?.refresh()
        }
        // Routing is by GalleryMode ordinal, so reordering GalleryMode changes the branches. The media
        // source is refreshed before routing, so an opened gallery sees items made visible by the
        // new permission.
        when (sourceMode.ordinal) {
            // Gallery modes with ordinals 0, 1, 2, 7 and 8 reopen the gallery for the same mode,
            // and only when granted.
            0, 1, 2, 7, 8 -> {
                if (value) {
                    openGallery(sourceMode)
                }
            }

            // Ordinals 3 and 4 pass the result to the background picker dialog, if one is added.
            3, 4 -> {
                findBgPickerDialog()?.onPermissionsGranted()
            }

            // Ordinals 5 and 6 are only logged.
            5, 6 -> {
                val warning = "Unhandled state - $sourceMode"
                Log.w(TAG, warning, null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(TAG, warning)
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Adds a recorded clip: it is pushed on the records stack unless an equal one is there, and a
     * timeline segment is added for it, at once when the timeline is laid out and otherwise
     * through a layout listener.
     */
    fun addRecordedVideo(record: RecordedVideo) {
        val recordsStack = viewModel.recordsStack
        if (!recordsStack.items.contains(record)) {
            viewModel.recordsStack.items.push(record)
        }
        val overlay = binding.cameraOverlayView
        val duration = record.duration()
        val timeline = overlay.mainBinding.cameraOverlayTimeline
        val overlayActionCallback = overlay.actionCallback
        // The minimum chunk length comes from the config of the view model behind the overlay's
        // action callback, and is 0 when the overlay has no callback.
        val minDuration = if (overlayActionCallback != null) {
            overlayActionCallback.fragment.viewModel.cameraConfig.minRecordedChunkVideoDurationMs
        } else {
            0L
        }
        if (timeline.isLaidOut && !timeline.isLayoutRequested) {
            // remaining is the timeline's length minus the durations already on it; a segment is
            // added only when it is not negative.
            val remaining = timeline.timeLineMode.durationMs - TimeLineRecorderView.sumDurationMs(timeline)
            if (remaining >= 0L) {
                if (timeline.hasEntries()) {
                    timeline.addSeparator()
                }
                val segmentView = timeline.createEntry()
                timeline.addView(segmentView)
                // A clip that would leave less than the minimum on the timeline takes all the
                // remaining time. Example: length 15000, 12000 used, remaining 3000, minimum 1000:
                // a 2500 clip leaves 500, so the segment shows 3000; a 1500 clip leaves 1500 and
                // shows 1500.
                segmentView.setDuration(if (remaining - duration < minDuration) remaining else duration)
            }
            return
        }
        // Before layout, the clip and minimum durations are handed to a SegmentLayoutListener
        // registered on the timeline's layout changes.
        timeline.addOnLayoutChangeListener(SegmentLayoutListener(timeline, duration, minDuration))
    }

    /**
     * Removes the newest clip: its timeline entry first, then its record from the stack; the view
     * model is told and all durations are recomputed.
     */
    fun removeLastRecord() {
        binding.cameraOverlayView.mainBinding.cameraOverlayTimeline.removeLastEntry()
        val records = viewModel.recordsStack.items
        val last = if (records.isEmpty()) {
            null
        } else {
            records.pop()
        }
        // An empty stack throws IllegalStateException, after the timeline entry has already been
        // removed.
        val lastRecord = last ?: throw IllegalStateException("Last record must exist!")
        viewModel.onRecordRemoved(lastRecord)
        updateVideoDurations()
    }

    /** Deleting the last clip is offered only while no recording is in progress. */
    fun setDeleteLastEnabled(enabled: Boolean) {
        binding.cameraOverlayView.mainBinding.cameraOverlayDeleteLastBtn.isEnabled = enabled
    }

    /** The weatherman picture takes touches only while [enabled] (enableWeathermanInteraction). */
    fun setWeathermanInteractionEnabled(enabled: Boolean) = enableWeathermanInteraction(enabled)

    fun enableWeathermanInteraction(enabled: Boolean) {
        val message = "enableWeathermanInteraction = $enabled"
        Log.d(TAG, message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, message)
        }
        binding.weathermanOverlayView.isEnabled = enabled
    }

    /**
     * Finds the picker by its tag among the child fragments; returns null when none is added or
     * the fragment under that tag is of another type.
     */
    fun findBgPickerDialog(): BgPickerDialog? =
        childFragmentManager.findFragmentByTag("BgPickerDialog") as? BgPickerDialog

    /**
     * A track is accepted only if it can be opened and passes validation; a null track, or one
     * that cannot be opened, clears the selection, while a track that fails validation shows a
     * message and leaves the previous selection as it was.
     */
    override fun setAudioTrack(audioTrackData: AudioTrackData?) {
        val uri = audioTrackData?.localUri
        // Only a content URI gets the readability check; any other URI, or a missing one, counts
        // as not openable and then needs storage permissions.
        val canOpenUri = if (audioTrackData != null && uri != null && FileUtils.isContentUri(uri)) {
            com.google.android.gms.internal.auth.n_2.F(uri).canRead()
        } else {
            false
        }

        if (audioTrackData != null) {
            if (!canOpenUri &&
                !requireActivity().hasAllPermissions(Permissions.storagePermissions)
            ) {
                viewModel.selectTrack(null)
                return
            }
            // Validation checks the local URI against the configured minimum track duration; any
            // result other than ACCEPTABLE stops here.
            val result = viewModel.trackDataValidator.validate(
                audioTrackData.localUri,
                viewModel.cameraConfig.minTrackDurationMs
            )
            if (result != TrackValidationResult.ACCEPTABLE) {
                // Not every result has a message text; without one nothing is shown.
                val text = com.bumptech.glide.d_2.q(result, requireContext())
                if (text != null) {
                    makeTintedSnackbar(binding.cameraParentView, text).show()
                }
                return
            }
            viewModel.selectTrack(audioTrackData)
            return
        }
        viewModel.selectTrack(null)
    }

    /**
     * Hands the recorded clips on: in a gallery session to an editor fragment of the host
     * activity, otherwise to the editor or the trimmer. The camera is set inactive first; paths
     * that stop because the recording is empty or too short hide the wait dialog and show the
     * minimum-duration message.
     */
    fun onNextClicked() {
        // With single-record configs the wait dialog shows its blur view, not its image, while the
        // result is prepared.
        if (!viewModel.cameraConfig.supportsMultiRecords) {
            val waitDialog = binding.cameraWaitDialog
            waitDialog.visibility = View.VISIBLE
            val dialogBinding = waitDialog.viewBinding
            dialogBinding.waitDialogBlurView.visibility = View.VISIBLE
            dialogBinding.waitDialogImageView.visibility = View.GONE
        }
        viewModel.setActive(false)
        if (sessionType == SessionType.GALLERY_SESSION) {
            // Too short in a gallery session: the dialog is hidden, the camera reactivated and the
            // minimum message shown.
            if (!viewModel.recordsStack.isMinDurationReached()) {
                binding.cameraWaitDialog.visibility = View.GONE
                viewModel.setActive(true)
                makeTintedSnackbar(binding.cameraParentView, getMinDurationMessage()).show()
                return
            }
            val callback = attachedFragment
            if (callback != null) {
                val videos = viewModel.recordedVideos.videos
                val activity = callback as WelveFenActivity
                // Each recorded video is turned into a range; a check on the activity's editor
                // config picks which editor fragment receives them, and a missing fragment is
                // skipped.
                val ranges = videos.map { z1_2.E(it) }
                if (E1_2.W(activity.editorConfig())) {
                    val editorFragment = com.bumptech.glide.e_2.l(
                        activity,
                        "VEV2EditorFragment",
                        EditorV2Fragment::class.java
                    ) as EditorV2Fragment?
                    editorFragment?.appendVideos(ranges)
                } else {
                    val legacyEditor = com.bumptech.glide.e_2.B(activity)
                    legacyEditor?.appendVideos(ranges)
                }
                // The activity's fragment back stack is popped after the videos are appended.
                activity.supportFragmentManager.popBackStack()
                return
            }
        } else {
            mediaSaver
            val activity = requireActivity()
            val videos = viewModel.recordsStack.items.toList()
            val mediaList = ArrayList<Uri>()
            for (video in videos) {
                mediaList.add(video.sourceUri)
                val additionalUri = video.additionalUri()
                if (additionalUri != null) {
                    mediaList.add(additionalUri)
                }
            }
            val viewBinding = binding
            // An empty records stack stops here with the minimum-duration message.
            if (viewModel.recordsStack.items.isEmpty()) {
                viewBinding.cameraWaitDialog.visibility = View.GONE
                makeTintedSnackbar(viewBinding.cameraParentView, getMinDurationMessage()).show()
                return
            }
            if (viewModel.recordsStack.isMinDurationReached()) {
                // skipTrimmer opens the editor directly with the records and the current audio
                // track, keeping records that already are VideoRecord as they are.
                if (viewModel.skipTrimmer) {
                    val records = viewModel.recordsStack.items.toList()
                    val callback = attachedFragment
                    if (callback != null) {
                        val audioTrack = viewModel.audioTrack.value
                        val creationActivity = callback as WelveFenActivity
                        val ranges = records.map { if (it is VideoRecord) it else z1_2.E(it) }
                        creationActivity.openEditor(VideoRecords(ranges), audioTrack, null)
                        return
                    }
                } else {
                    // Otherwise the ranges are stored on the creation view model, the records are
                    // saved on the IO dispatcher together with the audio track LiveData, and the
                    // trimmer opens on the same ranges.
                    val records = viewModel.recordsStack.items.toList()
                    val callback = attachedFragment
                    if (callback != null) {
                        val audioTrack = viewModel.audioTrack
                        val creationActivity = callback as WelveFenActivity
                        val ranges = records.map { z1_2.E(it) }
                        val creationViewModel = creationActivity.viewModel
                        (creationViewModel.videoRangesSource as VideoRangesStore).setVideoRanges(ranges)
                        val saveViewModel = creationActivity.viewModel
                        saveViewModel.viewModelScope.launch(
                            DispatcherHolder.dispatchers.io,
                            block = SaveRecordsJob(null, saveViewModel, records, audioTrack)
                        )
                        val videoRecords = VideoRecords(ranges)
                        creationActivity.openTrimmer(
                            TrimmerParams(
                                videoRecords,
                                true,
                                x1_2.t(videoRecords),
                                creationActivity.editorEntryPoint()
                            )
                        )
                        return
                    }
                }
            } else {
                // Below the minimum with a single-record config, the last clip is removed as well.
                viewBinding.cameraWaitDialog.visibility = View.GONE
                makeTintedSnackbar(viewBinding.cameraParentView, getMinDurationMessage()).show()
                if (!viewModel.cameraConfig.supportsMultiRecords) {
                    removeLastRecord()
                }
            }
        }
    }

    /**
     * Returns true on every path, so the back press is consumed here. Checks run in order: a
     * recording in progress is stopped; while a timer runs nothing happens; a camera state other
     * than NormalState is reset through onReady; a gallery session pops the screen when it has no
     * videos and otherwise asks through ResetGallerySessionDialog; a non-empty records stack shows
     * the reset dialog.
     */
    fun handleBackPressed(): Boolean {
        if (viewModel.recordingState == RecordingInProgress) {
            viewModel.stopRecording()
            return true
        }
        if (!viewModel.isTimerRunning) {
            if (viewModel.cameraState.value !is NormalState) {
                onReady()
                return true
            }
            if (sessionType == SessionType.GALLERY_SESSION) {
                if (viewModel.recordedVideos.videos.isEmpty()) {
                    parentFragmentManager.popBackStack()
                    return true
                }
                ResetGallerySessionDialog().show(childFragmentManager, "ResetGallerySessionDialog")
                return true
            }
            if (viewModel.recordsStack.items.isNotEmpty()) {
                resetSessionDialog()
                return true
            }
            // With nothing recorded the back callback is disabled so the dispatcher skips it on
            // the next press, the recordings are discarded, and ResetObserver is attached to the
            // reset result.
            if (viewModel.recordsStack.items.isEmpty()) {
                backPressedCallback.isEnabled = false
                viewModel.discardRecordings()
                viewModel.resetResult.observe(viewLifecycleOwner, ResetObserver(this, true))
                return true
            }
            resetSessionDialog()
        }
        return true
    }

    /**
     * Switches beauty on the overlay and in the effect handler. Enabling applies the beauty effect
     * only when it has a non-blank name, neither green screen nor weatherman is applied, and the
     * effect exists. Disabling cancels the applied effect only when neither of those is applied
     * and the applied effect is the beauty or the empty effect, so another chosen effect stays.
     */
    fun enableBeautification(enabled: Boolean) {
        val overlay = binding.cameraOverlayView
        val overlayMessage = "enableBeautification = $enabled"
        Log.d("CameraOverlayView", overlayMessage)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("CameraOverlayView", overlayMessage)
        }
        overlay.isBeautificationEnabled = enabled
        overlay.updateBeautyButton()
        val effectHandler = viewModel.arEffectHandler
        val viewModelMessage = "handleBeauty = $enabled"
        Log.d("CameraVM", viewModelMessage)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("CameraVM", viewModelMessage)
        }
        if (enabled) {
            Log.d("CameraAREffectHandler", "applyBeautyEffect")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("CameraAREffectHandler", "applyBeautyEffect")
            }
            val beautyName = effectHandler.beautyEffectName
            if (beautyName != null &&
                !beautyName.isBlank() &&
                !effectHandler.isGreenScreenOrWeathermanApplied()
            ) {
                val beautyEffect = effectHandler.beautyEffect
                if (beautyEffect != null) {
                    effectHandler.applyEffect(beautyEffect)
                    return
                }
            }
        } else {
            val cancelBeauty = !effectHandler.isGreenScreenOrWeathermanApplied() &&
                (effectHandler.appliedEffect == effectHandler.beautyEffect ||
                    effectHandler.appliedEffect == effectHandler.emptyEffect())
            val message = "Cancel beauty = $cancelBeauty, isGreenScreenOrWheathermanApplied = " +
                effectHandler.isGreenScreenOrWeathermanApplied()
            Log.d("CameraAREffectHandler", message)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("CameraAREffectHandler", message)
            }
            if (cancelBeauty) {
                effectHandler.cancelEffect()
            }
        }
    }

    /**
     * Acts only in PIP mode with a layout mode other than 0, or none yet: the mute-mic button
     * becomes clickable and fully opaque when enabled, unclickable at 0.3 alpha otherwise; in
     * every other case nothing changes.
     */
    fun setBeautificationEnabled(enabled: Boolean) {
        val vm = viewModel
        if (vm.isPipMode()) {
            val layoutMode = vm.pipLayoutMode.value
            if (layoutMode == null || layoutMode != 0) {
                val mainBinding = binding.cameraOverlayView.mainBinding
                mainBinding.cameraOverlayMuteMicBtn.isClickable = enabled
                mainBinding.cameraOverlayMuteMicBtn.alpha = if (enabled) 1.0f else 0.3f
            }
        }
    }

    /**
     * Builds the too-short message: the configured minimum total duration in milliseconds is
     * truncated to whole seconds, put into one string pattern with MessageFormat, and that result
     * into a second pattern with String.format. Example: 3500 ms gives 3 seconds.
     */
    fun getMinDurationMessage(): String {
        val minSeconds = TimeUnit.MILLISECONDS.toSeconds(viewModel.cameraConfig.minRecordedTotalVideoDurationMs)
        val durationPattern = getString(2131952282)
        val duration = MessageFormat.format(durationPattern, minSeconds)
        val messagePattern = getString(2131952281)
        return String.format(messagePattern, duration)
    }

    /**
     * The previous preview job is cancelled before a new one starts, so only the latest range
     * keeps loading.
     */
    fun handleRecordingDurations(range: IntRange) {
        val vm = viewModel
        val loader = imageLoader
        vm.previewJob?.cancel(null)
        vm.previewJob = vm.viewModelScope.launch(
            DispatcherHolder.dispatchers.io,
            block = LoadRangeJob(null, vm, range, loader)
        )
    }

    /**
     * Does nothing when shouldStart is false. Without storage permissions the gallery button shows
     * the overlay's placeholder image and no thumbnail job is started.
     */
    fun startCameraSession(shouldStart: Boolean) {
        if (shouldStart) {
            val hasPermissions = requireActivity().hasAllPermissions(Permissions.storagePermissions)
            if (!hasPermissions) {
                val overlay = binding.cameraOverlayView
                val galleryButton = overlay.mainBinding.cameraOverlayGalleryBtn
                galleryButton.background = null
                galleryButton.setImageResource(overlay.galleryPlaceholderRes)
                galleryButton.setContentDescription(R.string.bnb_ve_ui_pip_button)
            }
            val vm = viewModel
            val camera = vm.sdkManagerProvider.get()
            // The camera state is updated before activation only when a device is open, and again
            // after the player is started and the camera marked active.
            if (camera.cameraDevice != null) {
                camera.updateState()
            }
            camera.player.playbackPlay()
            camera.isActive = true
            camera.updateState()
            val torchEnabled = vm.torchEnabled.value
            // An unset torch value counts as off; only an on torch is applied again.
            if (torchEnabled ?: false) {
                camera.setFlashlightEnabled(true)
            }
            if (hasPermissions && vm.cameraConfig.supportsGallery && vm.galleryAvailable.value) {
                vm.viewModelScope.launch(Dispatchers.Main, block = LoadGalleryThumbnailJob(vm, null))
            }
            // cameraRunning turns true last, matching onPause setting it false.
            vm.cameraRunning.value = true
        }
    }

    /** The host activity (the reset dialog hands the screen back to it). */
    fun h0(): WelveFenActivity = attachedFragment as WelveFenActivity

    /** The gallery button's thumbnail, read again once a clip is added. */
    fun prepareThumbnails() = viewModel.reloadGalleryPreview()

    /**
     * Recomputes durations from the view model's recorded videos: the total goes onto the camera
     * and, when a thread handler exists, into a message; the per-clip list goes to the overlay.
     * Example: a 5000 ms total is sent as high 0 and low 5000.
     */
    fun updateVideoDurations() {
        val videos = viewModel.recordedVideos.videos
        val durationsMs = videos.map { it.duration() }
        val vm = viewModel
        val camera = vm.sdkManagerProvider.get()
        camera.recordedDuration = vm.recordedVideos.totalDuration()
        val threadHandler = camera.threadHandler()
        if (threadHandler != null) {
            val recordedDuration = camera.recordedDuration
            val cameraHandler = threadHandler as CameraThreadHandler
            // The duration is split into its high and low 32 bits
            cameraHandler.sendMessage(
                cameraHandler.obtainMessage(22, (recordedDuration shr 32).toInt(), recordedDuration.toInt())
            )
        }
        binding.cameraOverlayView.setVideoDurations(durationsMs)
        // With no clips left, setBeautificationEnabled(true) runs.
        if (videos.isEmpty()) {
            setBeautificationEnabled(true)
        }
    }

    /**
     * The dialog is added to the child back stack under its tag, so back removes it.
     */
    fun showDialog(
        dialogFragment: BaseEditorDialog,
        tag: String
    ) {
        childFragmentManager.beginTransaction()
            .add(dialogFragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    /**
     * Opens the gallery for a mode: the camera is set inactive, request arguments are built by
     * mode, and the launcher's request gives either an intent to launch or items that are ready at
     * once.
     */
    fun openGallery(source: GalleryMode) {
        val message = "openGallery = $source"
        Log.d(TAG, message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, message)
        }
        sourceMode = source
        viewModel.setActive(false)
        val vm = viewModel
        val context = requireContext()
        // By GalleryMode ordinal: 0 asks for the media types the config allows with the view
        // model's selection limit; 1 and 2 ask for images and videos with a limit of 0; every
        // other mode sends an empty Bundle.
        val bundle = when (source.ordinal) {
            0 -> {
                val config = vm.cameraConfig
                val mediaTypes = ArrayList<MediaType>()
                if (config.supportsGalleryVideo) {
                    mediaTypes.add(MediaType.Video)
                }
                if (config.supportsGalleryImage) {
                    mediaTypes.add(MediaType.Image)
                }
                com.bumptech.glide.d_2.l(source, mediaTypes, vm.gallerySelectionLimit, emptySet<Any>(), null, 56)
            }

            1, 2 -> com.bumptech.glide.d_2.l(
                source,
                listOf(MediaType.Image, MediaType.Video),
                0,
                emptySet<Any>(),
                null,
                60
            )

            else -> bundleOf()
        }
        val res = vm.galleryLauncher.createRequest(context, bundle)

        // An intent result launches the gallery with a weak reference to this fragment.
        if (res is GalleryIntentResult) {
            val launchViewModel = viewModel
            val hostFragment = WeakReference(this)
            val intent = res.intent
            val block = CameraFragmentListener(this, 22)
            launchViewModel.galleryLauncher.launch(hostFragment, intent, block)
            return
        }
        // Ready items go straight to the handler with the current mode, and a null list becomes
        // empty; with no handler the result is dropped.
        if (res is ReadyResult) {
            val callback = galleryResultHandler
            if (callback != null) {
                val targetSource = sourceMode
                val items = res.value as List<*>?
                val mediaList = items ?: emptyList<Any>()
                (callback as WelveFenActivity).handleGalleryResult(Bundle.EMPTY, mediaList, targetSource)
                return
            }
        } else {
            // A null request is only logged; any other result type throws.
            if (res != null) {
                throw NoWhenBranchMatchedException()
            }
            Log.w(TAG, "Unhandled state - null", null)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log(TAG, "Unhandled state - null")
            }
        }
    }

    /**
     * The view model is told the settings are open right after the transaction is committed.
     */
    fun showPipSettings() {
        childFragmentManager.beginTransaction()
            .add(PipSettingsDialog(), "PipSettingsDialog")
            .addToBackStack("PipSettingsDialog")
            .commit()
        viewModel.handleState(PipSettingsOpenState())
    }

    fun requestGalleryPermissions() {
        Log.d(TAG, "requestGalleryPermissions")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, "requestGalleryPermissions")
        }
        (requireActivity() as WelveFenActivity).requestGalleryPermissions()
    }

    fun setExposureLocked(locked: Boolean) {
        exposureLocked = locked
        binding.cameraOverlayView.mainBinding.cameraGestureView.exposureGestureEnabled = !locked
    }

    /**
     * Shows the reset dialog: a dialog already under the same tag is removed first, the texts come
     * from the dialog provider's context, cancel and dismiss do nothing, and reset and start-over
     * run the CameraFragmentSupplier lambdas built with 5 and 6.
     */
    fun resetSessionDialog() {
        val onResetClick: () -> Unit = { CameraFragmentSupplier<Unit>(5, this)() }
        val onStartOverClick: () -> Unit = { CameraFragmentSupplier<Unit>(6, this)() }
        val onCancelClick: () -> Unit = {}
        val onBackClick: () -> Unit = {}
        val cameraDialogs = viewModel.resetDialogProvider
        val fragmentManager = childFragmentManager
        val context = cameraDialogs.context
        val previousDialog = fragmentManager.findFragmentByTag("CameraResetDialogFragment")
        if (previousDialog != null) {
            fragmentManager.beginTransaction()
                .remove(previousDialog)
                .commit()
        }
        val title = context.getString(2131951689)
        val titleColor = context.resolveThemeResourceId(2130968650)
        val titleData = TitleData(title, titleColor)
        val description = context.getString(2131951688)
        val positiveText = context.getString(2131951693)
        val negativeText = context.getString(2131951692)
        val neutralText = context.getString(2131951691)
        val alertParams = ResetDialogParams(
            false,
            false,
            85,
            titleData,
            description,
            positiveText,
            negativeText,
            neutralText
        )
        // The parameters travel in the arguments Bundle under ResetDialogParams' class name, while
        // the click lambdas are set on the instance.
        val dialog = CameraResetDialogFragment()
        dialog.arguments = bundleOf(ResetDialogParams::class.java.name to alertParams)
        dialog.onStartOverClick = onStartOverClick
        dialog.onResetClick = onResetClick
        dialog.onCancelClick = onCancelClick
        dialog.onDismissClick = onBackClick
        dialog.show(fragmentManager, "CameraResetDialogFragment")
    }

    /**
     * Sets the overlay's effect type and state and fills its effect list. Request 1000 observes
     * the effect handler's list, 1001 rebuilds effectNames, and any other request leaves the list
     * empty.
     */
    fun observeState(request: Int, state: CameraViewState) {
        val viewBinding = binding
        viewBinding.cameraOverlayView.effectTypeId = request
        val effectsAdapter = viewBinding.cameraOverlayView.effectsAdapter
        var names: List<String> = emptyList()
        effectsAdapter.setItems(names)

        if (request != 1000) {
            if (request == 1001) {
                val vm = viewModel
                val effectNames = vm.effectNames
                effectNames.value = names
                val effectHandler = vm.arEffectHandler
                val effects = effectHandler.effectItems
                // The source is removed before being added again, so the new observer can be
                // attached to the same source.
                effectNames.removeSource(effects)
                val selector = EffectSortKey(24)
                val currentEffects = effects.value
                if (currentEffects != null) {
                    // Hidden effects go first, the rest follow in sorted order
                    val result = ArrayList<String>()
                    names = result
                    // The empty effect and the hidden effects come first, whether or not they are
                    // in the current list, followed by the rest sorted by EffectSortKey. Example:
                    // items A, C and B with hidden H give the empty effect, H, then A, C and B in
                    // the comparator's order.
                    val excluded = arrayListOf(effectHandler.emptyEffect().name)
                    excluded.addAll(effectHandler.hiddenEffects.map { it.name })
                    result.addAll(excluded)
                    val visibleEffects = currentEffects.filter { !excluded.contains(it.arEffect.name) }
                    result.addAll(
                        visibleEffects.sortedWith(SelectorComparator(1, selector)).map { it.arEffect.name }
                    )
                }
                effectNames.addSource(effects, LambdaObserver(ViewActionHandler(2, effectNames, names)))
                io.sentry.config.a_2.C(vm.effectNames)
                    .observeChanges(viewLifecycleOwner, ArEffectsUpdater(1, viewBinding, state))
            }
        } else {
            io.sentry.config.a_2.C(viewModel.arEffectHandler.effectsLiveData)
                .observeChanges(viewLifecycleOwner, ArEffectsUpdater(0, viewBinding, state))
        }
        viewBinding.cameraOverlayView.setCameraViewState(state)
    }

    /**
     * The alert is shown by the view model's dialog provider with no-op callbacks and only a weak
     * reference to the context.
     */
    fun showAlert(alert: CameraAlert) {
        val alertDialogs = viewModel.confirmationDialogProvider
        val contextReference = WeakReference<Context>(context)
        val fragmentManager = childFragmentManager
        alertDialogs.showAlertDialog(
            contextReference,
            fragmentManager,
            alert,
            {},
            {},
            {}
        )
    }

    fun setWeathermanOverlayVisible(show: Boolean) {
        val message = "showWeathermanOverlay = $show"
        Log.d(TAG, message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, message)
        }
        binding.weathermanOverlayView.visibility = if (show) View.VISIBLE else View.GONE
    }

    // The background picker's calls (it finds this screen as its parent).
    override fun prepareThumbnails(range: IntRange) = handleRecordingDurations(range)

    /** The picker's gallery entry: opens the gallery for the picker's mode. */
    override fun showMediaPickerOverlay() {
        findBgPickerDialog()?.let { GreenScreenActionListener(it, 0)(binding.root) }
    }

    /** The picker's permission button: asks for the media permissions. */
    override fun showMediaPermissionsRequest() {
        findBgPickerDialog()?.let { GreenScreenActionListener(it, 1)(binding.root) }
    }

    /** A track picked in the music picker becomes the camera's track. */
    override fun onResult(track: AudioTrackData?) = setAudioTrack(track)

    /** The mask the camera starts with: the configured start mask, applied at once when it is to start by itself. */
    fun initialMaskEffect(): MaskEffect? =
        viewModel.cameraConfig.autoStartLocalMask?.let { MaskEffect(it, viewModel.shouldAutoStartMask) }

    companion object Statics {
        /**
         * Tag for this screen's lifecycle, gallery and state log lines, written locally and, when
         * a remote logger is set, remotely.
         */
        private const val TAG = "CameraFragment"

        /** The factory of the screen and of its speed options, under the names the Java callers read. */
        @JvmField
        internal val Companion = PickerFactory

        @JvmField
        internal val companion = PickerFactory
    }
}

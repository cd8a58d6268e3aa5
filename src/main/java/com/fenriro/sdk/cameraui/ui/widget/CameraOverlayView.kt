package com.fenriro.sdk.cameraui.ui.widget

import app.camera.ui.SpeedOption
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import app.camera.databinding.ConfigBinding
import app.camera.databinding.MainBinding
import app.camera.device.CameraFacing
import app.camera.effects.RecordingAnimationProvider
import app.camera.effects.TimerActionProvider
import app.camera.effects.TimerAnimationProvider
import app.camera.effects.TimerStateProvider
import app.camera.effects.TimerUpdateProvider
import app.camera.ui.CameraViewState
import app.camera.ui.RecordingVideo
import app.camera.ui.VideoRecordingStartState
import app.camera.ui.PhotoCapturingStartState
import app.camera.ui.VideoRecordingMode
import app.camera.ui2.CameraActionCallback
import app.camera.ui2.CameraOverlayAction
import app.camera.ui2.OverlayRefreshTask
import app.camera.ui2.OverlaySeekBarListener
import app.camera.ui2.CameraOverlayCallback
import app.camera.ui2.TimeLineMode
import app.effects.media.ActionPerIntervalHandler
import app.effects.media.ImageLoader
import app.gallery.host.ArEffectsAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.gallery.host.EffectListener
import app.media3.DurationFormatter
import com.google.android.gms.internal.auth.i_2
import app.tasks.DispatchingTouchListener
import cameraui.CameraGestureCallback
import com.fenriro.sdk.core.ui.widget.TitledImageView
import io.ion.app.R

/**
 * The camera screen's controls over the preview (layout camera_overlay): the buttons that the
 * camera's features allow, the record button (held for a video, tapped for a photo, dragged up to
 * zoom), the recording timeline and times, the effects picker with its intensity bar, the zoom bar
 * and the config viewer. The screen hands in its callback and providers; the view shows the
 * states the screen sets.
 */
class CameraOverlayView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val mainBinding: MainBinding
    val configBinding: ConfigBinding

    private var callback: CameraActionCallback? = null
    val actionCallback: CameraActionCallback?
        get() = callback

    /** The effect type the overlay's effect list shows (the camera screen's request: 1000 or 1001). */
    var effectTypeId: Int = 0

    /** When the record button went down (-1 before the first press), and the finger's last y. */
    var recordPressTime = -1L
    var lastDragY = 0f

    /** Whether releasing the record button (after a hold) starts or stops a recording. */
    var recordHoldEnabled = false
    var recordingMode = VideoRecordingMode.VIDEO
    var actionPerIntervalHandler: ActionPerIntervalHandler? = null
        private set

    var recordingAnimationProvider: RecordingAnimationProvider? = null
        private set
    var timerAnimationProvider: TimerAnimationProvider? = null
        private set
    var timerUpdateProvider: TimerUpdateProvider? = null
        private set
    var timerStateProvider: TimerStateProvider? = null
        private set
    var timerActionProvider: TimerActionProvider? = null
        private set
    var imageLoader: ImageLoader? = null
        private set
    var durationFormatter: DurationFormatter? = null
        private set
    var timeLineDurationFormatter: DurationFormatter? = null
        private set
    var checkedEffectCallback: EffectListener? = null
        private set
    var cameraViewState: CameraViewState? = null
        private set

    /** Whether the recording time is shown while recording. */
    var showRecordingTime = true

    /** The gallery button's image while no recorded thumbnail stands there. */
    var galleryPlaceholderRes = R.drawable.camera_overlay_button
    /** The gallery button's background, and the corner radius (px) of the picture in it, while it shows the newest media. */
    var K0 = R.drawable.camera_overlay_button
    var L0 = 8f * resources.displayMetrics.density

    var isAudioContainerVisible = true
    var isBeautificationEnabled = false
    var flashlightEnabled = false

    /** The effects picker's list: the camera screen empties it, then fills it with the masks or colour effects (setArEffects). */
    val effectsAdapter = ArEffectsAdapter(R.layout.item_checkable_ar_effect)

    private val supported = mutableMapOf<View, Boolean>()
    private var flashlightSupported = false
    private var lutIntensitySupported = false
    private var audioForPhotoSupported = false

    val supportsFlashlight: Boolean
        get() = flashlightSupported
    val lutIntensityEnabled: Boolean
        get() = lutIntensitySupported

    val musicIconView: TitledImageView
        get() = mainBinding.cameraOverlayMusicView

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.camera_overlay, this, false)
        addView(root)
        mainBinding = MainBinding.bind(root)
        configBinding = ConfigBinding.bind(root)
        mainBinding.cameraOverlayTouchArea.setOnTouchListener(DispatchingTouchListener(2, this))
        mainBinding.intensitySeekBar.setOnSeekBarChangeListener(OverlaySeekBarListener(this, mainBinding, 0))
        mainBinding.zoomSeekBar.setOnSeekBarChangeListener(OverlaySeekBarListener(this, context, 1))
        // The beauty slider's value, of its max, is the beauty's intensity (0 toggles beauty).
        mainBinding.beautySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                callback?.fragment?.viewModel?.setBeautyIntensity(progress / seekBar.max.toFloat())
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        mainBinding.effectsPicker.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mainBinding.effectsPicker.adapter = effectsAdapter
    }

    fun setActionCallback(callback: CameraActionCallback?) {
        this.callback = callback
    }

    /** What the record button captures; the mode tabs show it (tab 1 is photo). */
    fun setRecordMode(mode: VideoRecordingMode) {
        recordingMode = mode
        mainBinding.recordModeTabLayout.getTabAt(if (mode == VideoRecordingMode.PHOTO) 1 else 0)?.select()
        updateAudioContainer(isAudioContainerVisible)
    }

    fun setActionPerIntervalHandler(handler: ActionPerIntervalHandler) {
        actionPerIntervalHandler = handler
    }

    private fun setSupported(view: View, supports: Boolean) {
        supported[view] = supports
        view.visibility = if (supports) View.VISIBLE else View.GONE
    }

    fun setSupportsAllRecordingMode(supports: Boolean) = setSupported(mainBinding.recordModeTabLayout, supports)

    fun setSupportsFlashlight(supports: Boolean) {
        flashlightSupported = supports
        setSupported(mainBinding.cameraOverlayFlashlightBtn, supports)
    }

    fun setSupportsMuteMic(supports: Boolean) = setSupported(mainBinding.cameraOverlayMuteMicBtn, supports)
    fun setSupportsPip(supports: Boolean) = setSupported(mainBinding.cameraOverlayPipBtn, supports)
    fun setSupportsMultiRecords(supports: Boolean) = setSupported(mainBinding.cameraOverlayDeleteLastBtn, supports)
    fun setSupportsSpeedRecording(supports: Boolean) = setSupported(mainBinding.cameraOverlaySpeedBtn, supports)
    fun setSupportsSwitchFacing(supports: Boolean) = setSupported(mainBinding.cameraOverlaySwitchBtn, supports)
    fun setSupportsGallery(supports: Boolean) = setSupported(mainBinding.cameraOverlayGalleryBtn, supports)
    fun setSupportsMaxDurationSwitcher(supports: Boolean) = setSupported(mainBinding.cameraOverlayTimerBtn, supports)

    fun setSupportsExternalMusic(supports: Boolean) {
        setSupported(mainBinding.cameraOverlayMusicView, supports)
        updateAudioContainer(isAudioContainerVisible)
    }

    /** Whether a photo may be taken with music (the music track stays shown in photo mode). */
    fun setSupportsAudioForPhoto(supports: Boolean) {
        audioForPhotoSupported = supports
        updateAudioContainer(isAudioContainerVisible)
    }

    fun setLutIntensityEnabled(enabled: Boolean) {
        lutIntensitySupported = enabled
        val visibility = if (enabled) View.VISIBLE else View.GONE
        mainBinding.intensitySeekBar.visibility = visibility
        mainBinding.intensityValue.visibility = visibility
    }

    fun setRecordingAnimationProvider(provider: RecordingAnimationProvider) {
        recordingAnimationProvider = provider
    }

    fun setTimerAnimationProvider(provider: TimerAnimationProvider) {
        timerAnimationProvider = provider
    }

    fun setTimerUpdateProvider(provider: TimerUpdateProvider) {
        timerUpdateProvider = provider
    }

    fun setTimerStateProvider(provider: TimerStateProvider) {
        timerStateProvider = provider
    }

    fun setTimerActionProvider(provider: TimerActionProvider) {
        timerActionProvider = provider
    }

    fun setImageLoader(loader: ImageLoader) {
        imageLoader = loader
        effectsAdapter.imageLoader = loader
    }

    fun setDurationFormatter(formatter: DurationFormatter) {
        durationFormatter = formatter
    }

    fun setTimeLineDurationFormatter(formatter: DurationFormatter) {
        timeLineDurationFormatter = formatter
    }

    fun setTimeLineMode(mode: TimeLineMode) {
        mainBinding.cameraOverlayTimeline.setTimeLineMode(mode)
    }

    fun setCheckedEffectActionCallback(callback: EffectListener) {
        checkedEffectCallback = callback
        effectsAdapter.onClick = callback
    }

    fun setCameraGestureCallback(callback: CameraGestureCallback) {
        mainBinding.cameraGestureView.cameraGestureCallback = callback
    }

    fun setCameraViewState(state: CameraViewState) {
        cameraViewState = state
        // The record button's tap readies the recording (VideoRecordingStartState): it goes on to the
        // recording state (as a timed capture does at its countdown's end, CameraOverlayAnimationListener),
        // which starts the camera's recording. In photo mode the tap (PhotoCapturingStartState) asks the
        // render thread for its next frame (CameraOverlayAction kind 1).
        val viewModel = actionCallback?.fragment?.viewModel ?: return
        when (state) {
            is VideoRecordingStartState -> viewModel.post(RecordingVideo())
            is RecordingVideo -> viewModel.startRecording()
            is PhotoCapturingStartState -> CameraOverlayAction(this, 1)()
            else -> Unit
        }
    }

    /** Shows the music track's title and its delete button, where music is supported. */
    fun updateAudioContainer(visible: Boolean) {
        val shown = visible && supported[mainBinding.cameraOverlayMusicView] != false &&
            (recordingMode != VideoRecordingMode.PHOTO || audioForPhotoSupported)
        mainBinding.cameraOverlayMusicView.visibility = if (shown) View.VISIBLE else View.GONE
    }

    /** The music track's description as last set (R0), shown on the music view while its texts are on (T0); q() shows the view. */
    var R0: String? = null
    val T0: Boolean get() = isAudioContainerVisible

    fun q() = updateAudioContainer(isAudioContainerVisible)

    fun setTrackDeleteVisibility(visible: Boolean) {
        mainBinding.cameraOverlayMusicDeleteBtn.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun updateBeautyButton() {
        mainBinding.cameraOverlayBeautyBtn.isActivated = isBeautificationEnabled
    }

    /** The flashlight button shows whether the light is on. */
    fun updateFlashlightButton() {
        mainBinding.cameraOverlayFlashlightBtn.isActivated = flashlightEnabled
    }

    // The background features, as the camera screen sets them (CameraStateObserver kind 2): o0 green
    // screen on, p0 weatherman on, r0 neither of them; m() shows them on the buttons.
    var o0 = false
    var p0 = false
    var r0 = true

    fun m() {
        mainBinding.cameraOverlayGreenScreenBtn.isActivated = o0
        mainBinding.cameraOverlayWeathermanBtn.isActivated = p0
        // Beauty and colour effects don't apply over a replaced background.
        mainBinding.cameraOverlayBeautyBtn.isEnabled = r0
        mainBinding.cameraOverlayColorEffectsBtn.isEnabled = r0
    }

    fun setMaskEnabled(enabled: Boolean) {
        mainBinding.cameraOverlayMasksBtn.isActivated = enabled
    }

    fun setColorEffectApplied(applied: Boolean) {
        mainBinding.cameraOverlayColorEffectsBtn.isActivated = applied
    }

    fun setMuteMicEnabled(enabled: Boolean) {
        mainBinding.cameraOverlayMuteMicBtn.isActivated = enabled
    }

    /** The flashlight only works with the back camera. */
    fun setCameraFacing(facing: CameraFacing) {
        mainBinding.cameraOverlayFlashlightBtn.isEnabled = facing == CameraFacing.BACK
    }

    /** The speed button names the recording speed, and stands out when it isn't the normal one. */
    fun setSpeed(option: SpeedOption) {
        val button = mainBinding.cameraOverlaySpeedBtn
        button.contentDescription = context.getString(option.titleRes)
        button.isActivated = option != SpeedOption.X1
    }

    fun setRecordingSpeedIcon(iconRes: Int) {
        mainBinding.cameraOverlaySpeedBtn.setImageResource(iconRes)
    }

    fun setRenderFps(fps: Int) = showInfo("render fps = $fps")
    fun setCameraFps(fps: Int) = showInfo("camera fps = $fps")
    fun setCameraInfoText(text: String) = showInfo(text)

    private fun showInfo(text: String) {
        mainBinding.cameraCaptureInfoText.text = text
    }

    /** How far the recording in progress has come, on the timeline's last segment. */
    /** Shows how much recording time is left (ms), written by the duration formatter. */
    fun remainingTimeListener(remainingMs: Long) {
        mainBinding.cameraOverlayRemainingTime.text = durationFormatter?.let { i_2.j(it, remainingMs) } ?: ""
    }

    fun setVideoRecordingProgress(progressMs: Int) = setVideoRecordingProgress(progressMs.toLong())

    /** Writes the running take's time on the recording time label (CameraOverlayCallback kind 1). */
    private val recordingTimeListener = CameraOverlayCallback(this, 1)

    fun setVideoRecordingProgress(progressMs: Long) {
        mainBinding.cameraOverlayTimeline.setRecordingProgress(progressMs)
        recordingTimeListener(progressMs)
    }

    /** The lengths of the recorded clips, one timeline segment each. */
    fun setVideoDurations(durationsMs: List<Long>) {
        val timeline = mainBinding.cameraOverlayTimeline
        timeline.removeAllViews()
        durationsMs.forEachIndexed { index, duration ->
            if (index > 0) timeline.addSeparator()
            val entry = timeline.createEntry()
            timeline.addView(entry)
            entry.setDuration(duration)
        }
    }

    /**
     * The picker's effects (checkable effects, as the camera screen observes them); once the list
     * is in, the first checked one is selected, and the intensity bar follows it when [showSeekBar] is set.
     */
    fun setArEffects(effects: List<*>, forceSelect: Boolean, showSeekBar: Boolean = true) {
        effectsAdapter.submitList(effects.filterNotNull(), OverlayRefreshTask(this, effects, forceSelect, showSeekBar))
    }
}

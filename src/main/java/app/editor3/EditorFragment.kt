/*
 * Hosts the video editor screen: it wires the editor overlay view to EditorViewModel, sets up and
 * tears down the video player across the fragment lifecycle, hands stickers and rendered text to
 * the view model's effects repository, and passes chosen music tracks to the view model.
 * onViewCreated stores the video ranges, decides captions support, acquires and configures the
 * player, sets the overlay's capabilities and registers most observers. onStart syncs state and
 * adds three observers that onStop removes again. hideEditor and restorePlayer detach and reattach
 * the player and surface; export, surface changes and showEditor use them. Object effects live
 * both as a set in objectEffectsLiveData and as timed effects in the repository, and the add and
 * change paths update both.
 */
package app.editor3

import app.R
import android.content.Context
import app.dispatch2.hasAllPermissions
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import ui.prirenix.OnActionCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import analytics2.EffectType
import captions3.AvailabilityResult
import captions3.CaptionsProcessor2
import app.utils.LogConfig
import coordinates.CoordinatesFactory
import app.di.EditorViewModel3
import app.hardware.DispatcherHolder
import app.editor.EditorLayerListener
import app.editor.PlayerCallbackDispatcher
import app.editor.EditorSurfaceListener
import app.editor.StickerSaveError
import effecthosts.TextEffectHost
import effecthosts.EffectEditorHost as ObjectEffectEditorHost
import app.effects.actions.ActionEffectCallback
import app.effects.media.AlertType
import editor.effects.ConfirmationType
import app.effects.media.ImageLoader
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import effect.keys.EffectRegistry
import app.license.License
import app.gallery.host.BaseFragment
import app.gallery.host.OnceValue
import app.gallery.host.ResultCallback
import app.gallery.host.ViewBindingFactory
import app.camera.util.CameraImageUtils
import app.prirenix.editor.LayoutChangeListener
import captions.ObserverAdapter as FunctionObserver
import app.util4.SdkLog
import app.media3.TrackData
import app.media3.TrackValidationResult
import ui.prirenix.BackPressHandler
import app.di8.TimelineEditorFragment as ObjectEffectEditorFragment
import effect.timeline.TimedEffect
import effect.timeline.VisualTimedEffect
import app.sequences.BoardViewAction
import app.sequences.ViewSequenceOps
import jallalio.TextAppearanceParams
import editor.effects.EditorArgs
import app.track.EditorViewObserver
import editor.effects.StickerEffectCreationParams
import app.uri.UriUtils
import app.utils.AppUtils
import app.track.VideoRangeList
import app.widget.CloseButtonMode
import com.fenriro.sdk.core.effects.g_2
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.ve.flow.WelveFenActivity
import app.databinding.OverlayBinding
import app.editor3.EditorOverlayBinder
import app.editor3.TimelineStateUpdater
import app.editor3.EditorActionHandler
import app.editor3.EditorEventObserver
import app.editor3.EffectEditorListener
import com.google.android.gms.internal.measurement.Z1_2
import com.google.android.gms.internal.measurement.z1_2
import io.sentry.config.a_2
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.launch

/**
 * Acts as the editor surface, the text effect host, the layer listener and the music result
 * callback at once, so overlay, text editor and track picker all call back into this one fragment
 * and its view model.
 */
class EditorFragment : BaseFragment(R.layout.be_fragment_editor), EditorSurfaceListener, TextEffectHost, EditorLayerListener, ResultCallback {
    companion object {
        /**
         * JvmStatic makes the helper callable as a static method, so it works from Java and from
         * the instance overloads below.
         */
        @JvmStatic
        fun showObjectEffectEditor(
            fragment: EditorFragment,
            effectType: KClass<*>,
            effect: ObjectEffect? = null,
            isCaptions: Boolean = false
        ) {
            // A new effect passes no effect, so the UUID extra is null, and the editor opened
            // below reads that as creating rather than editing.
            val effectUuid = effect?.uuid
            val weakHost = WeakReference(fragment)
            val videoRanges = fragment.getVideoRanges()
            val host = weakHost.get()
            val activity = host?.requireActivity()
            // If the activity is not an ObjectEffectEditorHost, no editor is shown and the call
            // has no effect.
            if (activity is ObjectEffectEditorHost) {
                val editorFragment = ObjectEffectEditorFragment()
                // The four extras carry the ranges, the effect UUID, the type as a Java class and
                // the captions flag. The opened fragment reads its input only from these keys.
                editorFragment.arguments = bundleOf(
                    "EXTRA_VIDEO_RANGES" to videoRanges,
                    "EXTRA_EFFECT_UUID" to effectUuid,
                    "EXTRA_EFFECT_TYPE" to effectType.java,
                    "EXTRA_IS_CAPTIONS" to isCaptions,
                        )
                // The host must also be a WelveFenActivity. If it implements
                // ObjectEffectEditorHost but is a different class, this cast throws.
                val manager = (activity as WelveFenActivity).supportFragmentManager
                Z1_2.K(manager, editorFragment, "ObjEffEditorFragment", 2131363137, false)
            }
        }

        /**
         * Toggles a checkable AR effect. The checked flag read here is the state before the tap.
         */
        @JvmStatic
        fun onEffectChecked(fragment: EditorFragment, checkableEffect: g_2) {
            val arEffect = checkableEffect.a
            val vm = fragment.viewModel
            val handler = vm.arEffectHandler
            val checked = checkableEffect.b
            // An unchecked effect becomes the selected one, while a checked one is swapped for the
            // handler's none effect. The state is published before any effect is applied.
            handler.selectedEffect = if (!checked) arEffect else handler.noneEffect
            handler.publishState()
            // Only a newly selected effect is tracked as a COLOR event and applied. Unselecting
            // resets the audio player instead.
            if (!checked) {
                val vm1 = fragment.viewModel
                vm1.trackEvent("editor", EffectType.COLOR)
                vm1.applyArEffect(arEffect)
            } else {
                fragment.viewModel.resetAudioPlayer()
            }
        }
    }

    /**
     * Built synchronized, so the overlay may read it from any thread. The view model stays NONE
     * and must be touched from the main thread only.
     */
    private val imageLoader: ImageLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED, EditorViewModel3(this, EditorFragmentProvider(this, 0), 7))
    private val lazyViewState by lazy(LazyThreadSafetyMode.SYNCHRONIZED, EditorLazyProvider(this, 1))
    val binding: OverlayBinding by com.bumptech.glide.e_2.V(this, ViewBindingFactory(1, 17))
    /**
     * A plain flag settable from the package; this file never reads it.
     */
    internal var needsRestore = false
    /**
     * Set in onAttach from the parent fragment or the context, and cleared again in onDetach.
     */
    internal var actionCallback: OnActionCallback? = null
    // The activity that opens the blur and interaction editors for a tapped effect.
    val onResultHost: WelveFenActivity? get() = activity as? WelveFenActivity
    /**
     * Created on first access. Lifecycle callbacks and observers all reach it through this
     * property.
     */
    val viewModel: EditorViewModel by lazy(LazyThreadSafetyMode.NONE, EditorViewModel3(this, EditorLazyProvider(this, 0), 6))
    /**
     * The editor's launch arguments. The cast throws if the provider returns anything other than
     * EditorArgs.
     */
    internal val lazyEditorState: EditorArgs by lazy(LazyThreadSafetyMode.NONE) { EditorFragmentProvider(this, 1)() as EditorArgs }
    /**
     * Kept as a Lazy object rather than a delegate, so callers can check isInitialized before
     * forcing it.
     */
    val draftsEnabledLazy = lazy(LazyThreadSafetyMode.NONE, EditorFragmentProvider(this, 2))
    /**
     * One instance each is handed to the overlay in onViewCreated. The overlay and board listeners
     * are separate objects that share this fragment.
     */
    private val actionEffectCallback = ActionEffectCallback(this)
    private val overlayCallback = EffectEditorListener(this)
    private val boardCallback = EffectEditorListener(this)
    /**
     * JvmField exposes the popup as a plain field with no getter, so Java callers can reach it
     * directly.
     */
    @JvmField
    var popupWindow: PopupWindow? = null
    /**
     * Registered with the activity's back dispatcher in onAttach, with this fragment as its
     * lifecycle owner.
     */
    private val onBackPressedCallback = BackPressHandler(4, this)

    /**
     * The name under which this screen is reported.
     */
    override fun getScreenName(): String? = "editor"

    /**
     * Reads the binding before super.onStart, so the overlay is available for the whole method.
     */
    override fun onStart() {
        val fragmentBinding = binding
        super.onStart()
        Log.d("EditorFragment", "onStart")
        if (LogConfig.logger != null) {
            SdkLog.log("EditorFragment", "onStart")
        }
        val overlay = fragmentBinding.overlayView
        val viewState = overlay.viewState
        // The overlay's viewState picks two flags. For example, state 100 sets both flags, 101 or
        // 106 sets only nothingToApply, and any other value sets neither.
        var restoreEffects = false
        val nothingToApply = viewState == 100 || viewState == 101 || viewState == 106
        if (viewState == 100) {
            restoreEffects = true
        }
        val vm = viewModel
        val msg = "onStart, needRestoreEffects = $restoreEffects"
        Log.d("EditorViewModel", msg)
        if (LogConfig.logger != null) {
            SdkLog.log("EditorViewModel", msg)
        }
        // The view model must be marked started before the sync job runs, so the job sees it as
        // started.
        vm.isStarted = true
        // The sync job runs in viewModelScope, so it keeps running even if the view is destroyed
        // first.
        vm.viewModelScope.launch(EmptyCoroutineContext, block = EditorStateSyncJob(vm, restoreEffects, nothingToApply))
        // Gestures stay on only between onStart and onStop, which turns them off again.
        overlay.setEnableGestures(true)
        // These three observers are added on every start and removed in onStop. Without that
        // removal, each restart would register them once more.
        a_2.C(viewModel.appliedEffectsLiveData).observeEvent(viewLifecycleOwner, EditorActionHandler(this, 0))
        a_2.C(viewModel.objectEffectsLiveData).observeEvent(viewLifecycleOwner, EditorOverlayBinder(fragmentBinding, 4))
        val activeEffects = viewModel.activeEffects
        val activeEffectsHandler = EditorOverlayBinder(fragmentBinding, 12)
        activeEffects.observe(viewLifecycleOwner, FunctionObserver(12, activeEffectsHandler))
        return
    }

    /**
     * Undoes what restorePlayer sets up. Playback is paused before the surface is hidden and
     * handed to cleanup.
     */
    override fun hideEditor() {
        val fragmentBinding = binding
        viewModel.pausePlayback()
        val surface = fragmentBinding.overlayView.binding.editorSurfaceView
        surface.setVisibility(View.GONE)
        val vm = viewModel
        val overlay = fragmentBinding.overlayView
        // Passes the overlay's surface holder so the view model can clear video output from it
        // while it is hidden.
        vm.setVideoCleanup(overlay.surfaceHolder)
        overlay.updateViewsVisibility(false)
        overlay.setBoardVisible(false)
        return
    }

    /**
     * Runs after super.onStop, so the lifecycle is already past STARTED when the player is
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        Log.d("EditorFragment", "onStop")
        if (LogConfig.logger != null) {
            SdkLog.log("EditorFragment", "onStop")
        }
        val vm = viewModel
        // Playback is paused first, then the player is stopped and cleared.
        vm.pausePlayback()
        vm.stopPlayerAndClear()
        binding.overlayView.setEnableGestures(false)
        // The editor's effects go to the session as it leaves (saveEffectsSnapshot).
        vm.viewModelScope.launch { vm.saveEffectsSnapshot() }
        // Removes the observers added in onStart, the counterpart of that registration.
        viewModel.appliedEffectsLiveData.removeObservers(viewLifecycleOwner)
        viewModel.objectEffectsLiveData.removeObservers(viewLifecycleOwner)
        viewModel.activeEffects.removeObservers(viewLifecycleOwner)
        return
    }

    /**
     * The order matters: ranges and the slideshow flag are stored before applyEffect and captions
     * support depend on them, and the repository is cleared before the player receives its
     * effects.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("EditorFragment", "onViewCreated")
        if (LogConfig.logger != null) {
            SdkLog.log("EditorFragment", "onViewCreated")
        }
        val vm = viewModel
        val holder = binding.overlayView.surfaceHolder
        // Always the ranges from the launch arguments, never an edited copy; getVideoRanges logs
        // this.
        val videoRanges = getVideoRanges().data
        val screenInfo = getScreenInfo()
        val repo = vm.effectsRepository
        vm.videoRanges = videoRanges
        // isSlideshow later turns off both captions and auto cut.
        vm.isSlideshow = z1_2.r(videoRanges)
        val msg = "Open editor : $videoRanges"
        Log.d("EditorViewModel", msg)
        if (LogConfig.logger != null) {
            SdkLog.log("EditorViewModel", msg)
        }
        vm.applyEffect(screenInfo)
        // Clears the repository, so the player below starts with an empty effects state unless the
        // restore job refills it.
        repo.clearEffects()
        // Back from an editor opened over this one (texts, stickers, blur; the first load has read the session), the
        // effects come back from the session, where that editor left its own.
        if (vm.aspectSettings != null) vm.viewModelScope.launch { vm.startEditorJobCoroutine() }
        // Captions need three things: the license must allow them, the content must not be a
        // slideshow, and CaptionsProcessor2 must report the ranges AVAILABLE. If any one fails,
        // isCaptionsSupported is false.
        val captionsAvailable = CaptionsProcessor2.checkAvailability(videoRanges, false) == AvailabilityResult.AVAILABLE
        val captionsSupported = License.currentInfo().supportsClosedCaptions && !vm.isSlideshow && captionsAvailable
        vm.isCaptionsSupported = captionsSupported
        val captionsMsg = "Supports caption processing = $captionsSupported"
        Log.d("CaptionsProcessor", captionsMsg)
        if (LogConfig.logger != null) {
            SdkLog.log("CaptionsProcessor", captionsMsg)
        }
        if (vm.isCaptionsSupported) {
            // Captions preparation only starts when support was confirmed above; onDetach later
            // runs the matching cleanup under the same flag.
            vm.viewModelScope.launch(EmptyCoroutineContext, block = InitialCaptionsCoroutine(null, vm, videoRanges))
        }
        // The player is sized from the view model and is only configured if its playback is alive;
        // otherwise only a warning is logged.
        val player = vm.videoPlayerProvider.acquire(vm.getSize())
        vm.videoPlayer = player
        if (player.isPlaybackAlive()) {
            // Unlike restorePlayer, this path feeds the player the list returned by
            // applySessionParams rather than the raw ranges, and updates the timeline and duration
            // from it.
            val list = vm.applySessionParams(videoRanges)
            player.setMuted(false)
            player.setVolume(vm.musicVolume)
            player.setScaleType(vm.playerScaleType)
            player.attachSurface(holder)
            // The ranges are set from index 0, so they replace whatever the player held.
            player.setVideoRanges(0, list)
            player.setEffects(repo.effectsState)
            player.setMusicEffects(repo.musicEffects.toList())
            val sessionProvider = vm.sessionProvider
            val handler = player.handler
            // Hand the session provider over to the player's thread
            if (handler != null) {
                // The message carries the session provider as its object; what 34 stands for is
                // settled on the player's side.
                handler.sendMessage(handler.obtainMessage(34, sessionProvider))
            }
            // The player reports its position, errors and state (playing, paused, finished) to this editor.
            player.setSource(PlayerCallbackDispatcher(4, vm))
            // Registers the view model's frame callback and frame provider so later repository
            // changes reach them.
            repo.effectsChangedCallbacks.add(vm.frameCallback)
            repo.effectsListCallbacks.add(vm.videoFrameProvider)
            vm.timelineStateUpdater.update(list)
            val duration = z1_2.g(list)
            // Duration is narrowed to Int for the LiveData. Sticker and text effects later use it
            // as their end time.
            vm.videoDurationLiveData.value = duration.toInt()
        } else {
            Log.w("EditorViewModel", "Player error: Player is not prepared", null)
            if (LogConfig.logger != null) {
                SdkLog.log("EditorViewModel", "Player error: Player is not prepared")
            }
        }
        val overlay = binding.overlayView
        // The close button shows the drafts mode only when the view model has drafts.
        overlay.setCloseButtonState(if (viewModel.hasDrafts()) CloseButtonMode.DRAFTS else CloseButtonMode.NORMAL)
        overlay.callback = overlayCallback
        overlay.setSupportsConfigView(false)
        val config = viewModel.editorConfig
        // The overlay receives the config as a single text block; the question, quiz, interest and
        // poll flags are fixed at false.
        overlay.setConfig(
            "EditorConfig {\n        minTotalVideoDurationMs: ${config.minTotalVideoDurationMs}" +
                "\n        maxTotalVideoDurationMs: ${config.maxTotalVideoDurationMs}" +
                "\n        trimmerMaxVideoSources: ${config.maxMediaSources}" +
                "\n        trimmerMinSourceVideoDurationMs: ${config.trimmerMinSourceVideoDurationMs}" +
                "\n        slideShowSourceVideoDurationMs: ${config.slideShowSourceVideoDurationMs}" +
                "\n        editorSupportsTimeEffects: ${config.editorSupportsTimeEffects}" +
                "\n        editorSupportsVisualEffects: ${config.editorSupportsVisualEffects}" +
                "\n        editorSupportsMusicMixer: ${config.editorSupportsMusicMixer}" +
                "\n        editorFenriroColorEffectsAssetsPath: ${config.editorFenriroColorEffectsAssetsPath}" +
                "\n        jallaLioMaxSymbols: ${config.jallaLioMaxSymbols}" +
                "\n        hasQuestionOnVideo: false\n        hasQuizOnVideo: false\n        hasInterestOnVideo: false\n        hasPollOnVideo: false\n}"
        )
        overlay.setSupportsTimeEffects(viewModel.isTimeEffectsAvailable)
        overlay.setSupportsVisualEffects(viewModel.isVisualEffectsAvailable)
        // Masks need three things: the view model must allow them, the editor must not be opened
        // from drafts, and the launch arguments must support masks.
        val supportsMasks = viewModel.isMasksAvailable && !lazyEditorState.isOpenFromDrafts && lazyEditorState.supportsMasks
        overlay.setSupportsMaskEffects(supportsMasks)
        overlay.setSupportsMusicMixer(viewModel.editorConfig.editorSupportsMusicMixer)
        val colorEffectsPath = viewModel.editorConfig.editorFenriroColorEffectsAssetsPath
        // Color effects are offered only when an assets path is set. Both null and empty turn them
        // off.
        overlay.setSupportsColorEffects(!colorEffectsPath.isNullOrEmpty())
        overlay.setSupportsJallaLio(viewModel.editorConfig.supportsJallaLio)
        overlay.setSupportsInteractions(false)
        overlay.setSupportsStickersInteractions(viewModel.editorConfig.supportsStickersOnVideo)
        overlay.setSupportsBlurEffects(viewModel.editorConfig.supportsBlurEffect)
        val autoCutViewModel = viewModel
        // Auto cut follows the same pattern as captions: it needs the license, non-slideshow
        // content and the view model's own availability.
        overlay.setSupportsAutoCut(License.currentInfo().supportsAutoCut && !autoCutViewModel.isSlideshow && autoCutViewModel.isAutoCutAvailable())
        overlay.setActionEffectCallback(actionEffectCallback)
        overlay.boardCallback = boardCallback
        overlay.setImageLoader(imageLoader)
        val fragmentBinding = binding
        val observedViewModel = viewModel
        // The filters shown (none before they are listed: a draft's saved filter is named before).
        a_2.C(observedViewModel.arEffectsMediator).observeNonNull(viewLifecycleOwner, EditorOverlayBinder(fragmentBinding, 13))
        observedViewModel.editorStateFlow.observe(viewLifecycleOwner, EditorEventObserver(0, this))
        a_2.C(observedViewModel.playbackModeLiveData).observeEvent(viewLifecycleOwner, EditorOverlayBinder(fragmentBinding, 15))
        a_2.C(observedViewModel.thumbsResultLiveData).observeEvent(viewLifecycleOwner, EditorOverlayBinder(fragmentBinding, 16))
        val createdScope = viewLifecycleOwner.lifecycleScope
        val overlayCollector = OverlayStateCollector(observedViewModel, fragmentBinding, null)
        // This collector starts once the view lifecycle reaches CREATED; the events collector
        // below waits for STARTED.
        createdScope.launchWhenCreated(overlayCollector)
        // Position updates go to the timeline updater with both the binding and this fragment.
        a_2.C(observedViewModel.positionLiveData).observeEvent(viewLifecycleOwner, TimelineStateUpdater(fragmentBinding, this, 1))
        val trimmerHandler = TimelineStateUpdater(this, fragmentBinding)
        observedViewModel.trimmerState.observe(viewLifecycleOwner, FunctionObserver(12, trimmerHandler))
        a_2.C(observedViewModel.videoDurationLiveData).observeEvent(viewLifecycleOwner, EditorOverlayBinder(fragmentBinding, 0))
        a_2.C(observedViewModel.undoAvailableLiveData).observeEvent(viewLifecycleOwner, EditorOverlayBinder(fragmentBinding, 1))
        a_2.C(observedViewModel.effectsListLiveData).observeEvent(viewLifecycleOwner, EditorOverlayBinder(fragmentBinding, 2))
        a_2.C(observedViewModel.timelineEntriesLiveData).observeEvent(viewLifecycleOwner, EditorOverlayBinder(fragmentBinding, 3))
        a_2.C(observedViewModel.errorEvent).observeEvent(viewLifecycleOwner, EditorActionHandler(this, 1))
        // Navigation and dialog events use plain observe rather than observeEvent, with handlers
        // that take this fragment.
        a_2.C(observedViewModel.navigationEvent).observe(viewLifecycleOwner, EditorEventObserver(1, this)::onChanged)
        a_2.C(observedViewModel.effectEditEvent).observeEvent(viewLifecycleOwner, TimelineStateUpdater(fragmentBinding, this, 0))
        a_2.C(observedViewModel.screenViewport).observeEvent(viewLifecycleOwner, EditorOverlayBinder(fragmentBinding, 14))
        a_2.C(observedViewModel.dialogEvent).observe(viewLifecycleOwner, EditorEventObserver(2, this)::onChanged)
        val startedScope = viewLifecycleOwner.lifecycleScope
        val eventsCollector = FragmentEventsCollector(observedViewModel, this, null)
        // Fragment-level events are collected only while the view is started, so dialogs and
        // navigation are not triggered in the background.
        startedScope.launchWhenStarted(eventsCollector)
        val stateBinding = binding
        val stateViewModel = viewModel
        a_2.C(stateViewModel.loadingState).observeEvent(viewLifecycleOwner, EditorOverlayBinder(stateBinding, 5))
        stateViewModel.hasSelectedEffectTypeLiveData.observe(viewLifecycleOwner, EditorViewObserver(1, stateBinding, this))
        a_2.C(stateViewModel.audioVolumeParams).observeEvent(viewLifecycleOwner, EditorOverlayBinder(stateBinding, 6))
        a_2.C(stateViewModel.musicTrackState).observeEvent(viewLifecycleOwner, EditorOverlayBinder(stateBinding, 7))
        a_2.C(stateViewModel.currentPositionMs).observeEvent(viewLifecycleOwner, EditorOverlayBinder(stateBinding, 8))
        a_2.C(stateViewModel.musicTimelineLiveData).observeEvent(viewLifecycleOwner, EditorOverlayBinder(stateBinding, 9))
        a_2.C(stateViewModel.musicTimeLabelsLiveData).observeEvent(viewLifecycleOwner, EditorOverlayBinder(stateBinding, 10))
        a_2.C(stateViewModel.blurState).observeEvent(viewLifecycleOwner, EditorOverlayBinder(stateBinding, 11))
        // Take the preview size right away when already laid out, otherwise after the next layout pass
        if (view.isLaidOut && !view.isLayoutRequested) {
            val sizeViewModel = viewModel
            // The preview size is the size of the editor surface container, not of the whole
            // fragment view.
            val size = Size(binding.overlayView.binding.editorSurfaceContainer.width, binding.overlayView.binding.editorSurfaceContainer.height)
            sizeViewModel.previewSize = size
            return
        }
        view.addOnLayoutChangeListener(LayoutChangeListener(1, this))
        return
    }

    // Opens the object effect editor for a new effect of the type, or for the given effect.
    fun showObjectEffectEditor(effectType: KClass<*>, effect: ObjectEffect? = null) =
        showObjectEffectEditor(this, effectType, effect)

    // Asks the user to confirm [action]: the positive button runs [onResetPosition], the negative [onSelectChanged].
    fun showObjectEffectEditor(action: ConfirmationType, onResetPosition: () -> Unit, onSelectChanged: () -> Unit) =
        alert.dialog.AlertDialogHelper.showAlertDialog(
            WeakReference(requireContext()), childFragmentManager, AlertType.valueOf(action.name),
            onResetPosition, onSelectChanged, {},
        )

    /**
     * Discarding needs no cleanup here.
     */
    override fun onDiscard() {
    }

    /**
     * Showing the editor rebuilds the player through restorePlayer; setExporting(false) reaches it
     * too.
     */
    override fun showEditor() {
        restorePlayer()
    }

    /**
     * A text effect chosen in the text editor goes straight to the view model; true is passed as
     * the second argument.
     */
    override fun dispatchEffectSelected(effect: TextEffect) {
        viewModel.addTypedEffect(effect, true)
    }

    /**
     * When the surface is being released, cleanup runs on the old holder first; in both cases the
     * player is then reattached.
     */
    override fun onSurfaceChanged(releaseSurface: Boolean) {
        if (releaseSurface) {
            viewModel.setVideoCleanup(binding.overlayView.surfaceHolder)
        }
        restorePlayer()
    }

    /**
     * Builds a fresh sequence on each access from the overlay's board views and a handler bound to
     * this fragment.
     */
    override val views: Sequence<View?> get() {
        val overlay = binding.overlayView
        return ViewSequenceOps.generate(BoardViewAction(3, overlay), EditorActionHandler(this, 2))
    }

    /**
     * Showing the state before the fragment is started would act on a hidden view, so an earlier
     * call does nothing.
     */
    override fun onReady() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            binding.overlayView.showCurrentState()
        }
    }

    /**
     * Always returns the ranges from the launch arguments, and logs on every call, including
     * through videoRangeList.
     */
    public fun getVideoRanges(): VideoRangeList {
        val vm = viewModel
        val source = lazyEditorState.videoRanges
        Log.d("EditorViewModel", "Use source video ranges for editing")
        if (LogConfig.logger != null) {
            SdkLog.log("EditorViewModel", "Use source video ranges for editing")
        }
        return source
    }

    /**
     * Reattaches the player in the same order as onViewCreated, but passes the raw ranges, and
     * leaves the timeline and duration LiveData untouched.
     */
    public fun restorePlayer() {
        val vm = viewModel
        val holder = binding.overlayView.surfaceHolder
        val videoRanges = getVideoRanges().data
        val repo = vm.effectsRepository
        val player = vm.videoPlayerProvider.acquire(vm.getSize())
        vm.videoPlayer = player
        // When the player is not alive, the views are still made visible and playback restore is
        // still requested.
        if (player.isPlaybackAlive()) {
            player.setMuted(false)
            player.setVolume(vm.musicVolume)
            player.setScaleType(vm.playerScaleType)
            player.attachSurface(holder)
            player.setVideoRanges(0, videoRanges)
            player.setEffects(repo.effectsState)
            player.setMusicEffects(repo.musicEffects.toList())
            val sessionProvider = vm.sessionProvider
            val handler = player.handler
            // Hand the session provider over to the player's thread
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(34, sessionProvider))
            }
            // The player reports its position, errors and state (playing, paused, finished) to this editor.
            player.setSource(PlayerCallbackDispatcher(4, vm))
            // These callbacks are added again on every restore.
            repo.effectsChangedCallbacks.add(vm.frameCallback)
            repo.effectsListCallbacks.add(vm.videoFrameProvider)
        } else {
            Log.w("EditorViewModel", "Player error: Player is not prepared", null)
            if (LogConfig.logger != null) {
                SdkLog.log("EditorViewModel", "Player error: Player is not prepared")
            }
        }
        val overlay = binding.overlayView
        val surface = overlay.binding.editorSurfaceView
        // Undoes hideEditor's changes: the surface, the views and the board become visible again
        // before playback is restored.
        surface.setVisibility(View.VISIBLE)
        overlay.updateViewsVisibility(true)
        overlay.setBoardVisible(true)
        // Passes false to the view model's playback restore once the views are back.
        viewModel.restorePlayback(false)
    }

    // The activity shows the export's progress; the editor steps aside until the export ends.
    fun onExportStarted() = setExporting(true)

    // An export that completes without closing the editor hands it back for more editing.
    fun onExportCompleted() = setExporting(false)

    /**
     * While exporting, the player and the editor's views are hidden and the end (export) button
     * and navigation buttons take no taps; afterwards they are shown and the player restored.
     */
    fun setExporting(exporting: Boolean) {
        // The end icon and navigation buttons are toggled before hiding or showing, so no tap
        // lands while the editor switches.
        val overlay = binding.overlayView
        overlay.binding.editorEndIconView.isEnabled = !exporting
        overlay.setNavigationButtonsClickable(!exporting)
        if (exporting) hideEditor() else showEditor()
    }

    /**
     * Shows an alert of the given type through the view model's confirmation provider and this
     * fragment's child manager, with the confirm and cancel actions as callbacks.
     */
    public fun showImagePicker(alertType: AlertType, onConfirm: () -> Any?, onCancel: () -> Any?) {
        val alertDialogHelper = viewModel.confirmationDialogProvider
        // Only a weak reference to the context is passed to the dialog.
        val reference = WeakReference(requireContext())
        val fragmentManager = childFragmentManager
        alert.dialog.AlertDialogDefaults.w(alertDialogHelper, reference, fragmentManager, alertType, onConfirm, onCancel, null, 72)
    }

    /**
     * Saves the sticker, records it in the object effects set and the repository, then starts
     * background work for its track data.
     */
    override fun onAddStickerEffect(params: StickerEffectCreationParams) {
        val vm = viewModel
        val repository = vm.effectsRepository
        val objectEffects = vm.objectEffectsLiveData
        val current = objectEffects.value
        // The current set is copied, or a new one started when the LiveData is empty, so assigning
        // it at the end gives observers a new set instance.
        val effects = if (current != null) current.toMutableSet() else LinkedHashSet()
        val size = vm.getSize()
        // Position, size, scale and rotation are derived from the sticker's width and height
        // within the view model's container size.
        val coordinatesParams = CoordinatesFactory.create(width = params.width, height = params.height, containerSize = size)
        val vertices = QuadVertices()
        // One random UUID names the saved GIF file and identifies both the effect and its source.
        val uuid = ParcelUuid(UUID.randomUUID())
        val uuidString = uuid.toString()
        val stickerUri = repository.saveGif(uuidString, params.stickerBuffer)
        // If the GIF cannot be saved, a StickerSaveError is posted and nothing is added to the set
        // or the repository.
        if (stickerUri == null) {
            vm.errorEvent.value = OnceValue(StickerSaveError)
            return
        }
        val effectUuid = uuid.uuid
        val source = EffectRegistry.createGifSource(effectUuid, stickerUri, vertices)
        val durationMs = vm.videoDurationLiveData.value
        // The sticker spans the whole video. If the duration is unknown, the end is 0; a duration
        // of 12000 gives an effect from 0 to 12000 ms.
        val endMs = (durationMs ?: 0).toLong()
        val title = params.title
        val currentTimeMillis = System.currentTimeMillis()
        val hiResUrl = params.hiResUrl
        val stickerEffect = StickerEffect(uuid, 0L, endMs, 0, coordinatesParams, currentTimeMillis, stickerUri, false, title, hiResUrl)
        // Fills the vertices from the coordinates and the view model's matrix; the GIF source
        // above was created with this same vertices object.
        CameraImageUtils.transformQuad(
            vertices,
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            vm.matrix
        )
        effects.add(stickerEffect)
        // The repository gets the visual timed effect wrapping the source, while the set gets the
        // StickerEffect model.
        repository.addTypedEffect(VisualTimedEffect(source))
        objectEffects.value = effects
        val requestedHiResUrl = params.hiResUrl
        val dispatcher = DispatcherHolder.dispatchers.background
        // Runs on the background dispatcher with the saved URI, the high resolution URL and the
        // UUID, so the UI thread is not blocked.
        vm.viewModelScope.launch(dispatcher, block = AwaitTrackDataCoroutine(null, vm, stickerUri, requestedHiResUrl, uuid))
        return
    }

    /**
     * Turns a rendered text bitmap into a mask effect. Its coordinates follow the bitmap's size,
     * the container size and the given scale.
     */
    override fun dispatchTextRendered(bitmap: Bitmap, appearanceParams: TextAppearanceParams, scale: Float) {
        val vm = viewModel
        val size = vm.getSize()
        val coordinatesParams = CoordinatesFactory.create(width = bitmap.width, height = bitmap.height, containerSize = size, scale = scale)
        val uuid = ParcelUuid(UUID.randomUUID())
        val durationMs = vm.videoDurationLiveData.value
        // Like stickers, the text spans from 0 to the current duration, or to 0 ms when the
        // duration is unknown.
        val maskEffect = vm.createMaskEffect(uuid, bitmap, appearanceParams, coordinatesParams, 0L, (durationMs ?: 0).toLong(), 0, System.currentTimeMillis())
        vm.effectsRepository.addTypedEffect(maskEffect)
        return
    }

    /**
     * Handles the track picker's result. The view model's picker flags are reset whether or not a
     * track came back.
     */
    override fun onResult(track: TrackData?) {
        val s = "handleMusicTrack = $track"
        Log.d("EditorFragment", s)
        if (LogConfig.logger != null) {
            SdkLog.log("EditorFragment", s)
        }
        val vm = viewModel
        Log.d("EditorViewModel", "onGarneRexClose")
        if (LogConfig.logger != null) {
            SdkLog.log("EditorViewModel", "onGarneRexClose")
        }
        var canRead = false
        // Audio pause, seeking and picker-open state are cleared before the track is checked, so a
        // cancelled pick still restores them.
        vm.audioPausedByUser = false
        vm.isSeeking.set(false)
        vm.isGarneRexOpen = false
        if (track != null) {
            val localUri = track.localUri
            // Readability is checked only for file URIs; any other URI counts as unreadable and
            // goes through the permission check.
            if (localUri != null && UriUtils.isFileUri(localUri)) {
                canRead = com.google.android.gms.internal.auth.n_2.F(localUri).canRead()
            }
        }
        if (track != null) {
            if (!canRead) {
                val activity = requireActivity()
                // An unreadable track with the media permissions missing is dropped without any
                // message or log.
                if (!AppUtils.hasAllPermissions(activity, AppUtils.mediaPermissions)) {
                    return
                }
            }
            val trackViewModel = viewModel
            val requestMsg = "handleRequestedAudioTrack = $track"
            Log.d("EditorViewModel", requestMsg)
            if (LogConfig.logger != null) {
                SdkLog.log("EditorViewModel", requestMsg)
            }
            val validator = trackViewModel.trackDataValidator
            val trackUri = track.localUri
            val durationMs = trackViewModel.videoDurationLiveData.value
            // A track is applied only if the validator accepts it against the video duration, or
            // against 0 when the duration is unknown; otherwise the rejection is logged.
            if (validator.validate(trackUri, (durationMs ?: 0).toLong()) == TrackValidationResult.ACCEPTABLE) {
                trackViewModel.viewModelScope.launch { SelectRecommendedTrackAction(trackViewModel, track)() }
                return
            }
            val rejectMsg = "Cannot apply track = $track"
            Log.d("EditorViewModel", rejectMsg)
            if (LogConfig.logger != null) {
                SdkLog.log("EditorViewModel", rejectMsg)
            }
        }
        return
    }

    /**
     * Replaces an edited text effect: the old entry is removed everywhere, and a copy with a new
     * UUID and creation time is added back.
     */
    override fun dispatchEffectChanged(effect: TextEffect) {
        val vm = viewModel
        val repository = vm.effectsRepository
        val objectEffects = vm.objectEffectsLiveData
        val current = objectEffects.value
        val effects = if (current != null) current.toMutableSet() else LinkedHashSet()
        val oldUuid = effect.uuid.uuid
        // The old effect is removed from the repository by UUID, from the set by equality, and
        // from the view model, which gets false.
        repository.removeEffect(oldUuid)
        effects.remove(effect)
        vm.removeEffect(effect, false)
        val vertices = QuadVertices()
        val newUuid = UUID.randomUUID()
        val source = EffectRegistry.createStillSource(newUuid, effect.bitmap, vertices)
        // The copy keeps the edited bitmap, coordinates and timing; only its UUID and creation
        // timestamp are new.
        val copy = effect.copy(uuid = ParcelUuid(newUuid), creationTimestampMs = System.currentTimeMillis())
        // Passes the copy's UUID and bitmap to the repository before the new timed effect is
        // added.
        repository.updateEffect(copy.uuid, copy.bitmap)
        val coordinatesParams = copy.coordinatesParams
        CameraImageUtils.transformQuad(
            vertices,
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            vm.matrix
        )
        effects.add(copy)
        // The start and duration are narrowed from Long to Int, so 2500L and 4000L become 2500 and
        // 4000.
        repository.addTypedEffect(vm.createTimedEffect(source, copy.startOnTimelineMs.toInt(), copy.effectDurationMs.toInt()))
        objectEffects.value = effects
        return
    }

    /**
     * The action callback is taken from the parent fragment first, then from the context. If
     * neither implements it, an error is logged and the field stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        this.actionCallback = if (parent is OnActionCallback) {
            parent
        } else if (getContext() is OnActionCallback) {
            getContext() as OnActionCallback
        } else {
            // The log tells a missing host apart from a host that lacks the callback.
            if (getContext() == null) {
                val tag = EditorFragment::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, "Fragment not attached to host")
                }
            } else {
                val tag = EditorFragment::class.java.simpleName
                val message = "Can not get " + OnActionCallback::class.java.simpleName + " callback"
                Log.e(tag, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
            }
            null
        }
        val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // With this fragment as the lifecycle owner, the dispatcher enables the callback only
        // while the fragment is started and removes it when the fragment is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        return
    }

    /**
     * Hands the surface holder to cleanup after the view goes, so the player no longer draws to
     * it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val vm = viewModel
        vm.setVideoCleanup(binding.overlayView.surfaceHolder)
        return
    }

    /**
     * Drops the action callback and the repository's music effects. Then, unless the view model is
     * already destroyed, it posts a summary of which kinds of effect remain.
     */
    override fun onDetach() {
        super.onDetach()
        actionCallback = null
        val vm = viewModel
        val repository = vm.effectsRepository
        repository.setMusicEffects(emptyList())
        if (!vm.isDestroyed.get()) {
            val state = vm.appliedEffectsLiveData
            val hasVisualEffects = repository.hasEffectOfType0()
            val hasTextEffects = repository.hasEffectOfType1()
            val hasTimeEffects = repository.hasAppliedEffects()
            // Audio counts as applied when tracks are pending or the volume changed. With no
            // pending tracks and no volume change it is false.
            val hasAudio = !(vm.getPendingTracks().isEmpty() && !repository.hasVolumeChanged())
            // Read after setMusicEffects(emptyList()) above, so it reflects the repository after
            // music effects were cleared.
            val hasMusicEffects = repository.hasEffectOfType7()
            val hasBlurEffects = repository.hasEffectOfType2()
            val hasMaskEffects = vm.hasMaskEffects()
            val hasStickerEffects = repository.hasEffectOfType4()
            val hasColorEffects = repository.hasEffectOfType6()
            val hasGifEffects = repository.hasEffectOfType10()
            val hasCaptionEffects = vm.isAutoCutAvailable()
            // postValue delivers the summary on the main thread, so onDetach may run before
            // observers see it.
            state.postValue(
                AppliedEffectsState(
                    hasVisualEffects,
                    hasTimeEffects,
                    hasTextEffects,
                    hasStickerEffects,
                    hasAudio,
                    hasMusicEffects,
                    hasBlurEffects,
                    hasMaskEffects,
                    hasColorEffects,
                    hasGifEffects,
                    hasCaptionEffects
                )
            )
        }
        // Captions cleanup runs only if onViewCreated found captions supported; it runs in
        // viewModelScope, which outlives the fragment.
        if (vm.isCaptionsSupported) {
            Log.d("EditorViewModel", "Destroy captions")
            if (LogConfig.logger != null) {
                SdkLog.log("EditorViewModel", "Destroy captions")
            }
            vm.viewModelScope.launch(EmptyCoroutineContext, block = CaptionsResult(vm, null))
        }
        return
    }

    /**
     * Exposes the lazily created view model to code outside the fragment.
     */
    fun obtainViewModel(): EditorViewModel = viewModel

    /**
     * Same as getVideoRanges, so each read logs as well.
     */
    val videoRangeList: VideoRangeList get() = getVideoRanges()
}

// The media permission check, handed on to app.dispatch2's.
private val AppUtils.Companion.mediaPermissions: Array<String> get() = app.dispatch2.mediaPermissions
/**
 * Checks that the context holds every permission in the array, using app.dispatch2's
 * hasAllPermissions extension.
 */
private fun AppUtils.Companion.hasAllPermissions(context: Context, permissions: Array<String>) =
    context.hasAllPermissions(permissions)

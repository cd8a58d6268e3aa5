package app.di8

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Size
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.editor.ActionButtonAdapter
import app.effects.media.ImageLoader
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import jallalio.TextAppearanceParams
import app.gallery.host.BaseFragment
import app.timeline2.TimelineActionCallback
import app.track.VideoRangeList
import com.fenriro.sdk.veui.R
import app.databinding.TimelineEditorBinding
import com.fenriro.sdk.veui.ui.widget.BoardView
import app.videoeditor.CaptionsBottomSheet
import editor.captions.sheet.CaptionsCallback
import captions3.UploadCanceledState as CaptionsProcessCanceled
import editor.effects.StickerEffectCreationParams
import app.videoeditor.TimelineViewProvider
import effect.timeline.TimelineEffect
import editor.geometry.createObjectEffectCoordinatesParams
import editor.objects.BoardAddEffectAdapter
import editor.objects.EffectActions
import effecthosts.TextEffectHost
import analytics2.EffectType
import java.util.UUID
import kotlinx.coroutines.launch
import app.utils.LogConfig
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class TimelineEditorFragment :
    BaseFragment(R.layout.fragment_timeline_editor),
    EffectActions,
    TextEffectHost,
    captions.CaptionsDeleteDialogCallback,
    CaptionsCallback {
    internal val binding: TimelineEditorBinding by com.bumptech.glide.e_2.V(this, TimelineEditorBinding::bind)
    internal val viewModel: EffectEditorViewModel by viewModel()

    /**
     * Throws IllegalArgumentException if the arguments lack EXTRA_VIDEO_RANGES. NONE is enough
     * because these values are read only from lifecycle callbacks and observers on the main
     * thread.
     */
    internal val videoRangeList: VideoRangeList by lazy(LazyThreadSafetyMode.NONE) {
        requireNotNull(requireArguments().getParcelable<VideoRangeList>("EXTRA_VIDEO_RANGES"))
    }
    /**
     * A missing EXTRA_EFFECT_TYPE makes this cast throw, because null cannot be cast to the
     * non-null Class type.
     */
    val effectType: Class<*> by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getSerializable("EXTRA_EFFECT_TYPE") as Class<*>
    }
    /**
     * Defaults to false when the flag is absent.
     */
    internal val isNewEffect: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean("EXTRA_IS_NEW_EFFECT")
    }

    /**
     * While this fragment is started, back always pops the parent's back stack instead of reaching
     * the activity's default handling.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The effects placed here replace the loaded ones in the session (deleted ones go); the editor below reads them back.
            kotlinx.coroutines.runBlocking { SaveCaptionsLambda(viewModel)() }
            // The captions sheets this editor showed over the activity go with it.
            requireActivity().supportFragmentManager.fragments.filterIsInstance<CaptionsBottomSheet>().forEach { it.dismiss() }
            parentFragmentManager.popBackStack()
        }
    }

    private val actionsCallback: () -> Unit = { showCaptionsSheet() }

    /** The effect actions under the timeline (FragmentLazyProvider kind 7 builds them). */
    internal val actionButtonAdapter: ActionButtonAdapter by lazy(LazyThreadSafetyMode.NONE) {
        FragmentLazyProvider(this, 7)() as ActionButtonAdapter
    }

    private val effectsAdapter: BoardAddEffectAdapter by lazy(LazyThreadSafetyMode.NONE) { BoardAddEffectAdapter(this) }

    /** The first commit's callbacks of this screen: the board's touches and measures, the strip's thumbnails and seeks. */
    private val editorCallbacks by lazy { EditorCallbacks(this) }

    private val timelineCallback: TimelineActionCallback = object : TimelineActionCallback {

        override fun onEffectClicked(effect: TimelineEffect) {
            (effect as? ObjectEffect)?.let(viewModel::onEffectSelected)
        }

        // The strip's thumbnail measures ask for its thumbnails; their meta (observed below) gives the strip and the chips their scale.
        override fun onThumbParams(thumbParams: app.editor5.ThumbParams) = editorCallbacks.onThumbParams(thumbParams)

        // The user's scroll seeks the player (the first commit's EditorCallbacks.onSeek), as far as the clips' length.
        override fun onSeek(timeMs: Long, fromUser: Boolean) = editorCallbacks.onSeek(timeMs, fromUser)
        override fun getTotalDurationMs(): Long = com.google.android.gms.internal.measurement.z1_2.g(videoRangeList.data)

        // The captions preview is turned back on once a timeline scroll ends.
        override fun onScrollEnd() = viewModel.setCaptionsPreviewEnabled(true)
    }

    private val boardEditCallback = object : BoardView.OnActionCallback {
        override fun onReady() = setBoardVisible(true)
        override fun onResumed() = setBoardVisible(true)
    }

    override fun onStart() {
        super.onStart()
        // Restarts the captions processing if it was canceled while the screen was in background
        if (viewModel.isCaptionsAvailable() && viewModel.captionsProcess.status.value is CaptionsProcessCanceled) {
            LogConfig.debug("EffectEditorViewModel", "Previous captions process was canceled. Restart!")
            if (viewModel.isCaptionsAvailable()) {
                viewModel.viewModelScope.launch {
                    viewModel.restartCaptions(false)
                }
            }
        }
    }

    /**
     * Playback is paused and the preview stopped each time the screen leaves the foreground.
     * onStart restarts only canceled captions processing, never playback.
     */
    override fun onStop() {
        super.onStop()
        viewModel.setPlayState(false, false)
        viewModel.pendingSeekPositionMs = -1
        viewModel.setCaptionsPreviewEnabled(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The surface is attached before any view setup, and onDestroyView releases the same
        // holder.
        viewModel.attachPlayer(binding.surface.holder, videoRangeList.data.toList())
        with(binding) {
            timeline.setActionCallback(timelineCallback)
            // The timeline starts with no effects. The filtered effects observer below fills it
            // in.
            timeline.n(videoRangeList.data, emptyList())
            // Shows the total duration of the edited video
            val totalDurationMs = com.google.android.gms.internal.measurement.z1_2.g(videoRangeList.data)
            timeline.binding.durationLabel.text = timeline.b0?.formatDuration(totalDurationMs) ?: ""
            val timelineViewProvider: TimelineViewProvider by inject(named("objectEffectTimelineViewProvider"))
            timeline.setTimelineViewProvider(timelineViewProvider)
            timeline.setTimelineCount(viewModel.getTimelineCount())
            timeline.setMaxVisibleTimelineCount(viewModel.objectEditorConfig.maxActiveEffects)
            timeline.o()
            b.setCallback(actionsCallback)
            timelineList.adapter = effectsAdapter
            val imageLoader: ImageLoader by inject { parametersOf(this@TimelineEditorFragment) }
            board.setImageLoader(imageLoader)
            board.setOnActionCallback(boardEditCallback)
            // The board's touches (a pick, a drag, a pinch) and its measures go to the editor's callbacks.
            board.onActionCallback = editorCallbacks
            board.isVisible = true
            // Every relayout of the timeline shows the board again, even if an observer has just
            // hidden it.
            timeline.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                setBoardVisible(true)
            }
        }

        with(binding) {
            io.sentry.config.a_2.C(viewModel.captionsMediator).observe(viewLifecycleOwner) { enabled ->
                timelineList.isEnabled = !enabled
            }
            io.sentry.config.a_2.C(viewModel.currentIndex).observe(viewLifecycleOwner) {
                timeline.invalidate()
            }
            io.sentry.config.a_2.C(viewModel.thumbMetaState).observeValue(viewLifecycleOwner, app.prirenix.editor.ViewStateUpdater(binding, 2))
            // The board shows the effects (6) over the player's viewport (7), those at the position (9).
            io.sentry.config.a_2.C(viewModel.selectedEffects).observeValue(viewLifecycleOwner, app.prirenix.editor.ViewStateUpdater(binding, 6))
            io.sentry.config.a_2.C(viewModel.viewportState).observeValue(viewLifecycleOwner, app.prirenix.editor.ViewStateUpdater(binding, 7))
            io.sentry.config.a_2.C(viewModel.currentIndex).observeValue(viewLifecycleOwner, app.prirenix.editor.ViewStateUpdater(binding, 9))
            // A caption picked in the editing sheet and played pauses at its end (EventObserver kind 10).
            viewModel.playbackPosition.observe(viewLifecycleOwner, app.dispatch2.EventObserver(10, viewModel))
            io.sentry.config.a_2.C(viewModel.isPlaying.distinctUntilChanged()).observe(viewLifecycleOwner) { playing ->
                board.isEnabled = !playing
            }
            // This is collected in the view's lifecycle scope, so it runs until the view is
            // destroyed. It shares timeline.isEnabled with the isProcessing
            // observer, and the last emission of either wins.
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                viewModel.captionsProcess.status.collect { status ->
                    timeline.isEnabled = status !is CaptionsProcessCanceled
                }
            }
            // Only instances of the EXTRA_EFFECT_TYPE class are drawn on the timeline. The
            // emptiness check below uses the unfiltered list.
            io.sentry.config.a_2.C(viewModel.selectedEffects.map { effects -> effects.filter { effectType.isInstance(it) } })
                .observe(viewLifecycleOwner) { effects ->
                    timeline.n(videoRangeList.data, effects)
                }
            // The action row stays shown: the effects show the selected effect's actions (Edit, Delete), and the
            // selection enables them (EffectSelectionHandler).
            val effectsHandler = EffectSelectionHandler(binding, this@TimelineEditorFragment, 1)
            io.sentry.config.a_2.C(viewModel.selectedEffects).observe(viewLifecycleOwner) { effects ->
                effectsHandler(effects)
            }
            val selectionHandler = EffectSelectionHandler(binding, this@TimelineEditorFragment, 0)
            viewModel.selectedEffect.observe(viewLifecycleOwner) { effect ->
                selectionHandler(effect)
            }
            // distinctUntilChanged drops repeated values, so the sheet opens once per change to
            // true.
            io.sentry.config.a_2.C(viewModel.captionsSheetState.asLiveData().distinctUntilChanged())
                .observe(viewLifecycleOwner) { show ->
                    if (show) showCaptionsSheet()
                }
            // activeEffect, isCaptionsEditing, the board callbacks and timeline relayouts all set
            // board visibility, and the last call wins.
            viewModel.activeEffect.observe(viewLifecycleOwner) { effect ->
                setBoardVisible(effect == null)
            }
            viewModel.isProcessing.observe(viewLifecycleOwner) { processing ->
                timeline.isEnabled = !processing
            }
            viewModel.isCaptionsEditing.observe(viewLifecycleOwner) { editing ->
                setBoardVisible(!editing)
            }
        }

        // This runs once, after the first layout, so videoSize holds the board's pixel size only
        // from then on.
        view.doOnLayout {
            viewModel.videoSize = Size(binding.board.width, binding.board.height)
        }
    }

    fun onLayerChanged() = Unit

    override fun dispatchEffectSelected(effect: TextEffect) {
        viewModel.selectEffect(effect)
    }

    override fun getScreenName(): String? = null

    override val views: Sequence<View> get() = sequenceOf(
        binding.f
    )

    override fun onBecameVisible() {
        setBoardVisible(true)
    }

    /**
     * This is the distance from the top of g to the bottom of h in window coordinates. For
     * example, h at y=100 with height 1800 and g at y=300 give 1900 - 300 = 1600.
     */
    fun computeBottomSheetMaxHeight(): Int {
        val rect = IntArray(2)

        binding.root.getLocationInWindow(rect)
        val parentViewY = rect[1]
        val parentViewHeightInWindow = binding.root.height
        val parentViewLowestPointInWindow = parentViewY + parentViewHeightInWindow

        binding.surface.getLocationInWindow(rect)
        val boardViewYInWindow = rect[1]
        return parentViewLowestPointInWindow - boardViewYInWindow
    }

    override fun onEditorClosed() {
        setBoardVisible(true)
        setControlsVisible(true)
    }

    /**
     * This uses the full display height from system resources, not the window. For example, a 2000
     * px display with b at y=1500 and 200 px tall gives 500 + 200 = 700.
     */
    fun computeBottomSheetPeekHeight(): Int {
        val rect = IntArray(2)
        binding.b.getLocationInWindow(rect)
        val timelineHolderViewY = rect[1]
        val parentViewHeightInWindow = Resources.getSystem().displayMetrics.heightPixels
        val parentViewLowestPointInWindow = parentViewHeightInWindow - timelineHolderViewY
        val timelineViewHeightInWindow = binding.b.height
        return parentViewLowestPointInWindow + timelineViewHeightInWindow
    }

    /** Shows or hides the playback controls while an effect editor is open. */
    fun setControlsVisible(visible: Boolean) {
        binding.controls.isVisible = visible
    }

    /**
     * isInvisible keeps the board in layout while hidden, so its measured size stays valid.
     */
    private fun setBoardVisible(visible: Boolean) {
        binding.board.isInvisible = !visible
    }

    /**
     * Both heights come from the layout at call time. The sheet is added to the activity's
     * fragment manager, not this fragment's child manager.
     */
    fun showCaptionsSheet() {
        // Captions opened for editing (the Edit action's editCaptions): the captions editor's own editing sheet shows them,
        // in this fragment's child manager, as it reads this fragment's view model.
        if (viewModel.isCaptionsEditing.value == true) return captions.CaptionsEditingSheet().show(childFragmentManager, "CaptionsEditingSheet")
        // One sheet at a time: the Captions action, the captions' process and Done each ask for it.
        if (requireActivity().supportFragmentManager.findFragmentByTag("CaptionsBottomSheet") != null) return
        val peekHeight = computeBottomSheetPeekHeight()
        val maxHeight = computeBottomSheetMaxHeight()

        CaptionsBottomSheet()
            .apply {
                arguments = bundleOf(
                    "PEEK_HEIGHT" to peekHeight,
                    "MAX_HEIGHT" to maxHeight
                )
            }
            .show(requireActivity().supportFragmentManager, "CaptionsBottomSheet")
    }

    override fun onStickerSelected(params: StickerEffectCreationParams) {
        viewModel.trackEvent("editor", EffectType.STICKER)
        // With no playback position yet, the sticker starts at 0 ms.
        val startTime = (viewModel.currentIndex.value ?: 0).toLong()
        val effects = viewModel.getSelectedEffects()
        val layer = viewModel.findNearestTimelineIndex(startTime, viewModel.getDefaultEffectDurationMs(), effects) ?: 0
        val objectCoordinates = createObjectEffectCoordinatesParams(
            width = params.width,
            height = params.height,
            videoSize = viewModel.getPlayerSize(),
        )
        // One random id names the effect, its local file and its download.
        val uuidStickerId = ParcelUuid(UUID.randomUUID())
        // A null URI ends here, and no effect is added.
        val localUriPath = viewModel.effectsRepository.saveGif(uuidStickerId.toString(), params.stickerBuffer) ?: return
        val effect = StickerEffect(
            uuidStickerId,
            startTime,
            viewModel.getDefaultEffectDurationMs(),
            layer,
            objectCoordinates,
            System.currentTimeMillis(),
            localUriPath,
            false,
            params.title,
            params.hiResUrl
        )

        // The effect joins the list before edit preparation and before the download starts.
        viewModel.updateEffects(viewModel.getSelectedEffects() + effect, false)
        viewModel.onEffectSelected(effect)
        viewModel.downloadEffectSource(uuidStickerId, localUriPath, params.hiResUrl)
    }

    override fun dispatchEffectChanged(effect: TextEffect) {
        viewModel.saveEffectBitmap(effect)
    }

    /** The text of [effect] was emptied in the text editor: the effect and its renderer go. */
    override fun onTextEffectRemoved(effect: TextEffect) {
        viewModel.releaseEffect(effect)
        viewModel.removeEffect(effect)
    }

    override fun dispatchTextRendered(bitmap: Bitmap, appearanceParams: TextAppearanceParams, textHeightPx: Float) {
        viewModel.trackEvent("editor", EffectType.TEXT)
        // With no playback position yet, the text starts at 0 ms.
        val startTime = (viewModel.currentIndex.value ?: 0).toLong()
        val effects = viewModel.getSelectedEffects()
        val layer = viewModel.findNearestTimelineIndex(startTime, viewModel.getDefaultEffectDurationMs(), effects) ?: 0
        val videoSize = viewModel.getPlayerSize()
        val initCoordinates = createObjectEffectCoordinatesParams(
            width = bitmap.width,
            height = bitmap.height,
            videoSize = videoSize,
            textHeight = textHeightPx,
        )

        // The same id keys the effect and its saved bitmap.
        val effectId = ParcelUuid(UUID.randomUUID())
        val effect = TextEffect(
            effectId,
            startTime,
            viewModel.getDefaultEffectDurationMs(),
            layer,
            initCoordinates,
            appearanceParams = appearanceParams,
            bitmap = bitmap
        )

        viewModel.updateEffects(viewModel.getSelectedEffects() + effect, false)
        viewModel.onEffectSelected(effect)
        viewModel.effectsRepository.saveTextBitmap(effectId, bitmap)
    }

    override fun onCaptionsCleared() {
        // The displayed items are emptied before the captions themselves are cleared.
        viewModel.captionItems.value = emptyList()
        viewModel.cleanupCaptionsEffects()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // These are set in onAttach so the view model has the selection before any view or
        // observer exists. A missing EXTRA_EFFECT_UUID gives a null id.
        viewModel.effectTypeFilter = EffectSelectionArgs(
            requireArguments().getParcelable<ParcelUuid>("EXTRA_EFFECT_UUID"),
            effectType
        )
        viewModel.isNewEffect = isNewEffect
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback
        )
    }

    // Removes the captions that span exactly the selected effect
    override fun onCaptionsDeleted() {
        // For example, a selected effect at 2000 ms lasting 3000 ms removes only captions from
        // 2000 to 5000, while a caption ending at 4999 stays.
        val selectedEffect = viewModel.selectedEffect.value
        if (selectedEffect != null) {
            val captionItems = viewModel.captionItems
            captionItems.value = captionItems.value?.filterNot {
                it.item.caption.endMs == selectedEffect.effectDurationMs + selectedEffect.startOnTimelineMs &&
                    it.item.caption.startMs == selectedEffect.startOnTimelineMs
            }
            val captions = viewModel.captions.value?.filterNot {
                it.item.endMs == selectedEffect.effectDurationMs + selectedEffect.startOnTimelineMs &&
                    it.item.startMs == selectedEffect.startOnTimelineMs
            } ?: emptyList()
            viewModel.setCaptions(captions)
            // The caption's effect goes too: off the timeline, and out of what Back writes to the session.
            viewModel.removeCurrentEffect()
        }
        // This is called even when nothing is selected and nothing was removed.
        viewModel.onCaptionsChanged()
    }

    // The captions delete dialog's Delete (the timeline's Delete on a caption opens it): the captions go.
    override fun onDeleteCaption() = onCaptionsDeleted()

    override fun onDestroyView() {
        super.onDestroyView()
        // When the player is null, the holder is not released.
        viewModel.playerView?.detachSurface(binding.surface.holder)
        viewModel.release()
    }

    companion object {
    }
}

// The screen's short names for its binding's views, in the binding's order (a root, b the playback controller,
// ..., f the controls, g the surface): the captions sheet peeks from the playback controller down, and the
// controls are the views that take the window insets (as in the music editor over the same layout).
private val TimelineEditorBinding.b get() = playbackController

private val TimelineEditorBinding.f get() = controls

// The playback controller's done button opens the captions sheet: [action] runs on it.
private fun com.fenriro.sdk.veui.ui.PlaybackControllerView.setCallback(action: () -> Unit) {
    callback = object : app.editor.PlaybackCallback {
        override fun onButtonSaveClicked() = action()
    }
}

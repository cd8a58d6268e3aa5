/*
 * Runs the template editor screen: it wires the layout's lists, buttons, seek bar and preview
 * surface, then either restores saved effects or merges the chosen template with the passed videos
 * before starting the player. Editor state lives in TemplateEditorViewModel. The fragment forwards
 * clicks, seek moves, trim results and surface touches to it, and observes its flows and LiveData
 * for the view's lifetime. Lifecycle order matters: onViewCreated binds the session and player,
 * onResume and onPause handle auto-play, and the export callbacks hide and later restore the
 * surface. onDestroyView releases the player, clears effects and ends the preview animation before
 * presenter is dropped.
 */
package template.editor

import android.animation.ValueAnimator
import templates.TemplateEditorHost
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.adapter.MultiAdapter
import app.garnerex.ListItemAdapter
import app.garnerex.MultiSeekBarListener
import app.camera.ui.ViewActionHandler
import app.dispatch2.animateTranslation
import app.dispatch2.playTogether
import app.editor.PlaybackListener
import app.editor.PlaybackState
import app.track.VideoRecordRange as TrimmedVideo
import app.trimmer.ThumbsAdapter
import app.ui.observers.ViewStateObserver
import app.videoeditor.BaseCaptionsSheet
import app.videoeditor.EffectsBottomSheet
import app.videoeditor.OwnerProducer
import app.videoeditor.TrimListener
import app.videoeditor.VideoTrimBottomSheet
import app.utils.bindClick
import com.fenriro.sdk.veui.data.templates.Template
import com.google.firebase.messaging.v_2
import app.databinding.FragmentTemplateEditorBinding
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import captions.ObserverAdapter
import app.utils.LogConfig
import playlistutil.PlaylistUtils
import previewanim.RotatedVideoPreviewAnimator
import app.util4.SdkLog
import app.render.MultiTypeHandler as TextActionsHandler
import ui.prirenix.BackPressHandler
import viewanim.animateScale
import viewmodels.ViewModelInitializer
import template.editor.TemplateEditorEffectListener as ActionObserver

// 2131558517 is the layout resource of this screen
class TemplateEditorFragment : BaseCaptionsSheet(2131558517), TrimListener, PlaybackListener {
    val binding: FragmentTemplateEditorBinding by com.bumptech.glide.e_2.V(this, FragmentTemplateEditorBinding::bind)
    /**
     * Created on first access with no synchronisation (LazyThreadSafetyMode.NONE), so it must only
     * be read from the main thread.
     */
    internal val viewModel: TemplateEditorViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelInitializer(3, this, OwnerProducer(18, this))
    )
    // The tools row (effectsList) and the clips' thumbnails (thumbnailList).
    val effectsAdapter = ListItemAdapter(TemplateEditorItemCallbacks(this, 0))
    /**
     * Built only when .value is first read, which onViewCreated does when it attaches the
     * thumbnail list.
     */
    val thumbnailAdapter: Lazy<ThumbsAdapter> = lazy(LazyThreadSafetyMode.NONE, TemplateEditorCallbacks(this, 0))
    /**
     * frameAdapterHolder and boardActionCallback are two separate observers of this fragment: the
     * first is exposed as effectSelectionListener, the second goes to the board view.
     */
    private val frameAdapterHolder = ActionObserver(this)
    private val boardActionCallback = ActionObserver(this)
    /**
     * Handed to the text panel's actions view in onViewCreated.
     */
    private val textActionsCallback = TextActionsHandler(5, this)
    // The text editor's colour and font lists.
    val filtersAdapter = ColorOptionsAdapter(TemplateEditorCallbacks(this, 2))
    /**
     * Each picked typeface item passes its data to callback kind 3.
     */
    val stickersAdapter = captions2.TypefaceAdapter { TemplateEditorCallbacks(this, 3)(it.data) }
    /**
     * Returns the same instance as filtersAdapter, not a separate list.
     */
    val videosAdapter: ColorOptionsAdapter get() = filtersAdapter
    /** The effects sheet's selections go to the effect listener. */
    internal val effectSelectionListener: ActionObserver get() = frameAdapterHolder
    /**
     * Registered on the root's view tree observer in onViewCreated.
     */
    private val globalLayoutListener = KeyboardLayoutListener(this)
    /**
     * Exists only between onViewCreated and onDestroyView, so export, touch and animation code
     * checks it for null and does nothing without it.
     */
    var presenter: v_2? = null
    /**
     * Resolved in onAttach; stays null when neither the parent fragment nor the context implements
     * TemplateEditorHost.
     */
    var actionCallback: TemplateEditorHost? = null

    override fun getScreenName(): String? = "template_editor"

    override val views: Sequence<View?>
        get() = sequenceOf(binding.contentLayout)

    override fun getRootLayout() = binding.root

    /**
     * Returns a new handler on each call.
     */
    override fun getBackCallback() = BackPressHandler(14, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built first, before any handler that reads presenter can fire.
        presenter = v_2(binding)

        val editorBinding = binding
        val root = editorBinding.root
        val container = editorBinding.boardView
        val thumbnailGroup = editorBinding.thumbnailList
        val playbackGroup = editorBinding.playbackControls
        val tabGroup = editorBinding.topBar
        val textPanel = editorBinding.textEditorPanel

        root.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)

        tabGroup.startButton.bindClick(TemplateEditorCallbacks(this, 10))
        playbackGroup.startButton.bindClick(TemplateEditorCallbacks(this, 11))
        tabGroup.endButton.bindClick(TemplateEditorCallbacks(this, 12))

        playbackGroup.seekBar.setOnSeekBarChangeListener(MultiSeekBarListener(6, this))
        editorBinding.effectsList.adapter = effectsAdapter

        textPanel.stickerCardsList.adapter = stickersAdapter
        textPanel.filterCardsList.adapter = filtersAdapter

        // With no item animator, thumbnail updates are applied without change animations.
        thumbnailGroup.itemAnimator = null
        thumbnailGroup.adapter = thumbnailAdapter.value
        container.setImageLoader(imageLoader())
        container.onActionCallback = boardActionCallback
        textPanel.textInput.setOnKeyboardClose(TemplateEditorCallbacks(this, 1))
        textPanel.doneButton.bindClick(ViewActionHandler(7, this, editorBinding))
        textPanel.textActionsView.setActionCallback(textActionsCallback)

        editorBinding.errorLayout.errorButton.bindClick(TemplateEditorCallbacks(this, 1))

        val viewModel = viewModel
        val arguments = requireArguments()
        val holder = binding.surfaceView.holder
        val session = requireEditorSession()
        val durationHelper = viewModel.indexMapper
        val templateManager = viewModel.effectsManager
        val sessionState = viewModel.sessionState
        // ARG_TEMPLATE is required: a missing value throws here, and a value of another type fails
        // the Template cast below.
        val parcelable = arguments.getParcelable<Parcelable>("ARG_TEMPLATE")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        viewModel.currentTemplate = parcelable as Template
        val records = sessionState.effects
        // The labelled run lets return@setup skip the session and player setup while the
        // collectors and observers after the block are still registered.
        run setup@{
            val restoring: Boolean
            // Restoring needs saved records plus at least one non-empty visual, object or music
            // list; saved records with all three lists empty take the fresh path instead.
            if (records.isNotEmpty() &&
                (sessionState.effectsState.visual.isNotEmpty() ||
                    sessionState.effectsState.objects.isNotEmpty() ||
                    sessionState.effectsState.music.isNotEmpty())
            ) {
                // Restore the previously saved effects instead of applying the template again
                val restoredState = sessionState.effectsState
                // Replaces the manager's state wholesale with the saved one.
                templateManager.state.update { restoredState }
                restoring = true
            } else {
                val playlist: List<Parcelable> =
                    arguments.getParcelableArrayList<Parcelable>("ARG_VIDEOS") ?: emptyList()
                // With no videos nothing can be merged, so the session is never bound and no
                // player is created for this view.
                if (playlist.isEmpty()) {
                    Log.w("TemplateEditorVM", "Cannot merge tempate and video records!", null)
                    if (LogConfig.logger != null) {
                        SdkLog.log("TemplateEditorVM", "Cannot merge tempate and video records!")
                    }
                    return@setup
                }
                // Adds the passed videos to the session's records, so the ranges and playlist set
                // below see them.
                PlaylistUtils.addRecords(records, playlist)
                restoring = false
            }
            val message = "onCreate restoring = $restoring"
            Log.d("TemplateEditorVM", message)
            if (LogConfig.logger != null) {
                SdkLog.log("TemplateEditorVM", message)
            }
            // The session is bound before the render size is computed and the player is built.
            viewModel.bindSession(session)
            // The same size goes to the effects manager and to initPlayer, so effects and playback
            // use one frame size.
            val size = viewModel.getOptimalRenderSize(viewModel.aspectRatio)
            // Ranges are taken from the records after the merge or restore, and the duration
            // helper is then shared with the effects manager.
            durationHelper.setRanges(com.google.android.gms.internal.auth.n_2.G(records))
            templateManager.durationHelper = durationHelper
            templateManager.videoSize = size
            // Template effects load only on a fresh start; on restore the saved state set above
            // already holds them.
            if (!restoring) {
                viewModel.loadTemplateEffects()
            }
            viewModel.initPlayer(holder, size)
            viewModel.playerControl?.setSource(viewModel.errorListener)
            // The playlist is reset and playback placed at position 0 before any play call.
            viewModel.setVideoPlaylist(null)
            viewModel.playerControl?.seekTo(0, false)
            // A restored session plays at once; a fresh one does not start playing here.
            if (restoring) {
                viewModel.play(true)
            }
            // These run in the view's lifecycle scope, so they stop when this view is destroyed
            // and start again with the next one.
            viewLifecycleOwner.lifecycleScope.launch { viewModel.collectPlaybackState() }
            viewLifecycleOwner.lifecycleScope.launch { viewModel.observeEffectsState() }
        }

        // Each collector is started through collectOnViewLifecycle, one per part of the screen:
        // state, effects, header, playback and thumbnails.
        collectOnViewLifecycle { collectEditorState() }
        collectOnViewLifecycle { collectEffects() }
        collectOnViewLifecycle { collectHeader() }
        collectOnViewLifecycle { collectPlayback() }
        collectOnViewLifecycle { collectThumbs() }

        // Every observer below is tied to viewLifecycleOwner, so it is removed when this view is
        // destroyed and must be registered again for a new view.
        io.sentry.config.a_2.C(this.viewModel.thumbsLiveData)
            .observe(viewLifecycleOwner, ViewStateObserver(10, this))
        io.sentry.config.a_2.C(this.viewModel.videoWindowLiveData)
            .observeEvents(viewLifecycleOwner, TemplateEditorCallbacks(this, 0))
        io.sentry.config.a_2.C(this.viewModel.effectsStatus)
            .observeEvents(viewLifecycleOwner, TemplateEditorCallbacks(this, 5))
        this.viewModel.pendingState.observe(
            viewLifecycleOwner,
            ObserverAdapter(24, TemplateEditorCallbacks(this, 6))
        )
        this.viewModel.eventLiveData.observe(
            viewLifecycleOwner,
            ObserverAdapter(24, TemplateEditorCallbacks(this, 7))
        )
        this.viewModel.isLoadingLiveData.observe(
            viewLifecycleOwner,
            ObserverAdapter(24, TemplateEditorCallbacks(this, 8))
        )
        this.viewModel.errorLiveData.observe(
            viewLifecycleOwner,
            ObserverAdapter(24, TemplateEditorCallbacks(this, 9))
        )
    }

    override fun onResume() {
        super.onResume()
        val viewModel = viewModel
        // Auto-play resumes only while no export is in progress, that is, exportProgress is null.
        if (viewModel.viewState.value.exportProgress == null) {
            viewModel.resumeAutoPlay()
        }
    }

    override fun onPause() {
        super.onPause()
        val viewModel = viewModel
        // The pending auto-play is raised here and cleared only by resumeAutoPlay. Once it is true,
        // later pauses keep it true even if playback was already stopped.
        if (!viewModel.resumeAutoPlayPending) {
            // Example: playing when paused sets the flag true; a second pause while already
            // stopped skips this branch, so the flag stays true.
            viewModel.resumeAutoPlayPending = viewModel.playbackState.value == PlaybackState.PLAYING
        }
        // Playback is paused on every onPause, whatever the flag.
        viewModel.pause(true)
    }

    fun findTrimFragment(): VideoTrimBottomSheet? {
        // Returns null both when no fragment has the tag "VEV2Trim" and when the tagged fragment
        // is not a VideoTrimBottomSheet.
        val fragment = childFragmentManager.findFragmentByTag("VEV2Trim")
        return if (fragment is VideoTrimBottomSheet) fragment else null
    }

    /** The sheet whose timeline shows the video's thumbnails: the trim sheet, while it is up. */
    fun timelineFragment(): VideoTrimBottomSheet? = findTrimFragment()

    /**
     * True only when the "EffectsV2BottomSheet" fragment exists, is an EffectsBottomSheet and is
     * currently visible.
     */
    fun isEffectsSheetShown(): Boolean {
        val fragment = childFragmentManager.findFragmentByTag("EffectsV2BottomSheet")
        return if (fragment is EffectsBottomSheet) fragment.isVisible else false
    }

    /** Whether a bottom sheet (trim or effects) is up; set when one opens, cleared by the sheet's dismiss listener. */
    private var bottomSheetShowing = false

    fun isBottomSheetShowing() = bottomSheetShowing

    /** The board takes no gestures while a bottom sheet (trim or effects) is up. */
    fun isInteractionBlocked() = isBottomSheetShowing()

    fun setBottomSheetShowing(showing: Boolean) {
        bottomSheetShowing = showing
    }

    /**
     * Looks up any child fragment by tag, without a type check.
     */
    fun findBottomSheet(tag: String) = childFragmentManager.findFragmentByTag(tag)

    /**
     * Hides the preview container, the top bar's end button and the surface while exporting;
     * onExportCanceled shows the same three again.
     */
    override fun onExportStarted() {
        presenter?.apply {
            val bindingGroup = this.e as FragmentTemplateEditorBinding
            bindingGroup.surfaceContainer.visibility = View.GONE
            bindingGroup.topBar.endButton.visibility = View.GONE
            bindingGroup.surfaceView.visibility = View.GONE
        }
    }

    override fun onExportStopped() {
        // Nothing to update when the export stops
    }

    /**
     * Builds the player again on the current surface holder, with the render size recomputed from
     * the aspect ratio, before showing the views hidden for export.
     */
    override fun onExportCanceled(inputHasAudio: Boolean) {
        val viewModel = viewModel
        val holder = binding.surfaceView.holder
        viewModel.initPlayer(holder, viewModel.getOptimalRenderSize(viewModel.aspectRatio))
        presenter?.apply {
            val bindingGroup = this.e as FragmentTemplateEditorBinding
            bindingGroup.surfaceView.visibility = View.VISIBLE
            bindingGroup.topBar.endButton.visibility = View.VISIBLE
            bindingGroup.surfaceContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The window LiveData and the trim preview are cleared first, whether or not a trimmed video
     * came back.
     */
    override fun handleTrimVideoResult(video: TrimmedVideo?) {
        val viewModel = viewModel
        viewModel.videoWindowLiveData.value = null
        viewModel.trimPreview.clear()
        if (video != null) {
            // Records are matched by mediaId.uuid. For example, with records [A, B, C] and a
            // trimmed B, index 1 is replaced. With no match or a null video, the records are left
            // as they were.
            val uuid = video.mediaId.uuid
            val records = viewModel.sessionState.effects
            val index = records.indexOfFirst { it.mediaId.uuid == uuid }
            if (index >= 0) {
                // The trimmed video takes the record's place, so its order in the playlist stays.
                records[index] = video
            }
        }
        // The current video is cleared and the playlist reset before the whole playlist plays
        // again.
        viewModel.currentVideo = null
        viewModel.setVideoPlaylist(null)
        viewModel.playPlaylist()
    }

    /**
     * Called while trimming: pause stops playback first. Only changes not made by the user switch
     * the current video and play its range, so drags by the user only pause.
     */
    fun handleTrimVideoChanged(
        video: TrimmedVideo,
        pause: Boolean,
        fromUser: Boolean,
    ) {
        val viewModel = viewModel
        if (pause) {
            viewModel.pause(true)
        }
        if (!fromUser) {
            viewModel.currentVideo = video
            viewModel.playVideoWithRange(video)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is preferred over the host context. If neither implements
        // TemplateEditorHost, the target stays null, and the log tells apart a missing context
        // from a host that lacks the callback.
        actionCallback = if (parentFragment is TemplateEditorHost) {
            parentFragment as TemplateEditorHost
        } else if (getContext() is TemplateEditorHost) {
            getContext() as TemplateEditorHost
        } else {
            // A null context means the fragment is not attached yet; otherwise the host exists but
            // does not provide the callback.
            if (getContext() == null) {
                val tag = TemplateEditorFragment::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, "Fragment not attached to host")
                }
            } else {
                val tag = TemplateEditorFragment::class.java.simpleName
                val message = "Can not get " + TemplateEditorHost::class.java.simpleName + " callback"
                Log.e(tag, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
            }
            null
        }
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(
            globalLayoutListener
        )
        val viewModel = viewModel
        // The player is released with the surface holder, the effects processor is cleared, its
        // state job is cancelled and the trim preview is emptied, all before super.onDestroyView.
        viewModel.releaseResources(binding.surfaceView.holder)
        val templateManager = viewModel.effectsManager
        templateManager.effectsProcessor.clear()
        templateManager.stateJob.cancel(null)
        viewModel.trimPreview.clear()
        super.onDestroyView()
        Log.d(TAG, "onDestroyView")
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, "onDestroyView")
        }
        presenter?.apply {
            // The presenter's w field is cast to the preview animator; a running animator set is
            // ended and then cancelled, and the reference is dropped either way.
            val previewAnimator = this.w as RotatedVideoPreviewAnimator
            val animatorSet = previewAnimator.animatorSet
            if (animatorSet != null) {
                if (animatorSet.isRunning) {
                    animatorSet.end()
                    animatorSet.cancel()
                }
            }
            previewAnimator.animatorSet = null
        }
        // Clearing presenter makes the export, touch and animation handlers no-ops until the next
        // onViewCreated.
        presenter = null
    }

    companion object {
        private const val TAG = "TemplateEditorFragment"
    }

    fun handleSurfaceTouch(event: MotionEvent) {
        // Only the finger-up event is handled; down and move events are ignored.
        if (event.action != MotionEvent.ACTION_UP) return
        val contains = if (presenter != null) {
            val surfacePlayButton = binding.surfacePlayButton
            val rect = Rect()
            // The event's x and y are compared with the button's hit rect, which is in its
            // parent's coordinates. Example: a rect of (100,100)-(200,200) with an up event at
            // (150,150) dispatches the event to the button and toggles playback; an event at
            // (250,150) does nothing.
            surfacePlayButton.getHitRect(rect)
            rect.contains(event.x.toInt(), event.y.toInt())
        } else {
            false
        }
        if (contains) {
            binding.surfacePlayButton.dispatchTouchEvent(event)
            viewModel.togglePlay()
        }
    }

    /**
     * Scales the preview container to 1.1 and translates it by minus the presenter's lazy v value
     * when captions show. When they hide, it scales back to 1.0 with the positive value. Example:
     * with v = 40, animateTranslation receives -40 when shown and 40 when hidden.
     */
    fun animateSurface(captionsViewShown: Boolean) {
        presenter?.apply {
            // The lazy value is read as a Number and converted to Float for the translation.
            val translation = this.v as Lazy<*>
            val haeader = (this.e as FragmentTemplateEditorBinding).surfaceContainer
            if (captionsViewShown) {
                arrayOf<ValueAnimator>(
                    haeader.animateScale(1.1f),
                    haeader.animateTranslation(-(translation.value as Number).toFloat())
                ).playTogether()
                return
            }
            arrayOf<ValueAnimator>(
                haeader.animateScale(1.0f),
                haeader.animateTranslation((translation.value as Number).toFloat())
            ).playTogether()
        }
    }
}

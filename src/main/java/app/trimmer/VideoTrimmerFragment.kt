/*
 * Runs the video trimmer screen. It reads the clip list, aspect and flags from its arguments, sets
 * up the shared VideoTrimmerViewModel once, and then links the view's sliders, lists and buttons
 * to the ViewModel's LiveData and flows. Most view updates and clicks go through
 * TrimmerEventHandler instances built from this fragment and an integer code. The ViewModel owns
 * the ranges, the player and the playback state, so these outlive a recreated view. Host callbacks
 * are looked up in onAttach and cleared in onDetach; the player gets its surface in onViewCreated
 * and is released in onDestroyView. Adding clips runs openGallery and then addVideoRanges, which
 * inserts the new ranges after the selected one and restarts playback once resources change or
 * half a second has passed.
 */
package app.trimmer

import by.kirich1409.viewbindingdelegate.viewBinding
import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelUuid
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import app.garnerex.ListItemAdapter
import app.media3.CheckableData
import media.MediaPickerHost as OnGalleryResultHandler
import app.surface.SurfaceCallback
import app.gallery.host.BaseFragment
import trimmer.TrimmerHost
import app.gallery.host.ReadyResult
import app.gallery.host.RequestUi as IntentFeatureResult
import app.track.VideoRangeList
import app.track.VideoRecordRange
import app.databinding.FragmentVideoTrimmerBinding
import app.effects.media.AlertType
import gallery2.clicks
import app.effects.media.GalleryMode
import app.gallery.MediaSource
import app.media7.MediaType
import base.PlayState
import app.utils.LogConfig
import app.util4.SdkLog
import ui.prirenix.BackPressHandler as BackPressedHandler
import app.editor5.VideoPlaylist
import timeline.TimelineMode
import transition.TransitionData
import transitions.NoTransitionProvider
import app.widget.ItemMoveCallback
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.timeline2.TimelineActionCallback

import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.google.android.gms.internal.measurement.z1_2

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Passes a layout resource id to BaseFragment; the overrides further down answer callbacks from
 * SeekListener and AddClipsListener.
 */
class VideoTrimmerFragment :
    BaseFragment(2131558524),
    SeekListener,
    AddClipsListener {

    /**
     * Set in onAttach from the parent fragment or the context, parent first, and set back to null
     * in onDetach. When the gallery returns no ranges, addVideoRanges casts it to
     * WelveFenActivity, so in that case the host must be that activity.
     */
    var actionCallback: TrimmerHost? = null
    /**
     * Looked up and cleared the same way as actionCallback. openGallery passes ready gallery media
     * to it; while it is null, a ready result is dropped without notice.
     */
    var galleryResultHandler: OnGalleryResultHandler? = null

    // Set from the theme: whether the play button may be shown
    private var isPlayButtonEnabled = false

    /**
     * Usable only while the view exists. onDestroyView still reads it to detach the surface before
     * the view goes away.
     */
    val binding: FragmentVideoTrimmerBinding by viewBinding(FragmentVideoTrimmerBinding::bind)
    /**
     * Comes from Koin and outlives view recreation, which is why onViewCreated guards the one-time
     * setup with isTrimmerInitialized.
     */
    val viewModel: VideoTrimmerViewModel by viewModel()
    /**
     * Passes every rectangle it receives to viewModel.setVideoRect. The lazy is unsynchronized, so
     * it must first be read on a single thread.
     */
    private val surfaceCallback: SurfaceCallback by lazy(LazyThreadSafetyMode.NONE) {
        SurfaceCallback { viewModel.setVideoRect(it) }
    }

    /**
     * Defaults to true when the argument is missing. Together with
     * editorConfig.supportsGalleryOnTrimmer it decides whether the slider offers the gallery.
     */
    private val galleryEnabled: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean("EXTRA_SUPPORTS_GALLERY", true)
    }

    /**
     * May be null. In that case, and only for a fresh session, onViewCreated falls back to the
     * aspects provider's default; a restored session ignores this value.
     */
    private val aspectSettings: AspectSettings? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<AspectSettings>("EXTRA_ASPECT_SETTINGS")
    }

    // aspects (TrimmerEventHandler 13/18), clips (2/16) and the timeline's actions (1/else)
    val frameAdapter = ListItemAdapter(TrimmerEventHandler(this, 18))
    /**
     * Built lazily because its dependencies are resolved through Koin with this fragment as a
     * parameter. A click looks up the clicked range in selectableRangesLiveData by mediaId and
     * passes that index to the handler; a range not in the list gives -1.
     */
    val rangeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ThumbsAdapter(get { parametersOf(this) }, get(named("timelineDurationFormatter"))) { range -> TrimmerEventHandler(this, 16)(viewModel.selectableRangesLiveData.value.orEmpty().indexOfFirst { it.item.mediaId == range.mediaId }) }
    }
    val markerAdapter = ActionsAdapter(TrimmerEventHandler(this, 20))

    /**
     * Registered with the dispatcher in onAttach, and also called directly by the cancel button,
     * so both ways out take the same path.
     */
    private val backPressedCallback = BackPressedHandler(this)

    val timelineCallback = TimelineEventHandler(this)

    /**
     * The same object as timelineCallback, typed as the slider's action callback.
     */
    private val timelineActionCallback: TimelineActionCallback = timelineCallback

    /**
     * A single shared instance, because startTrimExport can only remove the observer that
     * observeTrimResult added if it is the same object.
     */
    private val trimStateObserver by lazy(LazyThreadSafetyMode.NONE) {
        TrimStateObserver(this)
    }

    val transitionAdapter by lazy(LazyThreadSafetyMode.NONE) { ListItemAdapter(TrimmerEventHandler(this, 19), 0) }

    /**
     * Serves both as the single trimmer's action callback and as the drag callback of the
     * ItemTouchHelper on the frames list.
     */
    private val itemMoveListener = TrackMoveCallback(this)

    override fun getScreenName(): String? = "trimmer"
    override val views: Sequence<View?> get() = sequenceOf(binding.trimmerContainer)

    override fun onResume() {
        super.onResume()
        Log.d("VideoTrimmerFragment", "onResume")
        // Entries go to SdkLog only when an external logger is configured; the other lifecycle
        // logs follow the same rule.
        if (LogConfig.externalLogger != null) {
            SdkLog.log("VideoTrimmerFragment", "onResume")
        }
    }

    override fun onVolumeChanged(volume: Int) {
        // The incoming volume is a percentage: 75 becomes 0.75f.
        viewModel.setAdditionalVolume(volume / 100f)
    }

    override fun onStart() {
        super.onStart()
        // Playback restarts only when the last published play state is PLAYING.
        if (viewModel.playStateLiveData.value == PlayState.PLAYING) {
            viewModel.startPlayback()
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d("VideoTrimmerFragment", "onStop")
        if (LogConfig.externalLogger != null) {
            SdkLog.log("VideoTrimmerFragment", "onStop")
        }
        // Pauses the player and closes any open volume-change session with
        // handleVolumeChanges(false).
        viewModel.pausePlayback()
        viewModel.handleVolumeChanges(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("VideoTrimmerFragment", "onViewCreated")
        if (LogConfig.externalLogger != null) {
            SdkLog.log("VideoTrimmerFragment", "onViewCreated")
        }

        // A missing argument throws here. A parcelable of another type fails at the cast on the
        // next line.
        val parcelable = requireArguments().getParcelable<Parcelable>("EXTRA_VIDEO_LIST")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        val videoRanges = (parcelable as VideoRangeList).data
        val sessionWasRestored = requireArguments().getBoolean("EXTRA_SESSION_WAS_RESTORED", false)
        var aspect: AspectSettings? = aspectSettings
        // Captured before the run block, in which the ViewModel's own members are in scope.
        val host = actionCallback

        viewModel.run {
            // Setup runs once per ViewModel. A view recreated over the same ViewModel keeps its
            // ranges and aspect, prepares a player again if it was released, and re-attaches the host.
            if (!isTrimmerInitialized) {
                // A restored session starts with no initial ranges. A fresh one keeps copies of
                // the incoming ranges, separate from the objects published in rangesLiveData
                // below.
                initialRanges = if (sessionWasRestored) {
                    emptyList()
                } else {
                    videoRanges.map { it.copy() }
                }

                // With three clips, windowed(2) gives two pairs, so names are read at index 0 and
                // 1; with one clip or none, the transition list is empty.
                val transitions = if (!editorConfig.supportsTransitions) {
                    emptyList()
                } else {
                    // Unchecked cast: the value must be a List, and its entries are matched by
                    // position.
                    val transitionNames = sessionProvider.aspectHolder.index.value as List<*>
                    // One transition between each pair of neighbouring clips
                    videoRanges.windowed(2).mapIndexed { index, pair ->
                        val first = pair[0]
                        val second = pair[1]
                        // A missing entry, or one that is not a String, gives an empty name.
                        val transitionName = transitionNames.getOrNull(index) as? String ?: ""
                        // Both neighbours must run strictly longer than 500 ms. Clips of 400 ms
                        // and 2000 ms give false, and so does a clip of exactly 500 ms.
                        val isAllowed = first.playDurationMs > 500L && second.playDurationMs > 500L
                        // Matches on the simple class name of the object each provider's provide()
                        // returns. The first match wins, and with no match NoTransitionProvider is
                        // used.
                        val provider: TransitionEffectProvider<*> = transitionsLiveData.value.orEmpty().map { it.item }
                            .firstOrNull { it.provide().javaClass.simpleName == transitionName }
                            ?: NoTransitionProvider()
                        TransitionData(first.mediaId, second.mediaId, isAllowed, provider)
                    }
                }
                rangesLiveData.value = VideoPlaylist(videoRanges, transitions)
                // Null when the list is empty.
                selectedRangeLiveData.value = videoRanges.firstOrNull()
                // Audio thumbnails are rebuilt only for a fresh session.
                if (!sessionWasRestored) {
                    updateAudioThumbs()
                }
                if (z1_2.r(getRanges())) {
                    previewState.value = createPreviewState(true)
                }
                // A restored session always takes getDefaultAspect(), even if an aspect argument
                // was given. Otherwise the argument is used, or the provider's default when there
                // is none.
                if (sessionWasRestored) {
                    aspect = getDefaultAspect()
                } else if (aspect == null) {
                    aspect = aspectsProvider.getAspectSettings().default
                }
                // Throws if the chosen default turned out to be null.
                selectAspect(aspect!!)
                publishTimeline()
                preparePlayer(binding.trimSurfaceView.holder, mediaSource)
                // Set only after all setup steps succeed. If any step throws, the flag stays false
                // and the next view runs setup again.
                isTrimmerInitialized = true
            } else if (videoPlayer == null) {
                preparePlayer(binding.trimSurfaceView.holder, mediaSource)
            }
            // Runs on every view creation, and passes null when onAttach found no host.
            attachHost(host)
        }

        binding.run {
            trimMultiThumbSlider.apply {
                setActionCallback(timelineActionCallback)
                mode = TimelineMode.SINGLE
                setShouldSetThumbsParamsDirectly(true)
                o()
                // Transitions on the slider follow the same config flag that decides whether
                // transitions are built above.
                t0.l.transitionsEnabled = viewModel.editorConfig.supportsTransitions
                setSupportsGallery(viewModel.editorConfig.supportsGalleryOnTrimmer && galleryEnabled)
            }

            trimPlayButton.clicks {
                // Sends the play button's click to the handler together with the button itself.
                TrimmerEventHandler(this@VideoTrimmerFragment, 0).invoke(trimPlayButton)
            }
            trimTimeline.actionCallback = itemMoveListener

            val typedValue = TypedValue()
            trimmerContainer.context.theme.resolveAttribute(2130970538, typedValue, true)
            // Any non-zero value of the resolved theme attribute enables the play button.
            isPlayButtonEnabled = typedValue.data != 0
            val isPlayButtonVisible = trimPlayButton.visibility == View.VISIBLE
            // The button shows only if the layout made it visible and the theme enables it. A
            // visible button with the attribute at 0 becomes GONE, and a button hidden in the
            // layout stays hidden.
            trimPlayButton.visibility = if (isPlayButtonVisible && isPlayButtonEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }

            trimAspectBtn.clicks {
                viewModel.setState(AspectsSelection)
            }

            trimmerActionCancelButton.clicks {
                backPressedCallback.handleOnBackPressed()
            }

            trimmerActionDoneButton.clicks {
                // The done button's enabled state follows isLoading further down.
                viewModel.applyChanges()
            }

            trimmerAspectsRecyclerView.adapter = frameAdapter
            trimmerAspectsRecyclerView.itemAnimator = null

            trimFramesRecyclerView.adapter = rangeAdapter
            trimFramesRecyclerView.itemAnimator = null

            trimmerTimelineActionButtonsRecyclerView.adapter = markerAdapter
            trimmerTimelineActionButtonsRecyclerView.itemAnimator = null

            transitionsRecycler.layoutManager =
                LinearLayoutManager(transitionsRecycler.context, LinearLayoutManager.HORIZONTAL, false)
            transitionsRecycler.adapter = transitionAdapter

            // Other item animations stay, but change updates to transition items apply at once.
            transitionsRecycler.itemAnimator?.changeDuration = 0L
            // Lets clips in the frames list be dragged; moves are reported to itemMoveListener.
            ItemTouchHelper(ItemMoveCallback(itemMoveListener))
                .attachToRecyclerView(trimFramesRecyclerView)

            // After view recreation the existing player gets the new surface holder; on first
            // setup preparePlayer has already received it.
            viewModel.videoPlayer?.attachSurface(trimSurfaceView.holder)

            viewModel.previewState.observe(viewLifecycleOwner) {
                trimMultiThumbSlider.setPreview(it)
            }

            // The clips and the transitions between them go on the slider.
            viewModel.combinedRangesLiveData.observe(viewLifecycleOwner) {
                TrimmerEventHandler(this@VideoTrimmerFragment, 4)(it)
            }

            // Each state (preview, aspects, trimmer, clips, transitions) shows its own views; before the aspects' count, which shows the aspect button.
            viewModel.selectionLiveData.observe(viewLifecycleOwner) {
                TrimmerEventHandler(this@VideoTrimmerFragment, 10)(it)
            }

            io.sentry.config.a_2.C(viewModel.timelineLiveData).observeNonNull(viewLifecycleOwner) {
                trimMultiThumbSlider.setTimeline(it)
                // The clips' total on the slider's label, the trimmed clip's span on the single trimmer's.
                TrimmerEventHandler(this@VideoTrimmerFragment, 11)(app.editor5.DurationResult(it.durations, it.duration))
            }

            // The trimmed clip's rotation turns the single trimmer's thumbnails.
            io.sentry.config.a_2.C(viewModel.rotationLiveData).observeNonNull(viewLifecycleOwner) {
                TrimmerEventHandler(this@VideoTrimmerFragment, 9)(it)
            }

            viewModel.selectedRangeLiveData.observe(viewLifecycleOwner) {
                trimTimeline.setRange(it)
                // The slider shows the selected clip raised, with its handles.
                TrimmerEventHandler(this@VideoTrimmerFragment, 5)(it)
            }

            io.sentry.config.a_2.C(viewModel.resourcesState).observeNonNull(viewLifecycleOwner) {
                trimMultiThumbSlider.invalidate()
                // The clips' thumbnail measures set the slider's scale, on which its clips and their marks are laid out.
                ((it as app.gallery.host.OnceValue<*>).take() as? com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta)?.let(trimMultiThumbSlider::setThumbsMeta)
            }

            io.sentry.config.a_2.C(viewModel.errorLiveData).observeNonNull(viewLifecycleOwner) {
                trimTimeline.showError(it)
            }

            // The play button is marked selected here and activated in the second
            // playStateLiveData observer below; both follow PLAYING.
            io.sentry.config.a_2.C(viewModel.playStateLiveData).observe(viewLifecycleOwner) {
                trimPlayButton.isSelected = it == PlayState.PLAYING
            }

            io.sentry.config.a_2.C(viewModel.aspectsAvailable).observe(viewLifecycleOwner) {
                trimAspectBtn.isVisible = it
            }

            // Collection runs in the view's lifecycle scope and stops when the view is destroyed.
            // Each emitted value is cast without a check to a map of ParcelUuid to bitmaps.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.audioLevelsStore.collect { trimMultiThumbSlider.binding.videoContainer.setThumbs(it as Map<ParcelUuid, List<Bitmap>>) }
            }

            io.sentry.config.a_2.C(viewModel.transitionsLiveData).observe(viewLifecycleOwner) {
                TrimmerEventHandler(this@VideoTrimmerFragment, 3)(it.map { item -> CheckableData(item.item, item.isSelected) })
            }

            viewLifecycleOwner.lifecycleScope.launch {
                // Also collected in the view's scope; each value is cast without a check to a
                // bitmap list.
                viewModel.videoLevelsStore.collect { trimTimeline.setThumbs(it as List<Bitmap>) }
            }

            io.sentry.config.a_2.C(viewModel.aspectsLiveData).observe(viewLifecycleOwner) {
                val aspects = it.map { item -> CheckableData(item.item, item.isSelected) }
                TrimmerEventHandler(this@VideoTrimmerFragment, 13)(aspects)
                // The checked aspect sizes the trimmer's player.
                app.dispatch2.EventObserver(11, viewModel).onChanged(aspects)
            }

            io.sentry.config.a_2.C(viewModel.selectableRangesLiveData).observe(viewLifecycleOwner) {
                TrimmerEventHandler(this@VideoTrimmerFragment, 2)(it.map { item -> CheckableData(item.item, item.isSelected) })
            }

            io.sentry.config.a_2.C(viewModel.positionLiveData).observeNonNull(viewLifecycleOwner) {
                TrimmerEventHandler(this@VideoTrimmerFragment, 6)(it)
            }

            io.sentry.config.a_2.C(viewModel.playStateLiveData).observeNonNull(viewLifecycleOwner) {
                trimPlayButton.isActivated = it == PlayState.PLAYING
            }

            io.sentry.config.a_2.C(viewModel.trimBounds).observeNonNull(viewLifecycleOwner) {
                trimMultiThumbSlider.setBounds(it)
                // The edited clip's bounds and measures go to the single clip's trimmer, whose handles drag within them.
                ((it as app.gallery.host.OnceValue<*>).take() as? editor.effects.TrimmerParams)?.let(trimTimeline::setParams)
            }

            io.sentry.config.a_2.C(viewModel.toolbarActionsLiveData).observeNonNull(viewLifecycleOwner) {
                TrimmerEventHandler(this@VideoTrimmerFragment, 1)(it.map { item -> CheckableData(item.item, item.isSelected) })
            }

            // Registered here. startTrimExport removes it while its dialog is open, and either of
            // two dialog callbacks adds it back.
            observeTrimResult()

            io.sentry.config.a_2.C(viewModel.isLoading).observeNonNull(viewLifecycleOwner) {
                trimmerActionDoneButton.isEnabled = !it
            }

            io.sentry.config.a_2.C(viewModel.galleryRequest).observeNonNull(viewLifecycleOwner) {
                openGallery()
            }

            io.sentry.config.a_2.C(viewModel.exportEvent).observeNonNull(viewLifecycleOwner) {
                startTrimExport(it)
            }
        }
    }

    override fun onRangeSelected(videoVolume: Int?, musicVolume: Int?) {
        // The volume-change session opens and closes only when at least one volume is given. For
        // example, videoVolume 50 with musicVolume null sets 0.5f on the player and the effects
        // repository and leaves the music volume as it is.
        val hasChanges = !(videoVolume == null && musicVolume == null)
        if (hasChanges) {
            viewModel.handleVolumeChanges(true)
        }
        if (videoVolume != null) {
            val volume = videoVolume / 100f
            viewModel.videoPlayer?.setVolume(volume)
            viewModel.effectsRepository.videoVolume = volume
        }
        if (musicVolume != null) {
            viewModel.setAdditionalVolume(musicVolume / 100f)
        }
        if (hasChanges) {
            viewModel.handleVolumeChanges(false)
        }
    }

    override fun onSeekCompleted() {
        // Runs in viewModelScope on the IO dispatcher, so the save outlives a view destroyed right
        // after the seek.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            VideoTrimmerViewModel.saveVolumeChanges(viewModel)
        }
    }

    /**
     * Applies the same percentage-to-float conversion as onRangeSelected, but without opening a
     * volume-change session.
     */
    override fun onTimeChanged(volume: Int) {
        val videoVolume = volume / 100f
        viewModel.videoPlayer?.setVolume(videoVolume)
        viewModel.effectsRepository.videoVolume = videoVolume
    }

    override fun refreshSurface() {
        binding.run {
            // Hides the surface view before attaching the player to its holder and shows it again
            // afterwards.
            trimSurfaceView.isVisible = false
            viewModel.videoPlayer?.attachSurface(trimSurfaceView.holder)
            trimSurfaceView.isVisible = true
        }
    }

    override fun onAddClipsConfirmed(confirmed: Boolean) {
        if (confirmed) {
            openGallery()
        }
    }

    /**
     * With an empty list, the host's X() is called (when a host exists) and nothing else happens.
     */
    fun addVideoRanges(ranges: List<VideoRecordRange>) {
        if (ranges.isEmpty()) {
            val callback = actionCallback
            if (callback != null) {
                (callback as WelveFenActivity).X()
            }
            return
        }
        val onResourcesReady: () -> Unit = { viewModel.startPlayback() }
        val updatedRanges = viewModel.getRanges().toMutableList()
        // Clamps a selection beyond the end to the last index. With three ranges and selectedIndex
        // 5, the index becomes 2 and the clips are inserted at 3, the end. With no ranges and
        // selectedIndex 0, the index becomes -1 and the insertion is at 0.
        if (updatedRanges.size <= viewModel.selectedIndex) {
            viewModel.selectedIndex = updatedRanges.size - 1
        }
        updatedRanges.addAll(viewModel.selectedIndex + 1, ranges)
        val allRanges = updatedRanges.toList()
        val firstAdded = ranges.firstOrNull()
        val selectedPosition = if (firstAdded != null) {
            // The durationBefore result for the first added clip's mediaId, plus one, is passed
            // with the new playlist.
            VideoTrimmerViewModel.durationBefore(allRanges, firstAdded.mediaId) + 1L
        } else {
            -1L
        }
        // Transitions are rebuilt for the whole new list, because inserting clips changes which
        // clips are neighbours.
        viewModel.rangesLiveData.value = VideoPlaylist(allRanges, viewModel.buildTransitions(allRanges), selectedPosition)
        viewModel.selectedRangeLiveData.value = ranges.firstOrNull()
        // The player is prepared again for the new list before thumbnails, timeline and aspect are
        // refreshed.
        viewModel.preparePlayer(binding.trimSurfaceView.holder, viewModel.mediaSource)
        viewModel.updateAudioThumbs()
        viewModel.publishTimeline()
        viewModel.syncAspect()

        // Notify once resources change, or after a timeout at the latest
        val resourcesState = viewModel.resourcesState
        // observeForever passes a value that is already set at once. That value equals
        // initialState, so it does not count as a change.
        val initialState = resourcesState.value
        var isNotified = false
        // isNotified ensures onResourcesReady runs once, whether the change or the 500 ms timer
        // comes first. Both run on the main thread, and each path removes the lifecycle-free
        // observer.
        val resourcesObserver = object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                if (value != initialState && !isNotified) {
                    isNotified = true
                    resourcesState.removeObserver(this)
                    onResourcesReady()
                }
            }
        }
        resourcesState.observeForever(resourcesObserver)
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isNotified) {
                isNotified = true
                resourcesState.removeObserver(resourcesObserver)
                onResourcesReady()
            }
        }, 500L)
    }

    fun observeTrimResult() {
        // Bound to the view lifecycle, so this is valid only while a view exists. Adding the same
        // observer again with the same owner is allowed by LiveData.
        viewModel.eventLiveData.observe(viewLifecycleOwner, trimStateObserver)
    }

    fun openGallery() {
        val context = requireContext()
        val config = viewModel.editorConfig
        val currentCount = viewModel.rangesLiveData.value?.videos?.size ?: 0
        // The remaining slots: with maxMediaSources 10 and 3 clips, 7 more may be picked. Before
        // ranges are published, the current count is taken as 0.
        val availableCount = config.maxMediaSources - currentCount
        val mediaTypes = ArrayList<MediaType>()
        if (config.gallerySupportsVideo) {
            mediaTypes.add(MediaType.Video)
        }
        if (config.gallerySupportsImage) {
            mediaTypes.add(MediaType.Image)
        }
        val mode = GalleryMode.ADD_TO_TRIMMER
        val bundle = com.bumptech.glide.d_2.l(mode, mediaTypes, availableCount, setOf(MediaSource.VIDEO.value), null, 40)
        val result = viewModel.galleryProvider.createSession(context, bundle)
        // An intent result goes through the gallery provider, and its returned ranges go to
        // addVideoRanges unchecked.
        if (result is IntentFeatureResult) {
            viewModel.galleryProvider.handleIntent(WeakReference(this), result.intent) { ranges ->
                addVideoRanges(ranges as List<VideoRecordRange>)
            }
            return
        }
        // A ready result goes to galleryResultHandler as a Uri list, with an empty list for null.
        // With no handler, the method ends with nothing done.
        if (result is ReadyResult) {
            val handler = galleryResultHandler
            if (handler != null) {
                val media = result.value as List<*>?
                handler.handleSelectedMedia(Bundle.EMPTY, (media ?: emptyList<Any>()) as List<android.net.Uri>, mode)
                return
            }
        } else {
            Log.d("VideoTrimmerFragment", "Cannot open gallery: FeatureProvider result is NULL")
            if (LogConfig.externalLogger != null) {
                SdkLog.log("VideoTrimmerFragment", "Cannot open gallery: FeatureProvider result is NULL")
            }
        }
    }

    fun startTrimExport(request: AlertType) {
        // Trim events are not handled while the alert is up. The last two callbacks subscribe
        // observeTrimResult again, and the first one pauses playback.
        viewModel.eventLiveData.removeObserver(trimStateObserver)
        val dialogManager = viewModel.dialogManager
        // Only weak references to the context and this fragment are handed to the dialog manager
        // and the gallery provider.
        val contextReference = WeakReference(requireContext())
        dialogManager.showAlertDialog(
            contextReference,
            childFragmentManager,
            request,
            { viewModel.pausePlayback() },
            ::observeTrimResult,
            ::observeTrimResult,
        )
    }

    override fun setScrubbing(isChanging: Boolean) {
        viewModel.handleVolumeChanges(isChanging)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A TrimmerHost parent fragment takes priority over a TrimmerHost context. With neither,
        // an error is logged and the field stays null.
        actionCallback = when {
            parentFragment is TrimmerHost -> parentFragment as TrimmerHost
            this.context is TrimmerHost -> this.context as TrimmerHost
            else -> {
                if (this.context == null) {
                    val tag = VideoTrimmerFragment::class.java.simpleName
                    "Fragment not attached to host".let {
                        Log.e(tag, it)
                        if (LogConfig.externalLogger != null) SdkLog.log(tag, it)
                    }
                } else {
                    val tag = VideoTrimmerFragment::class.java.simpleName
                    "Can not get ${TrimmerHost::class.java.simpleName} callback".let { msg ->
                        Log.e(tag, msg)
                        if (LogConfig.externalLogger != null) SdkLog.log(tag, msg)
                    }
                }

                null
            }
        }

        galleryResultHandler = when {
            parentFragment is OnGalleryResultHandler -> parentFragment as OnGalleryResultHandler
            this.context is OnGalleryResultHandler -> this.context as OnGalleryResultHandler
            else -> {
                if (this.context == null) {
                    val tag = VideoTrimmerFragment::class.java.simpleName
                    "Fragment not attached to host".let {
                        Log.e(tag, it)
                        if (LogConfig.externalLogger != null) SdkLog.log(tag, it)
                    }
                } else {
                    val tag = VideoTrimmerFragment::class.java.simpleName
                    "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback".let { msg ->
                        Log.e(tag, msg)
                        if (LogConfig.externalLogger != null) SdkLog.log(tag, msg)
                    }
                }

                null
            }
        }

        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Attached once per fragment instance, through a weak reference.
        viewModel.galleryProvider.attach(WeakReference(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("VideoTrimmerFragment", "onDestroyView")
        if (LogConfig.externalLogger != null) {
            SdkLog.log("VideoTrimmerFragment", "onDestroyView")
        }

        val holder = binding.trimSurfaceView.holder
        // The surface is detached while the binding is still readable, before the player is
        // released below.
        viewModel.videoPlayer?.detachSurface(holder)

        viewModel.run {
            // Thumbnail work is cancelled so it stops delivering results for a destroyed view.
            videoThumbsHandler?.cancel()
            videoThumbsHandler = null
            audioThumbsHandler?.cancel()
            audioThumbsHandler = null
            setScrubbing(false)
            thumbsJob?.cancel()
            val currentPlayer = videoPlayer
            // The player goes back to its provider and is set to null, so the next onViewCreated
            // prepares a new one.
            if (currentPlayer != null) {
                videoPlayerProvider.release(currentPlayer)
            }
            videoPlayer = null
        }

        binding.run {
            // The adapters are fields of the fragment and outlive the view. Detaching them stops
            // them being bound to the destroyed RecyclerViews.
            trimmerAspectsRecyclerView.adapter = null
            trimFramesRecyclerView.adapter = null
            trimmerTimelineActionButtonsRecyclerView.adapter = null
            transitionsRecycler.adapter = null
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears both host links, which onAttach will look up again.
        actionCallback = null
        galleryResultHandler = null
    }

    companion object
}

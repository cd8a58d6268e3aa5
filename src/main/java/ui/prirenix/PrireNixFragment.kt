/*
 * Takes a list of video ranges from the fragment arguments, gives them to the view model's
 * manager, and then either starts a new session or rebuilds stored themes, effects and music from
 * a serialized session. onAttach finds the host callback, and onViewCreated checks the license,
 * picks the aspect ratio, loads or restores themes, starts the player and preview observers, and
 * wires the click and seek listeners. The same method also routes the view model's flows into the
 * theme and track adapters. onStart and onStop resume and pause playback, and onDestroyView ends
 * preview animations and releases the player bound to the surface. The export callbacks hide the
 * preview while export runs, then re-create the player and reapply the current theme when it
 * stops.
 */
package ui.prirenix

import io.ion.app.R
import app.gallery.host.ViewBindingFactory
import adjust.PrireNixState
import adjust.music
import app.prirenix.PrireNixTheme
import app.databinding.OverlayRowBinding
import app.databinding.VideoScreenBinding
import effect.timeline.VisualTimedEffect
import ui.prirenix.ThemeListAdapter
import ui.prirenix.MediaListAdapter
import app.editor.session.SessionFileEditor
import app.editor.PlaybackMode
import app.gallery.host.ResultCallback
import app.effects.media.ImageLoader
import app.gallery.host.BaseFragment
import app.gallery.host.ExportCallback
import app.license.License
import app.util4.SdkLog
import app.utils.LogConfig as RemoteLogger
import app.media3.CheckableData
import app.media3.MetadataHandle
import app.media3.TrackData
import app.track.VideoRangeList
import app.track.VideoRecordRange
import app.ui.animation.AnimatorUtils
import app.ui.animation.ViewAnimators
import app.ui.trim.SoundWaveListener as LayoutListener
import app.ui.trim.TimeListener
import app.util.setAll
import app.utils.setOnClickAction
import app.video2.DurationHelper
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.TextView
import com.fenriro.sdk.core.ui.widget.TrackCutView
import android.widget.PopupWindow
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Implements ResultCallback to receive a track chosen elsewhere, and ExportCallback to hide the
 * preview while export runs and restore it afterwards.
 */
class PrireNixFragment :
    BaseFragment(R.layout.fragment_ai_clipping),
    ExportCallback,
    ResultCallback {

    companion object

    /**
     * The view model is scoped to the fragment rather than its view, so the manager, playlist and
     * session state it holds outlive onDestroyView and are reused by the next onViewCreated.
     */
    val viewModel: PrireNixViewModel by viewModel()

    /** The screen's host, which the clip is handed to. */
    fun getEditorHost(): OnActionCallback? = onActionCallback

    /** The theme list's adapter, as the state collector reads it. */
    val timelineAdapterLazy get() = lazyOf(itemsAdapter)

    /**
     * Created on first use, and it resolves the injected image loader at that moment; each theme
     * tap is forwarded to selectTheme.
     */
    val itemsAdapter by lazy {
        ThemeListAdapter({ theme -> viewModel.selectTheme(theme) }, themeColorsLazy.value)
    }

    /**
     * Tapping a recommended row applies its track (click kind 9); its adjust button adjusts the applied one.
     */
    val videoAdapter = MediaListAdapter(
        onItemClicked = {
            PrireNixClickHandler(this, 9)(it)
        },
        onAdjustClicked = {
            PrireNixClickHandler(this, 12)(it)
        }
    )

    /**
     * The fragment itself is passed as the injection parameter, and the loader is resolved only
     * when value is first read, by the theme adapter or by onViewCreated.
     */
    val themeColorsLazy: Lazy<ImageLoader> = inject { parametersOf(this) }

    val binding: VideoScreenBinding by com.bumptech.glide.e_2.V(this, ViewBindingFactory(1, 10))

    /**
     * Exists only between onViewCreated and onDestroyView; every use goes through ?.apply, so
     * those calls silently do nothing while no view exists.
     */
    @JvmField
    var previewState: PrireNixPresenter? = null
    var variantsView: PopupWindow? = null

    /**
     * Set in onAttach and cleared in onDetach; it stays null if no host was found, and all calls
     * on it are null-safe.
     */
    var onActionCallback: OnActionCallback? = null

    /**
     * Registered with the activity's back dispatcher in onAttach; the footer's primary button also
     * calls its handleOnBackPressed directly.
     */
    val backPressedCallback = BackPressHandler(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the context, so a parent implementing the callback
        // wins over the activity; the two failure branches only log and leave the callback null.
        onActionCallback =
            when {
                parentFragment is OnActionCallback -> parentFragment as OnActionCallback
                getContext() is OnActionCallback -> getContext() as OnActionCallback
                getContext() == null -> {
                    val tag = PrireNixFragment::class.java.simpleName
                    Log.e(tag, "Fragment not attached to host", null)
                    // A remote report is sent only when the remote logger instance exists; the
                    // same guard is repeated after every log call below.
                    if (RemoteLogger.instance != null) {
                        SdkLog.report(tag, "Fragment not attached to host")
                    }
                    null
                }

                else -> {
                    val tag = PrireNixFragment::class.java.simpleName
                    val message = "Can not get ${OnActionCallback::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    if (RemoteLogger.instance != null) {
                        SdkLog.report(tag, message)
                    }
                    null
                }
            }

        // Passing the fragment as owner ties the callback to its lifecycle, so the dispatcher
        // drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override val views: Sequence<View> get() =
        sequenceOf(binding.contentLayout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("PrireNixFragment", "onViewCreated")
        if (RemoteLogger.instance != null) {
            SdkLog.report("PrireNixFragment", "onViewCreated")
        }

        // A new presenter is built for each view; when one of its actions finishes, playback
        // restarts through play(true).
        previewState =
            PrireNixPresenter(binding).apply {
                onActionFinished = {
                    viewModel.play(true)
                }
            }

        // The "videoList" argument is required, and a missing value throws; a Parcelable of
        // another type fails the VideoRangeList cast that follows.
        val parcelable = requireArguments().getParcelable<Parcelable>("videoList")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        val videos = (parcelable as VideoRangeList).data
        val surfaceHolder = binding.videoSurface.holder
        val editorHost = getEditorHost()
        val manager = viewModel.prireNixManager
        val videoPlaylist = viewModel.videoPlaylist

        // The license is checked before any player or session work; finishing the activity and
        // returning leaves the rest of the screen unwired.
        if (!License.currentInfo().supportsAutoCut) {
            Log.w("PrireNixFragment", "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING !!!", null)
            if (RemoteLogger.instance != null) {
                SdkLog.report("PrireNixFragment", "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING !!!")
            }
            requireActivity().finish()
            return
        }

        Log.d("PrireNixVM", "onCreate")
        if (RemoteLogger.instance != null) {
            SdkLog.report("PrireNixVM", "onCreate")
        }
        viewModel.attachHost(editorHost)
        // The playlist is filled before it is handed to the player and before the aspect fallback
        // reads its first item.
        videoPlaylist.setAll(videos)
        val scope = viewModel.viewModelScope
        val audioPlayer = manager.audioPlayer
        val sessionHolder = manager.sessionProvider
        manager.player.setPlaylist(videoPlaylist)
        // The session helper must be a SessionFileEditor, or this cast throws.
        val storage = sessionHolder.sessionHelper as SessionFileEditor

        // Stored aspect first, then the first video's own aspect, then the default one
        manager.aspectRatio = storage.deserializeAspect()?.aspectRatio
            ?: videoPlaylist.firstOrNull()?.sourceUri?.let { uri ->
                val context = manager.context
                // A failure to open the metadata yields null and falls through to the provider;
                // use closes the handle after the aspect is read. For example, with no stored
                // aspect and an unreadable first video, the provider's default is used.
                runCatching {
                    MetadataHandle.open(context, uri)
                }.getOrNull()?.use { it.getAspectRatio() }
            }
            ?: manager.aspectRatioProvider.provide()

        // A null result means nothing was stored, so a new session starts; otherwise the stored
        // themes are rebuilt.
        val session = storage.deserializePrireNixSession()
        if (session == null) {
            Log.d("PrireNixManager", "Load new AI Clipping themes!")
            if (RemoteLogger.instance != null) {
                SdkLog.report("PrireNixManager", "Load new AI Clipping themes!")
            }
            audioPlayer.musicVolume = 0.0f
            // Theme loading runs on the IO dispatcher in the view model scope, and startNewSession
            // is called at once, without waiting for that launch.
            scope.launch(Dispatchers.IO) {
                manager.loadThemes(this, videoPlaylist)
            }
            manager.startNewSession(scope, videoPlaylist)
        } else {
            val editorEffects = manager.editorEffects
            Log.d("PrireNixManager", "Restore PrireNix session")
            if (RemoteLogger.instance != null) {
                SdkLog.report("PrireNixManager", "Restore PrireNix session")
            }
            val serailizableThemes = session.serailizableThemes
            // Only the selected index, last music effect and video volume depend on the restore
            // setting; the themes are rebuilt and the stored selected index still picks the theme
            // further down either way.
            if (sessionHolder.settings.isRestoreEnabled.value) {
                manager.themeIndex = serailizableThemes.selectedThemeIndex
                manager.lastMusicEffect = serailizableThemes.musicEffect
                manager.effectsRepository.videoVolume = session.videoVolume
            }

            // Each stored theme's videos become media sources, and a DurationHelper built over
            // them maps positions on the whole timeline to the time bundles the effects need.
            val themes = serailizableThemes.themes.map { theme ->
                val themeVideos = theme.videos.map { video ->
                    video.toMediaSource()
                }
                val durationHelper = DurationHelper()
                durationHelper.setVideoRanges(themeVideos)

                // Effects of a type other than 1 (visual) or 8 (transition), or with no provider
                // whose drawable class name matches, are dropped from the theme.
                val themeEffects = theme.effects.mapNotNull { effect ->
                    // Providers are matched by the simple class name of the drawable they provide
                    val provider: com.fenriro.sdk.core.effects.ValueProvider? =
                        when (effect.type) {
                            1 -> editorEffects.visualEffects.firstOrNull {
                                // provide() is called on each candidate only to compare simple
                                // class names, and the first match wins when several share a name.
                                it.provide().javaClass.simpleName == effect.drawableClassName
                            }

                            8 -> editorEffects.transitionEffects.firstOrNull {
                                it.provide().javaClass.simpleName == effect.drawableClassName
                            }

                            else -> null
                        }
                    // The cast is not a safe cast, so a provider yielding some other non-null type
                    // throws here instead of being skipped.
                    val drawable = provider?.provide() as com.fenriro.sdk.core.effects.EffectRendererFactory?
                    if (drawable != null) {
                        // End is start plus duration; for example, a start of 1500 ms and a
                        // duration of 2000 ms give an end of 3500, and both are mapped through the
                        // helper.
                        val start = effect.startOnTimelineMs.toInt()
                        val end = (effect.effectDurationMs + effect.startOnTimelineMs).toInt()
                        VisualTimedEffect(
                            drawable,
                            durationHelper.getTimeBundleFromTotalPosition(start),
                            start,
                            durationHelper.getTimeBundleFromTotalPosition(end),
                            end,
                            v2Uuid = effect.uuid
                        )
                    } else {
                        null
                    }
                }

                // The videos and effects are copied into new ArrayLists for the theme.
                PrireNixTheme(
                    theme.trackId,
                    theme.trackStart,
                    theme.trackEnd,
                    theme.trackDuration,
                    theme.trackName,
                    theme.trackArtist,
                    theme.trackUrl,
                    theme.trackCoverUrl,
                    ArrayList(themeVideos),
                    ArrayList(themeEffects)
                )
            }
            // The repository keeps every rebuilt theme, while the manager shows only the first
            // five; eight stored themes give eight and five.
            manager.prireNixRepository.items = themes
            manager.themes = themes.take(5)

            if (manager.themes.isNotEmpty()) {
                // An index outside the five shown themes, such as 6, falls back to the first
                // theme.
                val selectedTheme = manager.themes.getOrNull(serailizableThemes.selectedThemeIndex)
                    ?: manager.themes.first()
                // Only the item equal to the selected theme is marked checked.
                val themeItems = manager.themes.map { CheckableData(it, it == selectedTheme) }
                val musicEffect = serailizableThemes.musicEffect
                val editorMusicEffect =
                    if (musicEffect != null) {
                        musicEffect.music
                    } else {
                        null
                    }
                // The stored music volume goes both to the audio player and to the new UI state.
                val audioSettings = storage.loadAudioSettings()
                audioPlayer.musicVolume = audioSettings.musicVolume
                // The state is replaced whole, with the list's first theme as its theme, and
                // applyTheme then applies the selected theme with the restored music effect.
                manager.uiStateFlow.update {
                    PrireNixState(
                        theme = manager.themes.first(),
                        audioItem = editorMusicEffect,
                        themes = themeItems,
                        musicVolume = audioSettings.musicVolume
                    )
                }
                manager.applyTheme(selectedTheme, editorMusicEffect, false)
            } else {
                Log.d("PrireNixManager", "Empty stored PrireNix themes: start NEW!")
                if (RemoteLogger.instance != null) {
                    SdkLog.report("PrireNixManager", "Empty stored PrireNix themes: start NEW!")
                }
                // A stored session with no themes starts over, but without the IO theme load and
                // the zeroed music volume used when no session exists.
                manager.startNewSession(scope, videoPlaylist)
            }
        }
        // These observers run in the view lifecycle scope, so they are cancelled when this view
        // is destroyed and started again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            manager.observePlayer()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            manager.observeEffects()
        }
        // The player starts only after the session setup has set the manager's aspect ratio, which
        // drives the render size; the preview job is kept on the view model.
        viewModel.initPlayer(surfaceHolder, viewModel.getOptimalRenderSize(manager.aspectRatio!!))
        viewModel.previewJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.observePreview()
        }

        with(binding) {
            // The footer's primary button behaves exactly like the system back press.
            footerControls.primary.setOnClickAction {
                backPressedCallback.handleOnBackPressed()
            }

            thumbnail.setOnClickAction {
                viewModel.cancelApplyingTheme()
            }

            closeButton.setOnClickAction {
                viewModel.togglePlay()
            }
            // Each handler is given the fragment and an action kind number, and then the clicked
            // view.
            footerControls.secondary.setOnClickAction {
                PrireNixClickHandler(this@PrireNixFragment, 4)(footerControls.secondary)
            }
            with(errorLayout) {
                errorButton.setOnClickAction {
                    PrireNixClickHandler(this@PrireNixFragment, 5)(errorButton)
                }
                // The error texts are set up front, whether or not the error layout is visible.
                errorTitle.text = getString(R.string.bve_error_unsupported_resolution_title)
                errorMessage.text = getString(R.string.bve_error_unsupported_resolution_description)
            }
            // The overlay image removes the recommended track and clears its info (true), while
            // the group removes it with clearTrackInfo false.
            overlayImage.setOnClickAction {
                viewModel.removeRecommendedSoundTrack(true)
            }
            titledImage.setOnClickAction {
                PrireNixClickHandler(this@PrireNixFragment, 7)(titledImage)
            }
            actionBar.setOnClickAction {
                hideRecommendedSound()
            }
            group.setOnClickAction {
                viewModel.removeRecommendedSoundTrack(clearTrackInfo = false)
            }
            with(sidePanel) {
                recommendedSoundVolumeView.setOnClickAction {
                    PrireNixClickHandler(this@PrireNixFragment, 10)(recommendedSoundVolumeView)
                }
                recommendedSoundSearchView.setOnClickAction {
                    PrireNixClickHandler(this@PrireNixFragment, 11)(recommendedSoundSearchView)
                }
                listView.adapter = videoAdapter
            }
            with(previewPanel) {
                with(rowBinding) {
                    (tertiaryView as TextView).text = resources.getString(R.string.bve_fenriro_lyrics_and_song)
                    // The secondary view applies the current time and volume seek bar progress
                    // with true, and the primary view passes zeros with false.
                    secondaryView.setOnClickAction {
                        viewModel.handleVolumeResult(timeSeekBar.progress, volumeSeekBar.progress, true)
                    }
                    primaryView.setOnClickAction {
                        viewModel.handleVolumeResult(0, 0, false)
                    }
                }
                // One handler class serves both seek bars, told apart by index 0 for volume and 1
                // for time.
                volumeSeekBar.setOnSeekBarChangeListener(SeekBarChangeHandler(this@PrireNixFragment, 0))
                timeSeekBar.setOnSeekBarChangeListener(SeekBarChangeHandler(this@PrireNixFragment, 1))
            }
        }

        with(binding.surface) {
            with(content as OverlayRowBinding) {
                // The primary view passes false, and the secondary view, labelled with the save
                // string, passes true.
                primaryView.setOnClickAction {
                    viewModel.handleAdjustTrackResult(false)
                }
                (tertiaryView as TextView).text = resources.getString(R.string.bve_save)
                secondaryView.setOnClickAction {
                    viewModel.handleAdjustTrackResult(true)
                }
            }
            (trackCut as TrackCutView).run {
                setLayoutListener(LayoutListener(this@PrireNixFragment))
                setTimeChangeListener(TimeListener(this@PrireNixFragment))
            }
        }

        // The theme list scrolls horizontally, and with no item animator, list updates appear
        // without item animations.
        with(binding.listView) {
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = itemsAdapter
        }

        // The image loader is set after the adapter is attached to its list, before any track list
        // is submitted.
        videoAdapter.imageLoader = themeColorsLazy.value

        // The play button's activated state mirrors whether the playback mode is PLAYING; tapping
        // it toggles play.
        viewModel.playbackState.observe(viewLifecycleOwner) { mode ->
            binding.closeButton.isActivated = mode == PlaybackMode.PLAYING
        }
        // Each UI state is collected on the main dispatcher and passed to a state collector built
        // with index 0.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.uiState.collect { uiState ->
                PrireNixStateCollector(this@PrireNixFragment, 0).emit(uiState)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch(block = LifecycleStartCollector(this, viewModel))
        viewLifecycleOwner.lifecycleScope.launch(block = LifecycleStartCollectorTwo(this, viewModel))
        viewLifecycleOwner.lifecycleScope.launch {
            LifecycleStartLauncher(this@PrireNixFragment, viewModel)(this)
        }
        // The theme list follows the manager's state flow, and each emission submits its checkable
        // theme items to the adapter.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.prireNixManager.uiStateFlow.collect { state ->
                itemsAdapter.submitList(state.themes)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.recommendedTracks.collect { tracks ->
                videoAdapter.submitList(tracks)
            }
        }
        // Every export event reaches the host as onExportRequested, but only while this view's
        // collector runs.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.exportEvents.collect {
                onActionCallback?.onExportRequested()
            }
        }
        // The autosave values are observed with the view lifecycle, and each saved session is
        // forwarded to the host.
        io.sentry.config.a_2.C(viewModel.autoSaveFlow).observe(viewLifecycleOwner) { session ->
            onActionCallback?.onEditorEffectApplied(session)
        }
    }

    override fun onStart() {
        super.onStart()
        Log.d("PrireNixVM", "onStart")
        if (RemoteLogger.instance != null) {
            SdkLog.report("PrireNixVM", "onStart")
        }
        val uiState = viewModel.uiState.value
        // Playback resumes only with no error, at least one theme, no playing track info and a
        // PLAYING mode; any one failing leaves it paused.
        if (uiState.errorType == null &&
            uiState.themes.isNotEmpty() &&
            uiState.playingTrackInfo == null &&
            viewModel.playbackState.value == PlaybackMode.PLAYING
        ) {
            //  resume playback
            viewModel.play(false)
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d("PrireNixVM", "onStop")
        if (RemoteLogger.instance != null) {
            SdkLog.report("PrireNixVM", "onStop")
        }
        // Every stop pauses with false, whatever the current mode.
        viewModel.pause(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("PrireNixFragment", "onDestroyView")
        if (RemoteLogger.instance != null) {
            SdkLog.report("PrireNixFragment", "onDestroyView")
        }

        // A running animator set is ended and then cancelled, and its reference is cleared before
        // the presenter is dropped.
        previewState?.apply {
            previewAnimator.animatorSet?.let { animatorSet ->
                if (animatorSet.isRunning) {
                    animatorSet.end()
                    animatorSet.cancel()
                }
            }
            previewAnimator.animatorSet = null
        }
        previewState = null

        // The player is released against the surface holder while the binding can still be read,
        // after the base class has torn down the view.
        viewModel.releaseResources(binding.videoSurface.holder)
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that no host call is made after detaching; onAttach looks the host up again
        // next time.
        onActionCallback = null
    }

    /** The clip goes to export: the host is told through the view model's export events. */
    fun onActionNext() {
        // tryEmit does not suspend, so the event reaches the host only if the export flow accepts
        // it without waiting.
        viewModel.exportEvents.tryEmit(Unit)
    }

    fun hideRecommendedSound() {
        previewState?.apply {
            // The hide animation runs only when the side panel is visible, but the presenter flag,
            // the view model flag and the preview resume are updated either way.
            if (binding.sidePanel.root.isVisible) {
                val recommendedSoundRoot = binding.sidePanel.root
                // The vertical offsets come from dimension resources as pixels, converted to
                // floats for the translations.
                val rootOffset = binding.root.resources.getDimensionPixelSize(2131165270) * 1.0f
                val containerOffset = binding.root.resources.getDimensionPixelSize(2131165272) * 1.0f
                val surfaceContainer = binding.cardLayout
                // The card fades in and moves, while the side panel fades out and moves; the panel
                // becomes gone when this set ends.
                val animators = arrayOf(
                    ViewAnimators.alpha(surfaceContainer, 1.0f),
                    AnimatorUtils.translateY(surfaceContainer, containerOffset)
                ) + AnimatorUtils.fadeOut(recommendedSoundRoot) +
                    AnimatorUtils.translateY(recommendedSoundRoot, rootOffset)
                AnimatorUtils.playTogether(
                    animators,
                    0L,
                    {},
                    { recommendedSoundRoot.isGone = true },
                    animationListener
                )
                // The play button and subtitle fade back in through the same helper, given 250L
                // where the panel set uses 0L.
                AnimatorUtils.playTogether(
                    arrayOf(ViewAnimators.alpha(binding.closeButton, 1.0f)),
                    250L,
                    {},
                    {},
                    {}
                )
                AnimatorUtils.playTogether(
                    arrayOf(ViewAnimators.alpha(binding.subtitleText, 1.0f)),
                    250L,
                    {},
                    {},
                    {}
                )
            }
            setRecommendedSoundShown(false)
        }
        viewModel.isRecommendedSoundShown = false
        // Launched in the view model scope, so resuming the preview is not cancelled if the view
        // is destroyed meanwhile.
        viewModel.viewModelScope.launch {
            viewModel.resumePreview()
        }
    }

    /**
     * A null track means nothing was chosen, and playback still resumes; a non-null track is
     * applied on IO only when a current theme exists, otherwise a warning is logged.
     */
    override fun onResult(track: TrackData?) {
        if (track != null) {
            val manager = viewModel.prireNixManager
            val scope = viewModel.viewModelScope
            val theme = manager.theme
            if (theme == null) {
                Log.w("PrireNixManager", "Cannot apply audio browser track: theme is undefined!", null)
                if (RemoteLogger.instance != null) {
                    SdkLog.report("PrireNixManager", "Cannot apply audio browser track: theme is undefined!")
                }
            } else {
                scope.launch(Dispatchers.IO) {
                    manager.applyGarneRexTrack(track, theme)
                }
            }
        }
        // Runs in every case, right after the launch rather than after the track is applied.
        viewModel.play(true)
    }

    override fun onExportStarted() {
        previewState?.apply {
            // During export the controls, card, secondary footer button and video surface are all
            // hidden.
            setControlsVisible(false)
            binding.cardLayout.isGone = true
            binding.footerControls.secondary.isGone = true
            binding.videoSurface.isGone = true
        }
    }

    override fun onExportStopped(nothingToExport: Boolean) {
        val surfaceHolder = binding.videoSurface.holder
        val manager = viewModel.prireNixManager
        // The player is re-created on the current surface, and the state's theme is cleared with
        // preview set to true before the current theme is reapplied with the selected effect.
        viewModel.initPlayer(surfaceHolder, viewModel.getOptimalRenderSize(manager.aspectRatio!!))
        manager.uiStateFlow.update { it.copy(theme = null, isPreview = true) }
        val currentTheme = manager.theme
        if (currentTheme == null) {
            Log.w("PrireNixManager", "Cannot resume theme: null", null)
            if (RemoteLogger.instance != null) {
                SdkLog.report("PrireNixManager", "Cannot resume theme: null")
            }
        } else {
            manager.applyTheme(currentTheme, manager.getSelectedEffect(), false)
        }

        // Reverses the hiding done when export started, showing the surface, footer button, card
        // and controls again.
        previewState?.apply {
            binding.videoSurface.isVisible = true
            binding.footerControls.secondary.isVisible = true
            binding.cardLayout.isVisible = true
            setControlsVisible(true)
        }
    }

    /**
     * Fixed screen name reported by the base fragment.
     */
    override fun getScreenName(): String = "ai_clipping"

    override fun onExportCompleted() {}
}

/** The visual effects' providers among the editor's effects. */
private val editor.effects.EditorEffects.visualEffects
    get() = visual.filterIsInstance<com.fenriro.sdk.core.effects.ValueProvider>()

/** The transitions' providers among the editor's effects. */
private val editor.effects.EditorEffects.transitionEffects
    get() = transitions.filterIsInstance<com.fenriro.sdk.core.effects.ValueProvider>()

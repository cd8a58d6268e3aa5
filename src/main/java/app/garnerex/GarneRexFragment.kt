/*
 * A bottom-sheet dialog that lists tracks from GarneRexViewModel, previews them, and returns a
 * chosen track to a host. onAttach finds the host's ResultCallback, and onViewCreated subscribes
 * the views to the view model's connection, error, loading, playback, current-track, delivery and
 * empty-state streams. When a delivered track arrives, it becomes a TrackData, goes to that
 * callback, and the sheet dismisses. onDismiss then releases the audio player. onPause and
 * onResume push cancelled and finished states into stackState. Before an action runs on a track,
 * checkAccessAndRun validates local tracks.
 */
package app.garnerex

import io.ion.app.R
import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import app.analytics.ScreenOpenEvent
import app.audio.browser.GarneRexConfig
import app.audio.browser.BrowserItem
import app.audio.browser.LoadingStatus
import dialogs.BaseEditorDialog
import app.garnerex.databinding.GarneRexBinding as FragmentGarneRexBinding
import app.gallery.host.ResultCallback
import app.license.Platform
import app.listeners.TrackListListener
import app.util4.SdkLog
import app.media3.TrackValidationResult
import app.media3.ConnectionState
import app.media3.TrackData
import app.fenriro.mubert.MubertTrackRepository as MubertBrowserManager
import app.gallery.ui.ViewFactory
import app.system.SystemExtractor
import app.effects.media.ImageLoader
import app.audio.browser.SdkDownloadManager as TrackDownloadRepository
import app.utils.LogConfig
import app.views.setVisible
import audio.track.DurationTrackData
import audio.track.TrackSource
import com.bumptech.glide.d_2
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The music browser bottom sheet fragment
 */
class GarneRexFragment : BaseEditorDialog(R.layout.fragment_audio_browser) {

    val binding by viewBinding(FragmentGarneRexBinding::bind)

    val viewModel: GarneRexViewModel by viewModel()
    /**
     * Koin resolves this with requireContext(), so it must first be read while the fragment is
     * attached; before that, requireContext() throws IllegalStateException.
     */
    private val trackDownloadRepository: TrackDownloadRepository by inject { parametersOf(requireContext()) }

    /**
     * Set in onAttach and cleared in onDetach. While it is null, results are dropped through the
     * safe call.
     */
    private var trackResultCallback: ResultCallback? = null

    /**
     * Android 13 (API 33, TIRAMISU) replaced broad storage reads with media-specific permissions,
     * so audio access needs READ_MEDIA_AUDIO from 33 upward and READ_EXTERNAL_STORAGE below.
     */
    val storagePermission = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_AUDIO
    } else  {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created. A denial dismisses the sheet, and a grant needs no handling here.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (!it) {
            dismiss()
        }
    }

    /**
     * LazyThreadSafetyMode.NONE does no locking, so this and browserViewModel, which delegates to
     * it, should be read only on the main thread.
     */
    val browserArgs: Lazy<GarneRexArgs> = lazy(LazyThreadSafetyMode.NONE) { BrowserActionSupplier(this, 3)() as GarneRexArgs }
    val browserViewModel by browserArgs

    val imageLoader: Lazy<ImageLoader> = inject { parametersOf(this) }

    /** The track list's adapter and its load-more footer. */
    val trackAdapter by lazy(LazyThreadSafetyMode.NONE) { BrowserActionSupplier(this, 4)() as TrackAdapter }
    /**
     * The !! throws NullPointerException until onViewCreated assigns adapter.
     */
    val trackFooterAdapter: LoadMoreAdapter get() = adapter!!

    val trackListener = TrackListListener(this)

    private val adapterCallback by lazy(LazyThreadSafetyMode.NONE) { BrowserActionSupplier(this, 5) }

    /**
     * Does nothing while adapter is still null.
     */
    private val refreshAdapter: (Any?) -> Unit = { adapter?.notifyDataSetChanged() }

    var adapter: LoadMoreAdapter? = null

    /** Set by a host that opens the browser to configure a requested track rather than to add one. */
    var isConfiguration = false

    /** The track the browser was opened with, if any. */
    val audio get() = browserViewModel.lastTrack

    /** The duration limits a chosen track is checked against; a host may set them. */
    var audioTrackEditorMaxDurationSec = 0
    var audioTrackEditorMinDurationSec = 0
    /**
     * Integer division truncates the milliseconds, so 2500 ms gives 2 seconds.
     */
    val soundMinDurationSec get() = (browserViewModel.minTrackDurationMs / 1000).toInt()
    var useAudioTrackDuration = false

    override fun onPause() {
        // The result of tryEmit is ignored, and the emit happens before super.onPause().
        viewModel.stackState.tryEmit(CancelledState.instance)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.stackState.tryEmit(FinishedState.instance)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The screen event is only sent when the platform check passes
        val isPlatformReady = try {
            // check throws IllegalStateException when the result is false. Catching Throwable also
            // treats any exception from checkLicense itself as not ready.
            check(Platform.checkLicense())
            true
        } catch (e: Throwable) {
            false
        }
        if (isPlatformReady && viewModel.browserManager is MubertBrowserManager) {
            viewModel.sendEvent(ScreenOpenEvent("audio_browser_mubert", ViewFactory.isCollapsible(resources)))
        }
        // The adapter is created before the observers below are registered, so callbacks that
        // refresh it find it set.
        adapter = LoadMoreAdapter(adapterCallback)
        viewModel.connectionState.observe(viewLifecycleOwner) {
            // Only CONNECTED counts as visible; every other state hides the library view.
            updateLibraryVisibility(it == ConnectionState.CONNECTED)
        }
        viewModel.errorEvent.observe(viewLifecycleOwner) {
            // Any error event shows the same no-connection toast, whatever its payload.
            SystemExtractor.showToastWithOffset(0, requireContext(), getString(R.string.common_no_internet_connection))
        }
        viewModel.playbackPositionMs.observe(viewLifecycleOwner) { position ->
            BrowserStateCallback(this, 1)(position)
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { data ->
            BrowserStateCallback(this, 0)(data)
        }
        // When observeActiveAudioTrack is false, takeIf yields null and the current track is never
        // observed.
        viewModel.currentTrack.takeIf { browserViewModel.observeActiveAudioTrack }?.observe(viewLifecycleOwner) {
            BrowserStateCallback(this, 2)(it)
        }
        // A chosen track goes back to the host as its TrackData, and the browser closes.
        viewModel.deliveredTrack.observe(viewLifecycleOwner) { event ->
            val track = event.take() ?: return@observe
            trackResultCallback?.onResult(TrackData(track.id, track.title, track.uri, track.subtitle, track.fromMs, track.toMs))
            dismiss()
        }
        viewModel.emptyState.observe(viewLifecycleOwner) { isEmpty ->
            binding.errorView.isVisible = isEmpty != null
        }
    }

    /**
     * Only LOCAL tracks are validated against minTrackDurationMs; every other source passes as
     * ACCEPTABLE. On a rejection, the message from d_2.q is shown if it is non-null, and action is
     * not called.
     */
    fun checkAccessAndRun(track: DurationTrackData, action: (DurationTrackData) -> Unit) {
        val canUse = if (track.source == TrackSource.LOCAL) {
            viewModel.trackDataValidator.validate(track.uri, browserViewModel.minTrackDurationMs)
        } else {
            TrackValidationResult.ACCEPTABLE
        }
        if (canUse != TrackValidationResult.ACCEPTABLE) {
            val context = requireContext()
            val message = d_2.q(canUse, context)
            if (message != null) {
                SystemExtractor.showToastWithOffset(0, context, message)
            }
            return
        }
        action(track)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ActionDialog(this, requireContext(), theme, 0).apply {
            setOnShowListener(SheetShowListener(this, this@GarneRexFragment, 0))
        }
    }

    /** Hides the list and the error views: there is no state to show. */
    fun getLibraryViewModel(): GarneRexViewModel = viewModel

    fun hideContent() {
        binding.garneRexTrackList.isVisible = false
        binding.errorView.isVisible = false
        binding.garneRexConnectionErrorView.isVisible = false
    }

    /**
     * Shows the committed list of [state] (GarneRexRefresher): the error views go, and when the list
     * changed, it scrolls to [currentTrackId].
     */
    fun updateUI(state: LoadingStatus, binding: FragmentGarneRexBinding, previousList: List<BrowserItem>, currentTrackId: BrowserItem? = null) =
        GarneRexRefresher(binding, this, state, previousList, currentTrackId)()

    fun updateLibraryVisibility(visible: Boolean) {
        with(binding) {
            // The REMOTE config always leaves the library view INVISIBLE and disabled, whatever
            // visible says. INVISIBLE keeps its layout space, while setVisible follows the flag.
            if (viewModel.garneRexConfig == GarneRexConfig.REMOTE) {
                garneRexLibraryView.visibility = View.INVISIBLE
                garneRexLibraryView.isEnabled = false
            } else {
                garneRexLibraryView.setVisible(visible)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The player is released before super.onDismiss runs.
        viewModel.audioPlayer.release()
        super.onDismiss(dialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is preferred; the context is used only when the parent is not a
        // ResultCallback.
        trackResultCallback = parentFragment as? ResultCallback ?: this.context as? ResultCallback
        if (trackResultCallback == null) {
            val tag = GarneRexFragment::class.java.simpleName
            var message = "Fragment not attached to host"
            // With no context, the fragment is not attached; otherwise the host simply lacks the
            // callback. The message goes to SdkLog only when LogConfig.logger is set.
            if (this.context == null) {
                Log.e(tag, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
            } else {
                message = "Can not get ${ResultCallback::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a detached fragment can no longer reach the host.
        trackResultCallback = null
    }

    companion object
}

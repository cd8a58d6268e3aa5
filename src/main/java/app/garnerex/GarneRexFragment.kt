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
import dialogs.BaseEditorDialog
import app.garnerex.databinding.GarneRexBinding as FragmentGarneRexBinding
import app.gallery.host.ResultCallback
import app.license.Platform
import app.listeners.TrackListListener
import app.util4.Logger2 as DebugLogger
import app.media3.TrackArtwork
import app.media3.ConnectionState
import app.mubert.MubertBrowserManager
import app.gallery.ui.ViewFactory
import app.system.SystemExtractor
import app.utils.LogConfig as DebugFlags
import app.views.setVisible
import audio.track.AudioSource as Track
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
    private val trackDownloadRepository: TrackDownloadRepository by inject { parametersOf(requireContext()) }

    private var trackResultCallback: ResultCallback? = null

    val storagePermission = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_AUDIO
    } else  {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }

    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (!it) {
            dismiss()
        }
    }

    val browserViewModel by lazy(LazyThreadSafetyMode.NONE) { GarneRexConfigProviderFactory.provide() }

    private val trackListListener = TrackListListener(this)

    private val adapterCallback by lazy(LazyThreadSafetyMode.NONE) { GarneRexAdapterCallback(this) }

    private val refreshAdapter: (Any?) -> Unit = { adapter?.notifyDataSetChanged() }

    var adapter: LoadMoreAdapter? = null

    override fun onPause() {
        // postValue is delivered later on the main thread. A quick pause and resume may deliver
        // only the last posted state.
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
            Platform.ensureAvailable()
            true
        } catch (e: Throwable) {
            false
        }
        if (isPlatformReady && viewModel.browserManager is MubertBrowserManager) {
            viewModel.sendEvent(ScreenOpenEvent("audio_browser_mubert", ViewFactory.isCollapsible(resources)))
        }
        // Created per view. Observers and refreshAdapter use safe calls, so they do nothing while
        // it is null.
        adapter = LoadMoreAdapter { adapterCallback }
        viewModel.connectionState.observe(viewLifecycleOwner) {
            updateLibraryVisibility(it == ConnectionState.CONNECTED)
        }
        viewModel.errorState.observe(viewLifecycleOwner) {
            SystemExtractor.showToastWithOffset(0, requireContext(), it)
        }
        viewModel.playbackPositionMs.observe(viewLifecycleOwner) { position ->
            adapter?.setPlayback(position, viewModel.browserTab)
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { data ->
            adapter?.submitList(data, viewModel.isComparisonsCompleted)
        }
        // The active-track observer is attached only when the config enables it. Otherwise takeIf
        // yields null and nothing is observed.
        viewModel.currentTrack.takeIf { browserViewModel.observeActiveAudioTrack }?.observe(viewLifecycleOwner) {
            adapter?.setActiveTrack(it, viewModel.browserTab)
        }
        viewModel.emptyState.observe(viewLifecycleOwner) { isEmpty ->
            binding.viewError.isVisible = isEmpty
        }
    }

    fun checkAccessAndRun(track: Track, action: (Track) -> Unit) {
        // Only local tracks are checked against the minimum duration. Other sources are always
        // acceptable.
        val canUse = if (track.source == TrackSource.LOCAL) {
            viewModel.audioDataValidator.validate(track.uri, browserViewModel.minTrackDurationMs)
        } else {
            TrackArtwork.ACCEPTABLE
        }
        // A rejected track never reaches the action. The toast is shown only when a message exists
        // for the result.
        if (canUse != TrackArtwork.ACCEPTABLE) {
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
        return ActionDialog(this, requireContext(), theme).apply {
            setOnShowListener(SheetShowListener(this, this@GarneRexFragment, 0))
        }
    }

    fun updateLibraryVisibility(visible: Boolean) {
        with(binding) {
            // In REMOTE config the library stays hidden but keeps its layout space, and stays
            // disabled whatever the connection state. Otherwise it follows connection
            // availability.
            if (viewModel.garneRexConfig == GarneRexConfig.REMOTE) {
                garneRexLibraryView.visibility = View.INVISIBLE
                garneRexLibraryView.isEnabled = false
            } else {
                garneRexLibraryView.setVisible(visible)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The player is released on every dismiss, before the base class handles it.
        viewModel.player.release()
        super.onDismiss(dialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        trackResultCallback = parentFragment as? ResultCallback ?: this.context as? ResultCallback
        if (trackResultCallback == null) {
            val tag = GarneRexFragment::class.java.simpleName
            var message = "Fragment not attached to host"
            if (this.context == null) {
                Log.e(tag, message, null)
                if (DebugFlags.logger != null) {
                    DebugLogger.log(tag, message)
                }
            } else {
                message = "Can not get ${ResultCallback::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (DebugFlags.logger != null) {
                    DebugLogger.log(tag, message)
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        trackResultCallback = null
    }

    companion object
}

/*
 * Previews the Template passed in the fragment arguments: it plays the template's video on a
 * surface and shows its name, clip count and duration. The fragment keeps no playback state of its
 * own; it writes the initial TemplatePreviewUiState into the view model, gives it a new
 * ExoVideoPlayer and renders each state the view model emits. The player, resumeOnStart and the
 * network callback live in the view model, so they survive view recreation. onAttach finds the
 * host, onViewCreated builds the player and collectors, onStart and onStop register the network
 * callback and pause or resume, and onDestroyView releases the player.
 */
package template.editor

import android.content.Context
import templates.TemplatePreviewHost
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import app.dispatch2.makeTintedSnackbar
import app.util4.SdkLog
import app.utils.LogConfig
import app.videoeditor.BaseCaptionsSheet
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.databinding.FragmentTemplatePreviewBinding
import com.bumptech.glide.e_2
import com.google.android.gms.internal.auth.i_2
import ui.prirenix.BackPressHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.decoder.ExoVideoPlayer
import extensions.setOnClick

class TemplatePreviewFragment : BaseCaptionsSheet(R.layout.fragment_template_preview) {
    override fun getRootLayout(): ConstraintLayout = binding.root

    override fun getScreenName(): String = "template_preview"

    /**
     * The getter builds a new lambda on each read; the back button and the system back callback
     * both use it, so each pops one back-stack entry.
     */
    private val backPressedHandler: () -> Unit
        get() = { parentFragmentManager.popBackStack() }

    override fun getBackCallback(): BackPressHandler = BackPressHandler(backPressedHandler)

    override val views: Sequence<View?>
        get() = sequenceOf(binding.l.root)

    /**
     * Set in onAttach; it stays null when neither the parent fragment nor the context implements
     * TemplatePreviewHost.
     */
    var callback: TemplatePreviewHost? = null

    private val binding: FragmentTemplatePreviewBinding by e_2.V(this, FragmentTemplatePreviewBinding::bind)

    /**
     * Throws if the arguments are missing or hold no Template under argTemplate (the list's pick).
     */
    private val template: Template by lazy(LazyThreadSafetyMode.NONE) {
        // requireArguments throws IllegalStateException when there is no arguments bundle, and
        // requireNotNull throws IllegalArgumentException when the key is absent.
        requireNotNull(requireArguments().getParcelable<Template>("argTemplate"))
    }

    /** The template argument, read on first use, for the apply click. */
    val templateArg: Lazy<Template> = lazy(LazyThreadSafetyMode.NONE) { template }

    /**
     * Koin scopes this view model to the fragment, so it outlives each view created in
     * onViewCreated and destroyed in onDestroyView.
     */
    val viewModel: TemplatePreviewViewModel by viewModel()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is either the parent fragment or the activity
        callback = when {
            parentFragment is TemplatePreviewHost -> parentFragment as TemplatePreviewHost
            this.context is TemplatePreviewHost -> this.context as TemplatePreviewHost
            else -> {
                // A null context means the fragment is not attached; otherwise the host just lacks
                // the interface. Both branches log and leave callback null, and SdkLog is used
                // only when LogConfig.logger is set.
                if (this.context == null) {
                    val tag = TemplatePreviewFragment::class.java.simpleName
                    Log.e(tag, "Fragment not attached to host", null)
                    if (LogConfig.logger != null) {
                        SdkLog.log(tag, "Fragment not attached to host")
                    }
                } else {
                    val tag = TemplatePreviewFragment::class.java.simpleName
                    val message = "Can not get ${TemplatePreviewHost::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    if (LogConfig.logger != null) {
                        SdkLog.log(tag, message)
                    }
                }
                null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("TemplatePreviewFragment", "onViewCreated")
        if (LogConfig.logger != null) {
            SdkLog.log("TemplatePreviewFragment", "onViewCreated")
        }
        binding.l.backButton.setOnClick {
            backPressedHandler()
        }
        binding.l.nextButton.visibility = View.GONE
        binding.actionButton.setOnClick {
            ViewClickHandler(this, 1)(it)
        }
        // A tap on the surface always asks for playback and never pauses it.
        binding.surfaceView.setOnClick {
            viewModel.handlePlayPause(true)
        }

        val context = requireContext()
        val holder = binding.surfaceView.holder
        // Reading the lazy here makes a missing template argument fail before any player is
        // created.
        val template = template
        // Each new view resets the state to loading with error and showPlay false. For example, a
        // template with three clips shows "3", and durations is the clip list itself.
        viewModel.uiState.update {
            TemplatePreviewUiState(
                loading = true,
                name = template.name,
                durationText = i_2.j(viewModel.durationFormatter, template.duration),
                countClipsText = template.clips.size.toString(),
                durations = template.clips,
            )
        }

        // A fresh player is made for each view and released in onDestroyView; its callback routes
        // player events into uiState.
        viewModel.player = ExoVideoPlayer(context).apply {
            setCallback(viewModel.playerCallback)
        }
        val source = template.videoUrl
        // This runs in viewModelScope, not a view scope, and calls player?., so nothing happens if
        // onDestroyView has already cleared the player.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.player?.setSource(holder, Uri.parse(source))
        }
        // Each network change sets the same URL on this view's holder again; the next
        // onViewCreated replaces this lambda with one that captures the new holder.
        viewModel.networkMonitor.onNetworkChanged = {
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                viewModel.player?.setSource(holder, Uri.parse(template.videoUrl))
            }
        }
        // uiState is a StateFlow, so each start re-renders the latest state.
        collectWhenStarted {
            viewModel.uiState.collect { handleState(it) }
        }
        collectWhenStarted {
            viewModel.playbackPosition.collect { binding.d.setPosition(it) }
        }
    }

    private fun handleState(state: TemplatePreviewUiState) {
        binding.progressBar.visibility = if (state.loading) View.VISIBLE else View.GONE
        if (state.error) {
            // The snackbar appears on every emission while error is true, so any later update that
            // keeps error set shows it again.
            makeTintedSnackbar(binding.parentView, getString(2131952043))
        }
        binding.f.text = state.name
        binding.g.text = state.countClipsText
        binding.e.text = state.durationText
        binding.playButton.visibility = if (state.showPlay) View.VISIBLE else View.GONE
        binding.c.setDurations(state.durations)
        // The total is the sum of the clip durations; for example, [2000, 3000] gives 5000.
        binding.d.setDuration(state.durations.sum())
    }

    override fun onStart() {
        super.onStart()
        val networkMonitor = viewModel.networkMonitor
        // Registration here must be paired with the unregister in onStop, because
        // ConnectivityManager throws IllegalArgumentException when it unregisters a callback that
        // is not registered.
        networkMonitor.connectivityManager.registerDefaultNetworkCallback(networkMonitor.networkCallback)
        // With false, playInternal only plays once ready and never starts the loading path.
        if (viewModel.resumeOnStart) {
            viewModel.playInternal(false)
        }
    }

    override fun onStop() {
        super.onStop()
        val networkMonitor = viewModel.networkMonitor
        networkMonitor.connectivityManager.unregisterNetworkCallback(networkMonitor.networkCallback)
        // This must be read before handlePlayPause(false) clears playWhenReady. A missing player
        // counts as true.
        viewModel.resumeOnStart = viewModel.player?.exoPlayer?.playWhenReady ?: true
        viewModel.handlePlayPause(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view starts with resume enabled, whatever the last stop recorded.
        viewModel.resumeOnStart = true
        viewModel.player?.apply {
            isTracking = false
            if (isTracking) {
                handler.postDelayed(progressRunnable, 30L)
            }
        }
        // The player is stopped and released, then nulled, so pending player?. calls become
        // no-ops.
        viewModel.player?.apply {
            exoPlayer.stop()
            exoPlayer.release()
        }
        viewModel.player = null
    }

    companion object {
        private const val EXTRA_TEMPLATE = "EXTRA_TEMPLATE"
    }
}

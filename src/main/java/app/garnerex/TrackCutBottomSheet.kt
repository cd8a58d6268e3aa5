/*
 * Shows a dialog in which the user picks a time range of the track given in the fragment
 * arguments, previews it and hands the range back. When the view is created, the arguments fill in
 * the title, cover and duration. Range changes from the trim view go to onTrimRangeChanged, which
 * stores start and stop times in the shared AudioPlayerViewModel and plays that range. Wave data
 * is resampled in the view model's scope and reaches the trim view through playerStateLiveData.
 * Callbacks are resolved in onAttach and cleared in onDetach. Playback pauses in onStop and the
 * stored range replays in onResume.
 */
package app.garnerex

import io.ion.app.R
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import dialogs.BaseEditorDialog
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.gms.internal.auth.i_2
import core.OnMusicTrackHandler
import databinding.FragmentTrackCutBottomSheetBinding
import kotlinx.coroutines.launch
import app.util4.SdkLog.error as sendErrorLog
import app.effects.media.ImageLoader
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.ui.search.LayoutListener
import app.ui.search.TimeChangeListener
import app.utils.LogConfig.Companion.logger
import utils.loadImageFromUri
import utils.loadImageFromUrl
import utils.stopPositionUpdates
import views.setOnSafeClickListener as setOnThrottledClickListener

/**
 * Also serves as the trim view's time-change and layout listener; both are registered on
 * trackCutView in onViewCreated.
 */
class TrackCutBottomSheet : BaseEditorDialog(R.layout.fragment_track_cut_bottom_sheet),
    TimeChangeListener, LayoutListener {

    companion object

    private val binding by viewBinding(FragmentTrackCutBottomSheetBinding::bind)

    val viewModel: AudioPlayerViewModel by viewModel()

    /**
     * Receives the chosen track and range from the apply button; stays null when neither the
     * parent fragment nor the host context implements OnMusicTrackHandler.
     */
    var resultCallback: OnMusicTrackHandler? = null

    var dismissListener: TrackCutBottomSheetDismissListener? = null

    /**
     * Koin resolves the loader with this fragment as its parameter.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Parsed once on first read; requireArguments throws if the dialog has no arguments, and NONE
     * means no locking, so reads must stay on one thread.
     */
    private val fragmentArgs by lazy(LazyThreadSafetyMode.NONE) {
        TrackCutArgs.fromBundle(requireArguments())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return TrackCutBottomSheetDialog(requireContext(), theme, 1)
    }

    // Callbacks are taken from the parent fragment first, then from the host context
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val parent = parentFragment
        resultCallback = if (parent is OnMusicTrackHandler) {
            parent
        } else if (getContext() is OnMusicTrackHandler) {
            getContext() as OnMusicTrackHandler
        } else {
            // Separates a detached fragment from a host that lacks the interface; in both cases
            // the reason is logged and the callback becomes null.
            if (getContext() == null) {
                val tag = TrackCutBottomSheet::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                // The remote error report is sent only when a logger exists, while Log.e always
                // runs.
                if (logger != null) {
                    sendErrorLog(tag, "Fragment not attached to host")
                }
            } else {
                val tag = TrackCutBottomSheet::class.java.simpleName
                val message = "Can not get " + OnMusicTrackHandler::class.java.simpleName + " callback"
                Log.e(tag, message, null)
                if (logger != null) {
                    sendErrorLog(tag, message)
                }
            }
            null
        }

        // The dismiss listener follows the same parent-then-context order and logging as
        // resultCallback.
        val parentForDismiss = parentFragment
        dismissListener = if (parentForDismiss is TrackCutBottomSheetDismissListener) {
            parentForDismiss
        } else if (getContext() is TrackCutBottomSheetDismissListener) {
            getContext() as TrackCutBottomSheetDismissListener
        } else {
            if (getContext() == null) {
                val tag = TrackCutBottomSheet::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                if (logger != null) {
                    sendErrorLog(tag, "Fragment not attached to host")
                }
            } else {
                val tag = TrackCutBottomSheet::class.java.simpleName
                val message = "Can not get " + TrackCutBottomSheetDismissListener::class.java.simpleName + " callback"
                Log.e(tag, message, null)
                if (logger != null) {
                    sendErrorLog(tag, message)
                }
            }
            null
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing both references stops the dialog from holding the parent or activity once
        // detached.
        resultCallback = null
        dismissListener = null
    }

    override fun onResume() {
        super.onResume()
        val player = viewModel.audioPlayer
        val track = viewModel.currentTrack
        // Nothing plays until onTrimRangeChanged has stored a track; after that, coming back to
        // the dialog replays the last chosen range.
        if (track != null) {
            player.prepareTrack(track.uri)
            player.playRange(viewModel.startTimeMs, viewModel.stopTimeMs)
        }
    }

    /**
     * The trim view calls this with the number of wave blocks it can draw; resampling runs in
     * viewModelScope, and the result arrives through playerStateLiveData.
     */
    override fun loadSoundWave(countBlocks: Int) {
        val soundLd = fragmentArgs.soundRawData
        val duration = fragmentArgs.track.durationMs
        with(viewModel) {
            viewModelScope.launch {
                soundWaveLoader(soundLd, countBlocks, duration)
            }
        }
        viewModel.playerStateLiveData.observe(viewLifecycleOwner) { soundWave ->
            binding.trackCutView.setSoundWave(soundWave)
        }
    }

    /**
     * A seek pauses playback and stops position updates, then shows the new position as text;
     * playback is not restarted here.
     */
    override fun onPlaybackTimeChanged(position: Long) {
        val player = viewModel.audioPlayer
        player.pause()
        stopPositionUpdates(player)
        binding.playerDisplayTime.text = i_2.j(viewModel.durationFormatter, position)
    }

    /**
     * Pausing here keeps audio from playing while the dialog is not visible; onResume starts the
     * range again.
     */
    override fun onStop() {
        super.onStop()
        val player = viewModel.audioPlayer
        player.pause()
        stopPositionUpdates(player)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only a GarneRexFragment listener gets its isTrackCutOpened flag reset; any other
        // listener type is left alone.
        dismissListener?.let {
            (it as? GarneRexFragment)?.viewModel?.isTrackCutOpened = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            trackCutTitle.text = fragmentArgs.track.title
            trackCutSubtitle.text = fragmentArgs.track.subtitle
            trackCutClose.setOnThrottledClickListener {
                dismiss()
            }

            // Sends the start and stop times currently held in the view model, then closes;
            // nothing is sent if no callback was found on attach.
            trackCutApply.setOnThrottledClickListener {
                resultCallback?.onTrackCut(
                    fragmentArgs.track,
                    viewModel.startTimeMs,
                    viewModel.stopTimeMs
                )
                dismiss()
            }

            val imageUrl = fragmentArgs.track.imageUrl
            // A remote image URL wins, with size query parameters appended; otherwise the track
            // URI is loaded, and an empty URI shows the default cover directly.
            if (!imageUrl.isNullOrEmpty()) {
                val url = imageUrl + "?w=256&h=256"

                loadImageFromUrl(
                    imageLoader, trackCover, Uri.parse(url),
                    R.drawable.ic_default_track_cover, fragmentArgs.defaultCoverRes,
                    resources.getDimensionPixelSize(R.dimen.cover_radius)
                )
            } else {
                val uri = fragmentArgs.track.uri
                if (uri == Uri.EMPTY) {
                    trackCover.setImageResource(fragmentArgs.defaultCoverRes)
                } else {
                    loadImageFromUri(
                        imageLoader,
                        trackCover,
                        uri,
                        fragmentArgs.defaultCoverRes,
                        resources.getDimensionPixelSize(R.dimen.cover_radius)
                    )
                }
            }
            trackCutDuration.text =
                getString(R.string.default_audio_duration_template)
                    .format(i_2.j(viewModel.durationFormatter, fragmentArgs.track.durationMs))
            viewModel.positionLiveData.observe(viewLifecycleOwner) { position ->
                trackCutView.setPlaybackPosition(position)
            }
            // The trim view gets track and video lengths before its listeners are registered.
            trackCutView.setTrackData(fragmentArgs.track.durationMs, fragmentArgs.videoDurationMs)
            trackCutView.setTimeChangeListener(this@TrackCutBottomSheet)
            trackCutView.setLayoutListener(this@TrackCutBottomSheet)

            // Only the start comes from the arguments; stopTimeMs keeps its previous value until
            // the first range change.
            viewModel.startTimeMs = fragmentArgs.fromPositionMs

            viewModel.playerStateLiveData.observe(viewLifecycleOwner) { soundWave ->
                trackCutView.setSoundWave(soundWave)
            }
        }
    }

    /**
     * The stop time is computed as startMs plus endMs. For example, startMs 2000 and endMs 5000
     * give a stopTimeMs of 7000, so playback runs from 2000 to 7000. The track is prepared again
     * on every change.
     */
    override fun onTrimRangeChanged(startMs: Long, endMs: Long, byUser: Boolean) {
        val track = fragmentArgs.track
        viewModel.currentTrack = track
        val player = viewModel.audioPlayer
        player.prepareTrack(track.uri)
        viewModel.startTimeMs = startMs
        viewModel.stopTimeMs = endMs + startMs
        player.playRange(startMs, viewModel.stopTimeMs)
    }
}

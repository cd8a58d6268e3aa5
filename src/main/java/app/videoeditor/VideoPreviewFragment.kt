/*
 * Shows a playback preview of the edited video, sharing the activity-scoped preview view model
 * with the editor. On view creation it takes over the player's command handler, attaches the
 * player to its surface, starts playback and loads the current videos into the timeline. It then
 * wires up the board, buttons, seek bar and view model observers. Pausing stops playback, and
 * destroying the view hands the saved command handler back to the player.
 */
package app.videoeditor

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import app.garnerex.MultiCallbackAdapter
import app.garnerex.MultiSeekBarListener
import app.effects.media.ImageLoader
import app.gallery.host.BaseFragment
import app.livedata.ArrayUtils
import app.prirenix.editor.LayoutChangeListener
import app.util4.SdkLog
import app.utils.LogConfig
import app.gallery.host.DisplayDuration
import util.ViewUtils
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentVideoPreviewV2Binding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ui.prirenix.BackPressHandler
import ui.prirenix.OnActionCallback
import kotlin.math.abs

class VideoPreviewFragment : BaseFragment(R.layout.fragment_video_preview_v2) {

    val binding by com.bumptech.glide.e_2.V(this, FragmentVideoPreviewV2Binding::bind)
    /**
     * Scoped to the activity, so this fragment sees the same editor, timeline and player state as
     * the other fragments of that activity.
     */
    val viewModel: PreviewViewModel by viewModel(ownerProducer = { requireActivity() })

    private val boardActionCallback = MultiCallbackAdapter(this)
    private val seekBarListener = MultiSeekBarListener(4, this)
    private val backPressedCallback = BackPressHandler(7, this)
    /**
     * Resolved in onAttach; stays null when neither the parent fragment nor the host context
     * implements the interface.
     */
    private var actionCallback: OnActionCallback? = null
    /** The player's viewport handler the preview takes over (the editor's), handed back as its view goes. */
    private var playerCommands: (Any?) -> Unit = {}

    override fun getScreenName(): String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes priority over the host context.
        actionCallback = if (parentFragment is OnActionCallback) {
            parentFragment as OnActionCallback
        } else if (getContext() is OnActionCallback) {
            getContext() as OnActionCallback
        } else {
            // The two failure cases log different messages: no context at all, or a context that
            // lacks the interface.
            if (getContext() == null) {
                "Fragment not attached to host".let {
                    val tag = VideoPreviewFragment::class.java.simpleName
                    Log.e(tag, it, null)
                    if (LogConfig.logger != null) {
                        SdkLog.log(tag, it)
                    }
                }
            } else {
                "Can not get ${OnActionCallback::class.java.simpleName} callback".let {
                    val tag = VideoPreviewFragment::class.java.simpleName
                    Log.e(tag, it, null)
                    if (LogConfig.logger != null) {
                        SdkLog.log(tag, it)
                    }
                }
            }
            null
        }
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("VEV2PreviewFragment", "onViewCreated")
        if (LogConfig.logger != null) {
            SdkLog.log("VEV2PreviewFragment", "onViewCreated")
        }

        // Attach the player to the surface and restore the timeline for preview
        val holder = binding.surfaceView.holder
        val editorState = viewModel.editorState
        val timeline = viewModel.playbackTimeline
        val playerStateHelper = viewModel.playerStateHelper
        // The current handler must be saved before it is replaced, because onDestroyView restores
        // it from this field.
        playerCommands = playerStateHelper.commands
        playerStateHelper.commands = PreviewCallback(2, viewModel)
        Log.d("VEV2PreviewVM", "prepareForPreview")
        if (LogConfig.logger != null) {
            SdkLog.log("VEV2PreviewVM", "prepareForPreview")
        }
        val player = playerStateHelper.player
        // Only a prepared player gets the surface; otherwise isReady is posted false, and playback
        // is still requested below.
        if (player != null && player.isPrepared()) {
            requireNotNull(playerStateHelper.player).setSurfaceHolder(holder)
        } else {
            playerStateHelper.isReady.postValue(false)
            Log.w("VEV2PlayerStateHelper", "Cannot interact with player: not prepared!", null)
            if (LogConfig.logger != null) {
                SdkLog.log("VEV2PlayerStateHelper", "Cannot interact with player: not prepared!")
            }
        }
        viewModel.applyPlayState(true)
        timeline.setVideos(editorState.videos.currentList())
        ArrayUtils.update(viewModel.previewVideos, editorState.videos.currentList())
        // A null position, before the timeline has emitted, counts as 0.
        val position = viewModel.timelineState.value as Long?
        // Start again from the beginning when the position is at the end of the video
        if (abs((position ?: 0L) - timeline.durationMs) < 100L) {
            playerStateHelper.seekTo(0)
        }

        val imageLoader: ImageLoader by inject { parametersOf(this) }
        binding.apply {
            // Gestures are off, so stickers on the board cannot be edited from the preview.
            boardView.setGesturesEnabled(false)
            boardView.setImageLoader(imageLoader)
            boardView.setOnActionCallback(boardActionCallback)
            boardView.addOnLayoutChangeListener(LayoutChangeListener(6, this@VideoPreviewFragment))
            surfaceView.clipToOutline = true
            // A null isPlaying counts as not playing, so a tap then starts playback.
            surfaceView.setOnClickListener { viewModel.applyPlayState(viewModel.isPlaying.value != true) }
            ViewUtils.setTooltip(editButton, DisplayDuration.SHORT, PreviewActionHandler(this@VideoPreviewFragment, 6))
            // The back and next buttons both just close the preview.
            ViewUtils.setTooltip(backButton, DisplayDuration.SHORT) { close() }
            ViewUtils.setTooltip(nextButton, DisplayDuration.SHORT) { close() }
            seekBar.setOnSeekBarChangeListener(seekBarListener)
        }
        viewModel.apply {
            io.sentry.config.a_2.C(timelineState)
                .observe(viewLifecycleOwner, PreviewActionHandler(this@VideoPreviewFragment, 0))
            io.sentry.config.a_2.C(controlsState).observe(viewLifecycleOwner, PreviewActionHandler(this@VideoPreviewFragment, 1))
            io.sentry.config.a_2.C(playbackState).observe(viewLifecycleOwner, PreviewActionHandler(this@VideoPreviewFragment, 2))
            exportHelper.errorLiveData.observe(viewLifecycleOwner, PreviewStateObserver(this@VideoPreviewFragment, 0))
            exportHelper.actionEvent.observe(viewLifecycleOwner, PreviewStateObserver(this@VideoPreviewFragment, 1))

            playerState
                .observe(viewLifecycleOwner) {
                    // Each player state update refreshes both the position text and the seek bar
                    // range.
                    binding.textPosition.text = it.positionText
                    binding.seekBar.max = it.positionMax
                }

            errorState
                .observe(viewLifecycleOwner) {
                    when (it) {
                        // Only the video-issue error shows a centered toast; other error values
                        // are ignored.
                        VideoEditorViewModel.ERROR_STATE_VIDEO_ISSUE -> {
                            Toast.makeText(requireContext(), R.string.error_during_video_processing, Toast.LENGTH_SHORT)
                                .apply { setGravity(Gravity.CENTER, 0, 0) }
                                .show()
                        }
                    }
                }

            io.sentry.config.a_2.C(effectsState)
                .observe(viewLifecycleOwner) { e ->
                    binding.boardView.setStickerBoard(e.stickerPipelineState?.stickerBoard)
                }

            isPlaying
                .observe(viewLifecycleOwner) { binding.playButton.isVisible = !it }

            io.sentry.config.a_2.C(exportProgress)
                .observe(viewLifecycleOwner) { value ->
                    binding.textPreviewLoading.text = getString(R.string.bnb_export_progress, value)
                }

            io.sentry.config.a_2.C(exportState)
                .observe(viewLifecycleOwner) { stateName ->
                    binding.progressPreview.isVisible = stateName == PreviewViewModel.LOADING
                }
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the fragment leaves the foreground.
        viewModel.applyPlayState(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hands back the handler saved in onViewCreated, so the player's previous command handler
        // is used again.
        viewModel.playerStateHelper.commands = playerCommands
    }

    fun close() {
        // Clears the pending export action before the fragment is popped.
        viewModel.exportHelper.actionLive.value = null
        parentFragmentManager.popBackStack()
    }

    companion object
}

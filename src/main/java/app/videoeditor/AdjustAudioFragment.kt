/*
 * Runs the screen where the user shifts a music effect's window over its source audio while
 * hearing it. Arguments 0 and 1 give the effect's uuid and a start flag. onResume looks up the
 * effect, sets up the player, and posts an AdjustedAudio to durationState. The observers, the time
 * callbacks, onRequestSoundWave and discardAdjustedChanges all read that posted value. The
 * trackCut view drives onTimeSelected and onTimelineScrolled. onPause only stops the player;
 * onDestroyView releases it.
 */
package app.videoeditor

import android.content.Context
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.collections.ArrayUtils
import app.videoeditor.BundleValueSupplier as AdjustArgumentProvider
import app.hardware.DispatcherHolder
import app.utils.LogConfig
import logging.describe
import app.util4.SdkLog
import ui.prirenix.BackPressHandler as EditorBackCallback
import app.ui.search.LayoutListener
import app.ui.search.TimeChangeListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentAdjustAudioV2Binding
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.launch

/**
 * Acts as the trackCut view's layout and time listener once onResume registers it, so its
 * callbacks arrive only after the player and durationState are set up.
 */
class AdjustAudioFragment : EditorFragment(R.layout.fragment_adjust_audio_v2), TimeChangeListener, LayoutListener {

    val binding: FragmentAdjustAudioV2Binding by com.bumptech.glide.e_2.V(this, FragmentAdjustAudioV2Binding::bind)

    /**
     * Argument 0, read once on first access and cast in onResume to a nullable ParcelUuid naming
     * the music effect to edit; LazyThreadSafetyMode.NONE suits a value read from main-thread
     * lifecycle callbacks.
     */
    val audioUuidState = lazy(LazyThreadSafetyMode.NONE, AdjustArgumentProvider(this, 0))
    /**
     * Argument 1, cast to Boolean in onResume; when true, the effect's current startOnSourceMs is
     * kept as the value that discardAdjustedChanges restores.
     */
    val startOnSourceState = lazy(LazyThreadSafetyMode.NONE, AdjustArgumentProvider(this, 1))
    val backPressedCallback = EditorBackCallback(5, this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so back presses reach the callback
        // only while the fragment is started, and the dispatcher drops it once the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        val viewModel = this.viewModel
        // previewBinding must already be set here; the !! throws otherwise.
        val surfaceHolder = previewBinding!!.surfaceView.holder
        val startOnSource = startOnSourceState.value as Boolean
        val uuid = audioUuidState.value as ParcelUuid?
        val timeline = viewModel.pendingChanges
        val editorState = viewModel.pendingEffects
        val playerState = viewModel.playerStateHelper
        // Without a uuid or a matching music effect there is nothing to adjust, so both checks log
        // a warning (also to SdkLog when LogConfig.instance is set) and leave the screen.
        if (uuid == null) {
            val errorMessage = "Cannot prepare for adjust: audio uuid is null"
            Log.w(PREVIEW_TAG, errorMessage, null)
            if (LogConfig.instance != null) {
                SdkLog.log(PREVIEW_TAG, errorMessage)
            }
            popBackStack()
            return
        }

        // Only an effect with a matching uuid that is also an EditorMusicEffect counts; a match of
        // another type becomes null through the safe cast and takes the exit below.
        val effect = viewModel.effectsManager.effectsOf(true)
            .firstOrNull { it.uuid == uuid } as? EditorMusicEffect
        if (effect == null) {
            val errorMessage = "Cannot prepare for adjust: no effect"
            Log.w(PREVIEW_TAG, errorMessage, null)
            if (LogConfig.instance != null) {
                SdkLog.log(PREVIEW_TAG, errorMessage)
            }
            popBackStack()
            return
        }

        playerState.commands = PreviewCallback(2, viewModel)
        val range = effect.describe()
        val message = "prepareForAdjustTrack start position = ${effect.startOnTimelineMs}, duration = ${effect.effectDurationMs} = ${range}"
        playerState.prepare(surfaceHolder, null)
        // The pending list is refilled with the session's tracks before setVideoRanges and
        // setTracks read it, so both see the current tracks.
        ArrayUtils.replaceAll(editorState, viewModel.editorSession.state.getTracks())
        playerState.setVideoRanges(0, editorState)
        // Video sound is muted and the player gets just this one music effect, so the preview
        // plays only the audio being adjusted.
        playerState.setVideoVolume(0f)
        playerState.setMusicEffects(listOf(effect))
        timeline.setTracks(editorState)
        val selectedTrack = timeline.selectedIndex
        viewModel.loadingState.setValue(selectedTrack)
        // postValue hands the value over on the main thread later, so durationState.value can
        // still hold the old value until then; restoredStartPositionMs is startOnSourceMs only
        // when the flag was true, else null, which decides what a discard does.
        viewModel.durationState.postValue(AdjustedAudio(
            effect = effect,
            totalVideoDuration = timeline.totalDurationMs,
            restoredStartPositionMs = if (startOnSource) effect.startOnSourceMs else null,
        ))
        val rangeStart = effect.startOnTimelineMs
        val rangeEnd = effect.startOnTimelineMs + effect.effectDurationMs
        // Plays the effect's span on the timeline: startOnTimelineMs 2000 with effectDurationMs
        // 5000 plays from 2000 to 7000.
        viewModel.playerStateHelper.playRange(rangeStart, rangeEnd, true)
        binding.trackCut.setLayoutListener(this)
        binding.trackCut.setTimeChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        val viewModel = this.viewModel
        // Stops playback but keeps the player; it is released only in onDestroyView, and onResume
        // prepares it again.
        viewModel.playerStateHelper.stop(false, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val className = "onViewCreated"
        Log.d(TAG, className)
        if (LogConfig.instance != null) {
            SdkLog.log(TAG, className)
        }
        // The info row's secondary and primary views share one listener class, told apart by index
        // 0 and 1.
        with(binding) {
            infoRow.titleText.text = getString(R.string.ve_effects_item_title_audio_adjust)
            with(infoRow) {
                secondaryView.setOnClickListener(AdjustAudioClickListener(this@AdjustAudioFragment, 0))
                primaryView.setOnClickListener(AdjustAudioClickListener(this@AdjustAudioFragment, 1))
            }
        }
        previewBinding!!.boardView.isVisible = false
        val viewModel = this.viewModel
        // Each observer is tied to viewLifecycleOwner so it stops with the view; indexes 0 to 4
        // pick the handler, and every stream but controlsState goes through observeEvents.
        io.sentry.config.a_2.C(viewModel.durationState).observeEvents(viewLifecycleOwner, AdjustAudioObserver(this, 0))
        io.sentry.config.a_2.C(viewModel.errorState).observeEvents(viewLifecycleOwner, AdjustAudioObserver(this, 1))
        viewModel.controlsState.observe(viewLifecycleOwner, Observer(AdjustAudioObserver(this, 2)))
        io.sentry.config.a_2.C(viewModel.effectsTimeline).observeEvents(viewLifecycleOwner, AdjustAudioObserver(this, 3))
        io.sentry.config.a_2.C(viewModel.timelineState).observeEvents(viewLifecycleOwner, AdjustAudioObserver(this, 4))
    }

    override fun onTimeSelected(position: Long, range: Long, fromUser: Boolean) {
        val message = "onTimeSelected position = $position, range = $range, fromUser: $fromUser"
        // Every time event refreshes the labels: "/" plus the formatted source duration, or the
        // formatted 0 when no audio has been posted yet.
        val durationText = binding.adjustDurationView
        val previewViewModel = viewModel
        val durationMs = previewViewModel.durationState.value?.effect?.sourceDurationMs ?: 0L
        durationText.text = "/" + com.google.android.gms.internal.auth.i_2.j(previewViewModel.cache, durationMs)
        updateHintVisibility(true)
        val viewModel = this.viewModel
        val selectedAudio = viewModel.durationState.value
        if (selectedAudio == null) {
            val errorMessage = "Cannot adjust audio: no audio"
            Log.w(PREVIEW_TAG, errorMessage, null)
            if (LogConfig.instance != null) {
                SdkLog.log(PREVIEW_TAG, errorMessage)
            }
            return
        }

        val adjustMessage = "adjustAudioTrack startPositionMs = $position"
        // Only user changes edit the effect: the position goes to copyEffectWithDuration, and the
        // returned effect's new timeline span is played; other events stop after the labels
        // update.
        if (fromUser) {
            val adjustedEffect = viewModel.copyEffectWithDuration(selectedAudio.effect, position)
            viewModel.playerStateHelper.playRange(adjustedEffect.startOnTimelineMs, adjustedEffect.startOnTimelineMs + adjustedEffect.effectDurationMs, true)
            return
        }

    }

    override fun onTimelineScrolled(position: Long) {
        val message = "onTimelineScrolled = $position"
        // Scrolling pauses the preview and swaps the hint for the start position label, the
        // reverse of what onTimeSelected shows.
        viewModel.setPlaying(false)
        binding.adjustStartPositionView.text = com.google.android.gms.internal.auth.i_2.j(viewModel.cache, position)
        updateHintVisibility(false)
    }

    override val rootLayout: ConstraintLayout
        get() = binding.root

    override fun getScreenName(): String? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val className = "onDestroyView"
        Log.d(TAG, className)
        if (LogConfig.instance != null) {
            SdkLog.log(TAG, className)
        }
        viewModel.apply {
            // Frees the player and stops the thumbs thread, the counterparts of the setup done in
            // onResume.
            playerStateHelper.release()
            stopThumbsThread()
        }
    }

    // Shows the hint while the start position and duration labels are hidden, and the other way round.
    fun updateHintVisibility(playing: Boolean) = with(binding) {
        adjustHintView.isVisible = playing
        adjustStartPositionView.isVisible = !playing
        adjustDurationView.isVisible = !playing
    }

    /**
     * Undoes this screen's edit and always leaves it. With no saved start, the effect is removed
     * and the top undo entry, if any, is popped. Otherwise copyEffectWithDuration gets the saved
     * start, for example 3000 when the screen opened with startOnSourceMs 3000.
     */
    fun discardAdjustedChanges() {
        val viewModel = this.viewModel
        val selectedAudio = viewModel.durationState.value
        if (selectedAudio == null) {
            val message = "Cannot discard adjusted audio changes: no audio"
            Log.w(PREVIEW_TAG, message, null)
            if (LogConfig.instance != null) {
                SdkLog.log(PREVIEW_TAG, message)
            }
        } else {
            val originalEffect = selectedAudio.effect
            val message = "Discard adjusted audio = ${originalEffect.uuid}"
            val restoredShift = selectedAudio.restoredStartPositionMs
            if (restoredShift == null) {
                viewModel.effectsManager.removeEffect(originalEffect)
                val undoStack = viewModel.undoRedoManager.undoStack
                if (!undoStack.isEmpty()) {
                    undoStack.pop()
                }
            } else {
                viewModel.copyEffectWithDuration(originalEffect, restoredShift)
            }
        }
        popBackStack()
    }

    override fun onRequestSoundWave(track: Int) {
        // The wave is scrolled to the effect's start on the source (0 without audio) before the
        // wave itself is loaded.
        binding.trackCut.c(viewModel.durationState.value?.effect?.startOnSourceMs ?: 0L)
        val viewModel = this.viewModel
        val selectedAudio = viewModel.durationState.value
        val effect = selectedAudio?.effect
        val str = if (effect != null) describeEffect(effect) else null
        val message = "requestSoundWave = $track, effect = $str"
        if (effect != null) {
            // Loading runs on the io dispatcher in viewModelScope, off the main thread and not
            // cancelled when this view is destroyed.
            viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                viewModel.loadSoundWave(effect, track)
            }
        }
    }

    companion object : FragmentCompanion {
        private const val TAG = "VEV2AdjustAudio"

        // Messages that come from the preview view model's logic use its tag.
        private const val PREVIEW_TAG = "VEV2PreviewVM"
    }

}

/** Scrolls the wave so that the cut starts at [positionMs] of the track. */
private fun com.fenriro.sdk.core.ui.widget.TrackCutView.c(positionMs: Long) = scrollToPosition(positionMs)

/** A one-line description of [effect] for the log. */
private fun describeEffect(effect: EditorMusicEffect) = effect.describe()

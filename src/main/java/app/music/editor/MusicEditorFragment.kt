/*
 * Hosts a screen for adding songs and voice-over takes to a video timeline and for setting their
 * volume. onViewCreated attaches the player surface to the video ranges, wires the timeline,
 * record button, playback controller and action-button list, and restores the stored volumes. It
 * then subscribes views to the activity-scoped view model's LiveData and flows. Volume callbacks
 * turn 0–100 integers into 0–1 floats for the view model and usually return the state to
 * EDIT_MUSIC. onPause cancels a running countdown, onStop finishes an active recording and pauses
 * playback, and onDestroyView detaches the surface and releases the view model.
 */
package app.music.editor

import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioRecord
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.asLiveData
import androidx.lifecycle.Observer
import app.gallery.host.OnceValue
import recording.RecordingError
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import analytics2.EffectType
import app.prirenix.editor.ViewStateUpdater
import app.garnerex.ResultCallback as GarneRexResultCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import app.dispatch2.makeTintedSnackbar
import app.dispatch2.nonNull
import app.editor.ActionButtonAdapter
import ui.prirenix.BackPressHandler
import app.gallery.host.BaseFragment
import app.gallery.host.ResultCallback
import app.hardware.DispatcherHolder
import app.media3.TrackData
import app.media3.TrackValidationResult
import timer.CountdownTimerAnimationProvider
import app.media3.getLocalizedName
import app.music.config.AddTrackCommand
import app.music.config.AddVoiceRecordingCommand
import app.music.config.BaseEditorItem
import app.music.config.DeleteCommand
import app.music.config.EditCommand
import app.music.config.EffectsCommand
import app.music.config.VoiceRecordTimerAnimationProvider
import app.music.config.VolumeCommand
import app.render.MultiTypeHandler
import app.track.VideoRangeList
import app.track.totalDuration
import app.trimmer.SeekListener
import app.ui.observers.ActionObserver
import app.ui.setOnThrottledClickListener
import app.util4.SdkLog
import app.utils.LogConfig
import captions.ObserverAdapter
import com.fenriro.sdk.veui.R
import app.databinding.TimelineEditorBinding
import app.editor.serialization.toSerializableMusicList
import editor.effects.ItemRenderer
import editor.effects.TimelineEffectEditorActionButton
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.qualifier.named
import java.lang.ref.WeakReference

class MusicEditorFragment : BaseFragment(R.layout.fragment_timeline_editor),
    EditVolumeCallback,
    ResultCallback, MusicEditCallbacks, SeekListener {
    companion object

    private val binding: TimelineEditorBinding by viewBinding(TimelineEditorBinding::bind)
    /**
     * Scoped to the activity, so other fragments in the same activity share this instance and its
     * state.
     */
    val viewModel: MusicEditorViewModel by activityViewModel()

    /**
     * Built on first read and cast to VideoRangeList, and a different result type throws
     * ClassCastException. LazyThreadSafetyMode.NONE skips locking, so it must only be read from
     * one thread, as the lifecycle callbacks here are.
     */
    val videoRangeList: VideoRangeList by lazy(LazyThreadSafetyMode.NONE) { TimelineSyncAction(this, 1)() as VideoRangeList }
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started.
     */
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        GarneRexResultCallback(2, this)
    )
    private val effectCallback = MultiTypeHandler(2, this)
    private val voiceRecordCallback = TimelineCallbacks(this)
    val trackAdapter = ActionButtonAdapter(
        emptyList(),
        EditorActionHandler(this, 1)
    )
    private val backPressedCallback = BackPressHandler(11, this)

    /** Leaves the editor without saving. */
    fun closeEditor() = backPressedCallback.closeEditor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A WeakReference lets the fragment be collected even while the provider still holds it.
        viewModel.musicTrackProvider.attach(WeakReference(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {
            // toList gives the player a snapshot of the ranges as they are at view creation.
            val videos = videoRangeList.data.toList()
            attachPlayer(binding.surface.holder, videos)
        }
        with(binding) {
            recordButton.setTimerAnimationProvider(
                inject<CountdownTimerAnimationProvider>(named("voiceRecordTimerAnimationProvider")).value
            )
            with(timeline) {
                n(videoRangeList.data, emptyList())
                setActionCallback(TimelineCallbacks(this@MusicEditorFragment))
                setTimelineViewProvider(
                    inject<ItemRenderer>(named("musicEffectTimelineViewProvider")).value
                )
                setTimelineCount(4)
                o()
                val duration = videoRangeList.data.totalDuration()
                // If the timeline has no action callback, the duration label is left empty.
                binding.durationLabel.text = actionCallback?.formatTime(duration) ?: ""
            }
            playbackController.callback = effectCallback.playbackCallback()
            recordButton.callback = voiceRecordCallback
            voiceRecordingControllerUndoButton.setOnThrottledClickListener(
                EditorViewAction(this, this@MusicEditorFragment, 0)
            )
            timelineList.adapter = trackAdapter
        }
        // The first button layout is the non-edit one, with only category 2 buttons enabled.
        updateEditorItems(isEditMode = false)
        // Restore the stored volume levels before observing
        with(viewModel) {
            val settings = volumeSettings
            musicVolume = settings.audioVolume
            videoVolume = settings.videoVolume
            // Seeding the LiveData here means the volume observer registered below gets the
            // restored level as its first value.
            musicVolumeLiveData.value = musicVolume
        }
        val editorBinding = binding
        viewModel.selectedEffects.nonNull()
            .observe(viewLifecycleOwner, EditorViewAction(editorBinding, this, 2))
        viewModel.viewState.nonNull()
            .observe(viewLifecycleOwner, EditorActionHandler(this, 2))
        viewModel.currentIndex.nonNull()
            .observe(viewLifecycleOwner, ViewStateUpdater(editorBinding, 4))
        viewModel.thumbMetaState.nonNull()
            .observe(viewLifecycleOwner, ViewStateUpdater(editorBinding, 5))
        // launchWhenStarted suspends collection while the view is below STARTED and cancels it
        // when the view lifecycle ends. A position of -1 leaves the timeline where it is.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.thumbScrollPositions.collect { position ->
                if (position != -1) {
                    editorBinding.timeline.scrollToPosition(position)
                }
            }
        }
        viewModel.confirmDialogEvent.observe(viewLifecycleOwner, ActionObserver(8, this))
        viewModel.recordingResult.observe(viewLifecycleOwner, ActionObserver(9, editorBinding))
        viewModel.selectedEffect.nonNull()
            .observe(viewLifecycleOwner, EditorViewAction(editorBinding, this, 3))
        viewModel.selectedEffect.observe(
            viewLifecycleOwner,
            ObserverAdapter(EditorViewAction(editorBinding, this, 4))
        )
        viewModel.sideEffects.observe(viewLifecycleOwner, SideEffectsObserver())
        viewModel.musicVolumeLiveData.nonNull()
            .observe(viewLifecycleOwner, EditorViewAction(this, editorBinding))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment's lifecycle, the callback only handles back presses while the
        // fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher
            .addCallback(this, backPressedCallback)
    }

    override val views: Sequence<View> get() = with(binding) {
        sequenceOf(
            controls
        )
    }

    override fun getScreenName(): String? = null

    override fun onPause() {
        super.onPause()
        // Stops the voice record countdown if it is running
        val provider = binding.recordButton.timerAnimationProvider
        if (provider != null) {
            // The provider is assumed to be a VoiceRecordTimerAnimationProvider, and any other
            // type throws ClassCastException here.
            val countdown = (provider as VoiceRecordTimerAnimationProvider).countdown
            if (countdown != null && countdown.isAnimating) {
                countdown.isAnimating = false
                countdown.timer?.cancel()
                countdown.timer = null
                // The flag and timer are cleared first, so the listener's cancel handling sees a
                // stopped countdown. A fresh ValueAnimator is passed because no real animator
                // drives this countdown.
                countdown.listener?.onAnimationCancel(ValueAnimator())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val holder = binding.surface.holder
        // The surface is detached before release, so the player stops drawing into a holder that
        // is going away with the view.
        viewModel.playerView?.detachSurface(holder)
        viewModel.release()
    }

    override fun onTimeChanged(time: Int) {
        // Progress is a percentage, so 75 becomes 0.75.
        viewModel.setLeftVolume((time.toFloat() / 100f))
    }

    override fun onProgressChanged(progress: Int, dragging: Boolean) {
        // While the clip's volume sheet stands (EDIT_VIDEO_VOLUME), its bar is the clip's volume.
        if (viewModel.viewState.value == ViewState.EDIT_VIDEO_VOLUME) return onVolumeChanged(progress)
        // Outside that state, the bar drives the left volume; for example, progress 40 gives
        // setLeftVolume(0.4).
        viewModel.setLeftVolume((progress.toFloat() / 100f))
    }

    override fun onRangeChanged(startTime: Int, endTime: Int, dragging: Boolean) {
        viewModel.setViewState(ViewState.EDIT_MUSIC)
    }

    override fun onRangeSelected(left: Int?, right: Int?) {
        with(viewModel) {
            // The handleVolumeChanges(true)/(false) bracket wraps the updates only when at least
            // one side changed. For example, left 30 and right null runs true, then
            // setLeftVolume(0.3), then false.
            val changes = left != null || right != null
            if (changes) handleVolumeChanges(true)
            if (left != null) setLeftVolume(left.toFloat() / 100f)
            if (right != null) setPlayerVolume(right.toFloat() / 100f)
            if (changes) handleVolumeChanges(false)
        }
        viewModel.setViewState(ViewState.EDIT_MUSIC)
    }

    /**
     * A null value only returns the state to EDIT_MUSIC.
     */
    override fun onItemChanged(multiple: Boolean, value: Int?) {
        value?.let {
            viewModel.setLeftVolume(value.toFloat() / 100f)
        }
        viewModel.setViewState(ViewState.EDIT_MUSIC)
    }

    override fun onSeekCompleted() {
        Log.d("MusicEditorFragment", "onAdvancedVolumeApply")
        // Logcat always gets the line, but SdkLog gets it only when a log sink is configured.
        if (LogConfig.sink != null) {
            SdkLog.log("MusicEditorFragment", "onAdvancedVolumeApply")
        }
        viewModel.setViewState(ViewState.EDIT_MUSIC)
    }

    override fun onToggled(isLeft: Boolean) {
        viewModel.handleVolumeChanges(isLeft)
    }

    override fun onVolumeChanged(volume: Int) {
        viewModel.setPlayerVolume((volume.toFloat() / 100f))
    }

    // The volume sheet (EditVolumeFragment, shown over this screen): its Done applies its bar's volume to the clip, its
    // close puts back the clip's volume it opened at; either goes back to editing.
    override fun onVolumeChanged(trackIndex: Int, volume: Int, fromUser: Boolean) = onVolumeEditClosed(true, volume)

    /**
     * With a null argument no volume is set, and only the state returns to EDIT_MUSIC.
     */
    override fun onVolumeEditClosed(applied: Boolean, trackIndex: Int?) {
        trackIndex?.let { onVolumeChanged(it) }
        viewModel.setViewState(ViewState.EDIT_MUSIC)
    }

    override fun onStop() {
        super.onStop()
        with(viewModel) {
            val audioRecord = voiceRecorder.audioRecord
            // Recording is finished only when the AudioRecord reports RECORDSTATE_RECORDING, so a
            // stopped or never-started recorder is left alone.
            if (audioRecord != null && audioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                finishVoiceRecording()
            }
            setPlayState(false, false)
            // -1 clears the selection, so nothing stays selected when the screen comes back.
            selectedIndex = -1
        }
    }

    /**
     * A null item is ignored. A track that fails validation with a minimum of 100 shows its
     * localized reason as a snackbar, but only when a name exists.
     */
    override fun onResult(item: TrackData?) {
        item?.let { audioTrack ->
            val validator = viewModel.trackDataValidator
            val uri = audioTrack.localUri
            val minDuration = 100L
            val result = validator.validate(uri, minDuration)
            if (result == TrackValidationResult.ACCEPTABLE) {
                with(viewModel) {
                    trackEvent("editor", EffectType.MUSIC)
                    // The effect is created on the IO dispatcher in viewModelScope, so the work
                    // belongs to the view model rather than to this fragment's view.
                    viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                        createTrackEffect(audioTrack)
                    }
                }
            } else {
                val message = result.getLocalizedName(requireContext())
                message?.let {
                    val targetView = binding.effectEditorParentView
                    targetView.makeTintedSnackbar(message)
                }
            }
        }
    }

    /**
     * The effects are emptied before the screen is popped off the parent's back stack.
     */
    fun clearTracks() {
        viewModel.apply {
            updateEffects(emptyList(), false)
        }
        parentFragmentManager.popBackStack()
    }

    override fun setScrubbing(isScrubbing: Boolean) {
        viewModel.handleVolumeChanges(isScrubbing)
    }

    /**
     * The resulting order is AddTrack, AddVoiceRecording, Volume, an optional Effects, Edit and
     * Delete. That gives six buttons when equalizer effects exist and five otherwise.
     */
    fun updateEditorItems(isEditMode: Boolean) {
        val items = with(viewModel) {
            val originalList = mutableListOf<BaseEditorItem>(
                AddVoiceRecordingCommand(),
                VolumeCommand()
            )
            // Inserting at index 0 puts AddTrack ahead of the two initial commands.
            originalList.add(0, AddTrackCommand())
            if (actionsProvider.equalizerEffects.isNotEmpty()) {
                originalList.add(EffectsCommand())
            }
            originalList.add(EditCommand())
            originalList.add(DeleteCommand())
            originalList
        }
        val buttons = items.map { item ->
            val disabled = if (isEditMode) item.category == 3
                else item.category != 2
            TimelineEffectEditorActionButton(item, disabled)
        }
        trackAdapter.setButtons(buttons)
    }

    /** The view model's side effects this screen shows: a voice-over too short to record or keep. */
    inner class SideEffectsObserver : Observer<Any> {
        override fun onChanged(value: Any) {
            // Values that are not a OnceValue holding a RecordingError are ignored. Of the
            // recording errors, only TOO_SHORT produces a message.
            val error = (value as? OnceValue<*>)?.take() as? RecordingError ?: return
            if (error == RecordingError.TOO_SHORT) {
                binding.effectEditorParentView.makeTintedSnackbar(getString(R.string.voice_recording_too_short))
            }
        }
    }
}

// The playback controller's buttons (MultiTypeHandler kind 2 holds this screen): play/pause turns
// playback on or off, cancel goes back as the back button does; save (shown once a voice-over take
// is stopped) keeps the take on the timeline and goes back to editing; while editing, save leaves the
// editor with its songs, takes and the clip's volume.
private fun MultiTypeHandler.playbackCallback() = object : app.editor.PlaybackCallback {
    // The handler's target must be this fragment, and any other type throws ClassCastException.
    val fragment = target as MusicEditorFragment

    override fun onButtonPausePlayClicked() {
        val viewModel = fragment.viewModel
        // A null isPlaying counts as not playing, so the first click starts playback.
        viewModel.setPlayState(viewModel.isPlaying.value != true, false)
    }

    override fun onButtonCancelClicked() = fragment.viewModel.handleOnBackPressed()

    override fun onButtonSaveClicked() = with(fragment.viewModel) {
        if (viewState.value == ViewState.STOP_VOICE_RECORDING) {
            // The take is no longer the one a retake or a cancel would drop.
            musicTrack = null
            resetVolumes(false)
            setViewState(ViewState.EDIT_MUSIC)
        } else {
            // They go to the session, from which the V1 editor takes its effects back as it shows again, and so does the
            // clip's volume (a cancel would put back the one of the start).
            sessionHelper.serializeMusicEffects(effectsRepository.musicEffects.toSerializableMusicList())
            sessionHelper.serializeVideoVolume(videoVolume)
            // The effects and volume are serialized before clearTracks, which empties the view
            // model's effects and pops this screen.
            fragment.clearTracks()
        }
    }
}

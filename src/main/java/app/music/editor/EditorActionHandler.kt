/*
 * Routes editor events from MusicEditorFragment into its MusicEditorViewModel and its views
 * through one function object whose integer mode fixes the payload type. Timeline commands do one
 * of five things. They open a track-picking session, or start voice recording after a RECORD_AUDIO
 * check. They can also show an editing bottom sheet, delete the selected effect, or switch to the
 * volume view state. View states rebuild the TimelineEditorBinding between the normal multi-track
 * layout, two voice-recording layouts and a volume sheet. The handler keeps no state beyond the
 * fragment and mode, so each call reads the fragment's current viewModel and binding afresh.
 */
package app.music.editor

import app.track.totalDuration
import app.music.config.AddEffectCommand
import app.music.config.AddTrackCommand
import app.music.config.AddVoiceRecordingCommand
import app.music.config.DeleteCommand
import app.music.config.EditCommand
import app.music.config.EffectsCommand
import app.music.config.VoiceRecordTimerAnimationProvider
import app.music.config.VolumeCommand
import android.animation.Animator
import android.animation.ValueAnimator
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.bumptech.glide.e_2
import com.google.android.gms.internal.measurement.z1_2
import app.databinding.TimelineEditorBinding
import dialogs.BaseEditorDialog
import editor.effects.TimelineEffectEditorAction
import timeline.TimelineMode
import effect.timeline.TimelineEffect
import app.errors.UnknownStateException
import app.gallery.host.ReadyResult
import app.gallery.host.CountdownView
import app.gallery.host.RequestUi
import app.util4.SdkLog
import app.utils.LogConfig
import app.media3.ContentType
import app.media3.TrackData
import app.media3.AdvancedAudioVolumeParams
import app.trimmer.AdvancedAudioVolumeBottomSheet
import java.lang.ref.WeakReference
import java.util.Timer

/**
 * One function object serves three callbacks, chosen by mode. Mode 0 takes a picked TrackData,
 * mode 1 takes a timeline editor command, and any other mode takes a ViewState. A
 * payload of the wrong type for the mode throws ClassCastException.
 */
class EditorActionHandler(
    private val action: MusicEditorFragment,
    private val mode: Int
) : (Any?) -> Unit {
    /**
     * Dispatches on mode first and then, for commands, on the command's runtime type. The type
     * checks run in order, so a command that matches none of them does nothing.
     */
    override fun invoke(v: Any?) {
        val fragment: MusicEditorFragment = this.action
        when (mode) {
            0 -> {
                // A null payload is accepted here and reaches onResult as null.
                var data: TrackData? = v as TrackData?
                fragment.onResult(data)
            }

            1 -> {
                var command: TimelineEffectEditorAction = v as TimelineEffectEditorAction
                // AddEffectCommand and AddTrackCommand share the picking path, and nothing at all
                // happens for them when checkMediaReady returns false.
                if (command is AddEffectCommand || command is AddTrackCommand) {
                    if (fragment.viewModel.checkMediaReady()) {
                        var viewModel: MusicEditorViewModel = fragment.viewModel
                        // Called before the session is created, so it also runs when the session
                        // result turns out to be null.
                        viewModel.setPlayState(false, false)
                        val requireContext = fragment.requireContext()
                        // AddTrackCommand is tested first. For example, an AddTrackCommand yields
                        // ContentType.TRACK and an AddEffectCommand yields ContentType.EFFECT.
                        val type: ContentType = if (command is AddTrackCommand) {
                            ContentType.TRACK
                        } else {
                            if (command is AddEffectCommand) ContentType.EFFECT else ContentType.ALL
                        }
                        // When the view model has a current effect, it is described as a TrackData
                        // so the picker can start from it. Its uuid becomes the id, its source
                        // title, uri and artist are copied, and the range runs from
                        // startOnSourceMs to startOnSourceMs plus effectDurationMs;
                        // startOnSourceMs 2000 with effectDurationMs 5000 gives fromMs 2000 and
                        // toMs 7000. With no current effect data2 stays null.
                        var data2: TrackData? = null
                        var cachedMusicRight: EditorMusicEffect? = viewModel.currentEffect
                        if (cachedMusicRight != null) {
                            var uuid: java.util.UUID = cachedMusicRight.uuid.uuid
                            var startOnSourceMs: Long = cachedMusicRight.startOnSourceMs
                            data2 = TrackData(
                                id = uuid,
                                title = cachedMusicRight.sourceTitle,
                                localUri = cachedMusicRight.sourceUri,
                                artist = cachedMusicRight.sourceArtist,
                                fromMs = startOnSourceMs,
                                toMs = cachedMusicRight.startOnSourceMs + cachedMusicRight.effectDurationMs
                            )
                        }
                        viewModel.musicEditorConfig
                        // createSession gets the context and the value e_2.i builds from five
                        // inputs: the content type, the optional prefilled TrackData, the constant
                        // 100, the total duration of the video ranges and the view model's extra
                        // bundle. Its return value picks one of the three branches below.
                        val intent = viewModel.musicTrackProvider.createSession(
                            requireContext,
                            e_2.i(
                                type,
                                data2,
                                100L,
                                viewModel.videoRangesList.totalDuration(),
                                viewModel.extraBundle
                            )
                        )
                        // RequestUi needs another screen, and its result returns through a mode-0
                        // handler into onResult, the same path ReadyResult takes directly.
                        // The fragment is passed only through a WeakReference.
                        if (intent is RequestUi) {
                            viewModel.musicTrackProvider.handleIntent(
                                WeakReference(fragment),
                                intent.intent,
                                EditorActionHandler(fragment, 0)
                            )
                        } else if (intent is ReadyResult) {
                            // ReadyResult.value is cast to TrackData?, so a value of another type
                            // throws ClassCastException while null is passed on unchanged.
                            fragment.onResult(intent.value as TrackData?)
                        } else {
                            // Any other non-null result throws. A null result is only logged, and
                            // is also sent to SdkLog when a LogConfig sink is set.
                            if (intent != null) {
                                throw UnknownStateException()
                            }
                            Log.w("MusicEditorFragment", "pickMusicTrack : unhandled state - null")
                            if (LogConfig.sink != null) {
                                SdkLog.log("MusicEditorFragment", "pickMusicTrack : unhandled state - null")
                            }
                        }
                    }
                } else if (command is AddVoiceRecordingCommand) {
                    var context: android.content.Context = fragment.requireContext()
                    // 0 is PackageManager.PERMISSION_GRANTED. Without the grant this call only
                    // launches the permission request and prepares nothing.
                    if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0) {
                        var viewModel2: MusicEditorViewModel = fragment.viewModel
                        if (viewModel2.checkMediaReady()) {
                            var audioRecorder = viewModel2.voiceRecorder
                            var stateCallback = viewModel2.stateCallback
                            // prepare runs before the view state changes, and neither happens when
                            // checkMediaReady returns false.
                            audioRecorder.prepare(stateCallback)
                            viewModel2.setViewState(ViewState.START_VOICE_RECORDING)
                        }
                    } else {
                        fragment.activityLauncher.launch("android.permission.RECORD_AUDIO")
                    }
                } else if (command is EditCommand) {
                    // Each EditCommand creates a fresh sheet, shown on the parent fragment manager
                    // rather than on the child manager the volume sheet uses.
                    var editTrackBottomSheet: EditTrackDialogFragment = EditTrackDialogFragment()
                    var fragmentManager: FragmentManager = fragment.getParentFragmentManager()
                    editTrackBottomSheet.show(fragmentManager, "EditTrackBottomSheet")
                } else if (command is EffectsCommand) {
                    // Like the edit sheet, a new instance is created for every EffectsCommand and
                    // shown under a fixed tag.
                    var editEqualizerEffectsBottomSheet: EqualizerEditDialog = EqualizerEditDialog()
                    var fragmentManager2: FragmentManager = fragment.getParentFragmentManager()
                    editEqualizerEffectsBottomSheet.show(
                        fragmentManager2,
                        "EditEqualizerEffectsBottomSheet"
                    )
                } else if (command is DeleteCommand) {
                    var viewModel3: MusicEditorViewModel = fragment.viewModel
                    // The nullable cast throws ClassCastException if the selected effect is some
                    // other TimelineEffect type. With no selection nothing is deleted.
                    var editVideoEffect: EditorMusicEffect? = viewModel3.getSelectedEffect() as EditorMusicEffect?
                    if (editVideoEffect != null) {
                        // The effect is removed from the repository by uuid first. The selection
                        // is then read again and, only if still set, removed from the view model
                        // and cleared.
                        viewModel3.effectsRepository.removeEffect(editVideoEffect.uuid.uuid)
                        var selectedEffect: TimelineEffect? = viewModel3.getSelectedEffect()
                        if (selectedEffect != null) {
                            viewModel3.removeEffect(selectedEffect)
                            viewModel3.clearSelectedEffect()
                        }
                    }
                } else if (command is VolumeCommand) {
                    // Unlike the add commands, this needs no media-ready check and opens no sheet
                    // directly; it only changes the view state.
                    fragment.viewModel.setViewState(ViewState.EDIT_VIDEO_VOLUME)
                }
            }

            else -> {
                // Branches follow the enum's ordinal, so reordering ViewState
                // constants changes which branch runs. Ordinals above 3 throw.
                var animationStateListener: ViewState = v as ViewState
                when (animationStateListener.ordinal) {
                    // Ordinal 0 restores the normal editing layout. The playback controller and
                    // action buttons are shown and the undo button and voice-recording container
                    // hidden. The list and timeline fade back to full alpha, the track adapter is
                    // reactivated, and the timeline becomes touchable again in MULTI mode.
                    0 -> {
                        var timelineEditorBinding: TimelineEditorBinding = fragment.binding
                        var editorPlaybackControllerView: PlaybackControllerView =
                            timelineEditorBinding.playbackController
                        var touchRecyclerView: TimelineContainerView =
                            timelineEditorBinding.timeline
                        // 0 and 8 are the View.VISIBLE and View.GONE values used for visibility
                        // throughout this method.
                        editorPlaybackControllerView.visibility = 0
                        editorPlaybackControllerView.b(true)
                        editorPlaybackControllerView.e.a.visibility = 0
                        editorPlaybackControllerView.a(true)
                        editorPlaybackControllerView.animate().alpha(1.0f)
                        timelineEditorBinding.voiceRecordingControllerUndoButton.visibility = 8
                        timelineEditorBinding.timelineEffectEditorActionButtonsContainer.visibility = 0
                        var recyclerView = timelineEditorBinding.timelineList
                        recyclerView.animate().alpha(1.0f)
                        fragment.trackAdapter.isActive = true
                        // Stops a running countdown of the voice recording button
                        var configTag = timelineEditorBinding.recordButton.timerAnimationProvider
                        if (configTag != null) {
                            var countdown: CountdownView? = (configTag as VoiceRecordTimerAnimationProvider).countdown
                            // isAnimating is cleared and the timer cancelled and dropped before the
                            // listener's onAnimationCancel is called.
                            if (countdown != null && countdown.isAnimating) {
                                countdown.isAnimating = false
                                var timer: Timer? = countdown.timer
                                if (timer != null) {
                                    timer.cancel()
                                }
                                countdown.timer = null
                                var listener: Animator.AnimatorListener? = countdown.listener
                                if (listener != null) {
                                    // The listener receives a new, unstarted ValueAnimator rather
                                    // than the animation that was running.
                                    listener.onAnimationCancel(ValueAnimator())
                                }
                            }
                        }
                        var viewArr = timelineEditorBinding.timelineEffectEditorVoiceRecordingContainer
                        viewArr.visibility = 8
                        touchRecyclerView.setEnabledTouch(true)
                        touchRecyclerView.animate().alpha(1.0f)
                        // MULTI mode is set after touch is re-enabled, undoing the disabled touch
                        // and SINGLE mode that ordinal 1 applies.
                        touchRecyclerView.setMode(TimelineMode.MULTI)
                    }

                    // Ordinal 1 prepares the recording layout. It shows the record button and
                    // voice-recording container, hides the action buttons and undo button, and
                    // locks the timeline against touch in SINGLE mode.
                    1 -> {
                        var timelineEditorBinding2: TimelineEditorBinding = fragment.binding
                        timelineEditorBinding2.playbackController.b(false)
                        var editorPlaybackControllerView2: PlaybackControllerView =
                            timelineEditorBinding2.playbackController
                        editorPlaybackControllerView2.a(false)
                        editorPlaybackControllerView2.e.a.visibility = 0
                        var button2 = timelineEditorBinding2.recordButton
                        button2.visibility = 0
                        timelineEditorBinding2.timelineEffectEditorActionButtonsContainer.visibility = 8
                        timelineEditorBinding2.voiceRecordingControllerUndoButton.visibility = 8
                        var linearLayout = timelineEditorBinding2.timelineEffectEditorVoiceRecordingContainer
                        linearLayout.visibility = 0
                        var timelineContainerView: TimelineContainerView =
                            timelineEditorBinding2.timeline
                        timelineContainerView.setEnabledTouch(false)
                        var singleView = timelineContainerView.t0.k
                        singleView.w = 0
                        singleView.x = 0
                        timelineContainerView.setMode(TimelineMode.SINGLE)
                    }

                    // Ordinal 2 hides the record button, shows the undo button and keeps timeline
                    // touch disabled. It leaves the voice-recording container, action buttons and
                    // timeline mode alone, so they keep whatever an earlier state set.
                    2 -> {
                        var timelineEditorBinding3: TimelineEditorBinding = fragment.binding
                        timelineEditorBinding3.recordButton.visibility = 8
                        timelineEditorBinding3.voiceRecordingControllerUndoButton.visibility = 0
                        var editorPlaybackControllerView3: PlaybackControllerView =
                            timelineEditorBinding3.playbackController
                        editorPlaybackControllerView3.a(true)
                        editorPlaybackControllerView3.b(true)
                        timelineEditorBinding3.timeline.setEnabledTouch(false)
                    }

                    // Ordinal 3 builds the volume parameters from the view model's video ranges
                    // and effects repository, then shows one of two volume sheets.
                    3 -> {
                        var viewModel4: MusicEditorViewModel = fragment.viewModel
                        var create: AdvancedAudioVolumeParams =
                            viewModel4.pipVolumeParamsProvider.buildParamsFromRepository(
                                viewModel4.videoRangesList,
                                viewModel4.effectsRepository
                            )
                        var videoRangeList = fragment.viewModel.videoRangesList
                        // The z1_2.r check on the video ranges picks the sheet.
                        // AdvancedAudioVolumeBottomSheet gets the whole AdvancedAudioVolumeParams, while
                        // EditVolumeFragment gets only the original volume and availability.
                        var editSegmentFragment: BaseEditorDialog =
                            if (z1_2.r(videoRangeList)) {
                                AdvancedAudioVolumeBottomSheet().apply {
                                    // The params object goes into the bundle as is, so bundleOf
                                    // throws IllegalArgumentException unless
                                    // AdvancedAudioVolumeParams is a type it supports, such as
                                    // Parcelable or Serializable.
                                    arguments = bundleOf(
                                        "EXTRA_DIALOG_HEIGHT" to 0,
                                        "EXTRA_VOLUME_PARAMS" to create
                                    )
                                }
                            } else {
                                EditVolumeFragment().apply {
                                    arguments = bundleOf(
                                        "EXTRA_VOLUME" to create.originalVolume,
                                        "EXTRA_AVAILABLE" to create.originalAvailable
                                    )
                                }
                            }
                        // Both sheet types share the tag EditVolumeBottomSheet and are shown on
                        // the fragment's child fragment manager.
                        editSegmentFragment.show(
                            fragment.childFragmentManager,
                            "EditVolumeBottomSheet"
                        )
                    }

                    else -> throw UnknownStateException()
                }
            }
        }
    }
}

/*
 * Routes values from editor observers and click listeners to one EditorV2Fragment. Each instance
 * is fixed to one branch by caseIndex and casts the incoming value to the type that branch
 * expects. Some branches push playback, timeline, viewport and duration data into views of the
 * fragment's binding. Others hand ActionItem clicks to the fragment's viewModel through onAction,
 * then open sheets, dialogs or tools for particular action subtypes. The view-state branch logs
 * each state and fills the audio and voice lists, then sets view visibility through panelBinding
 * so that one tool panel is shown for that state. No views are held here: the fragment's binding
 * is read again on every call.
 */
package app.videoeditor

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.captions2.AddCaptionsAction
import app.captions2.DeleteCaptionsAction
import app.captions2.EditorTool
import app.captions2.PlayerViewPortParams
import app.captions2.ShowCaptionsSheetAction
import app.captions2.ShowDrawSheetAction
import app.captions2.StickerModeAction
import app.captions2.StickersToolAction
import app.databinding.EditorV2Binding
import app.dispatch2.makeTintedSnackbar
import app.editor.ColorCloseAction
import app.editor.ColorPickAction
import app.editor.ColorSelectAction
import app.editor.MaskCloseAction
import app.editor.MaskPickAction
import app.editor.MaskSelectAction
import app.editor.VisualCloseAction
import app.editor.VisualPickAction
import app.editor.VisualSelectAction
import app.effects.media.GalleryMode
import app.editor5.VideoPlaylist
import app.errors.UnknownStateException
import app.gallery.host.ActionItem
import app.media3.TrackData
import app.util3.EffectUtils
import app.util4.SdkLog
import app.utils.LogConfig
import captions.CaptionsDeleteDialog
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.bumptech.glide.e_2
import editor.effects.DurationStatus
import editor.effects.EditorTimeline
import io.sentry.config.a_2

/** Routes editor callbacks (view state, timeline updates and action clicks) to the fragment, chosen by [caseIndex]. */
class EditorEventHandler(
    val editorFragment: EditorV2Fragment,
    val caseIndex: Int,
) : Function1<Any?, Unit> {

    /**
     * Runs the branch chosen by caseIndex. A value of the wrong type for that branch throws
     * ClassCastException at its cast. Any caseIndex not listed, negative or above 16, falls to the
     * else branch, which treats the value as an ActionItem.
     */
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                val isPlaying = value as Boolean
                // The boolean picks one of two drawable resources, so the play button icon follows
                // every change of the playing flag.
                val iconRes = if (isPlaying) 2131232077 else 2131232078
                editorFragment.binding.playButton.setImageResource(iconRes)
            }
            1 -> {
                val playlist = value as VideoPlaylist
                val timelineView = editorFragment.binding.timelineView
                // The whole playlist is handed to the timeline each time one arrives. No diff is
                // made here.
                timelineView.setVideoPlaylist(playlist)
            }
            2 -> {
                val positionMs = value as Long
                // One millisecond position drives both the timeline and the effects board, keeping
                // them in step while playback runs.
                editorFragment.binding.timelineView.setPlayerPosition(positionMs)
                editorFragment.binding.timelineEffectsBoardView.setPosition(positionMs)
            }
            3 -> {
                val viewPortParams = value as PlayerViewPortParams
                val binding: EditorV2Binding = editorFragment.binding
                // One viewport is applied to the pipette, the effects board and the preview board
                // so overlays line up with the video frame.
                binding.pipetteView.screenViewport = viewPortParams.viewPort
                val boardView = binding.timelineEffectsBoardView
                val viewPort = viewPortParams.viewPort
                boardView.screenViewport = viewPort
                binding.previewBoard.screenViewport = viewPort
                // After the new viewport is set, the board is moved to the player position carried
                // in the same params, so it is laid out against the new frame at the current time.
                boardView.setPosition(viewPortParams.playerPositionMs)
            }
            4 -> {
                // The playhead's activated state simply mirrors the boolean; both branches differ
                // only in the flag passed.
                val isActive = value as Boolean
                if (isActive) {
                    editorFragment.binding.timelineView.x0.playhead.setActivated(true)
                } else {
                    editorFragment.binding.timelineView.x0.playhead.setActivated(false)
                }
            }
            5 -> {
                val status = value as DurationStatus
                val timelineView = editorFragment.binding.timelineView
                val durationMs = status.durationMs
                val isValid = status.isValid
                // Starts empty, so a missing formatter or a null result from formatDuration still
                // produces the text " / " with no number after it.
                var formattedDuration = ""
                val durationFormatter = timelineView.b0
                if (durationFormatter != null) {
                    val text = durationFormatter.formatDuration(durationMs)
                    if (text != null) {
                        formattedDuration = text
                    }
                }
                val durationView = timelineView.x0.durationText
                durationView.setText(" / " + formattedDuration)
                // Validity only changes the colour: one colour resource is used when
                // status.isValid is true and another otherwise. The duration text is set the same
                // way in both cases.
                if (isValid) {
                    durationView.setTextColor(durationView.resources.getColor(2131100590))
                } else {
                    durationView.setTextColor(durationView.resources.getColor(2131100655))
                }
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val items = value as List<ActionItem>?
                editorFragment.effectsAdapter.submitList(items)
            }
            7 -> {
                val action = value as ActionItem
                // onAction runs first for every action, before the type checks, so the viewModel
                // sees each click before any mode change or snackbar.
                editorFragment.viewModel.onAction(action)
                if (action is StickersToolAction) {
                    // A stickers click while the STICKERS tool is already selected leaves sticker
                    // mode. Otherwise the tool selection is cleared to null and a snackbar with a
                    // fixed string resource is shown on the editing parent view, and sticker mode
                    // is not entered.
                    if (editorFragment.viewModel.isToolSelected(EditorTool.STICKERS)) {
                        editorFragment.setStickerMode(false)
                    } else {
                        editorFragment.viewModel.selectTool(null)
                        val parentView = editorFragment.binding.videoEditingParentView
                        val text = editorFragment.getString(2131952286)
                        makeTintedSnackbar(parentView, text)
                    }
                } else if (action is StickerModeAction) {
                    // A StickerModeAction always enters sticker mode, with no check of the
                    // selected tool.
                    editorFragment.setStickerMode(true)
                }
            }
            8 -> {
                val timeline = value as EditorTimeline?
                if (timeline != null) {
                    val effects = timeline.timelineEffects
                    val message = "handleTimelineContent count = $timeline"
                    val binding: EditorV2Binding = editorFragment.binding
                    val boardView = binding.timelineEffectsBoardView
                    val timelineView = binding.timelineView
                    // The board receives the overlay set built from the effects. The effects
                    // timeline below gets the raw effects list.
                    val overlaySet = EffectUtils.collectOverlaySet(effects)
                    val captionsSheet = editorFragment.findFragment("CaptionsBottomSheet")
                    // The playhead position is only passed while the captions sheet is not shown.
                    boardView.setEffects(
                        overlaySet,
                        if (captionsSheet == null || !captionsSheet.isVisible) editorFragment.viewModel.currentPosition else null
                    )
                    // The count goes to the timeline view before the effects container is updated.
                    timelineView.setTimelineCount(timeline.timelineCount)
                    val durationHelper = timeline.durationHelper
                    val effectsContainer = timelineView.binding.effectsTimeline
                    effectsContainer.timelineEffects = effects
                    // A null durationHelper keeps the container's previous helper instead of
                    // clearing it.
                    if (durationHelper != null) {
                        effectsContainer.durationHelper = durationHelper
                    }
                    val selectionUpdater = effectsContainer.updateRunnable
                    // Removing before posting keeps at most one pending update. If three timelines
                    // arrive before the queue runs, the runnable runs once, after the last effects
                    // and helper are in place.
                    effectsContainer.removeCallbacks(selectionUpdater)
                    effectsContainer.post(selectionUpdater)
                }
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val uris = value as List<Uri>?
                val resultHandler = editorFragment.galleryResultHandler
                // Nothing happens while galleryResultHandler is null. A null URI list becomes an
                // empty list, and the handler must be a WelveFenActivity or the cast throws.
                if (resultHandler != null) {
                    // The selected URIs reach N with an empty Bundle and the ADD_TO_VIDEO_EDITING
                    // mode.
                    val mode: GalleryMode = GalleryMode.ADD_TO_VIDEO_EDITING
                    val selectedUris = uris ?: emptyList()
                    val bundle: Bundle = Bundle.EMPTY
                    (resultHandler as WelveFenActivity).N(bundle, selectedUris, mode)
                }
            }
            10 -> {
                // The screen state is a PreviewState or an EditAction.
                val state = value
                val message = "Received view state = $state"
                // Every state goes to Log.d, and also to SdkLog when LogConfig.logger is set.
                Log.d("VEV2EditorFragment", message)
                if (LogConfig.logger != null) {
                    SdkLog.log("VEV2EditorFragment", message)
                }
                // The audio and voice adapters are filled before the early return below, so their
                // lists update even for states that leave the panels unchanged.
                if (state is EditAudioAction) {
                    editorFragment.audioActionsAdapter.submitList(state.actions)
                    // Only an enabled audio state opens the adjust screen. It needs a music
                    // effect: with music null, a warning goes to Log.w and to SdkLog when a logger
                    // is set, and the state stays enabled.
                    if (state.enabled) {
                        val music = state.music
                        if (music == null) {
                            Log.w("VEV2EditorFragment", "Cannot adjust track: no effect!", null)
                            if (LogConfig.logger != null) {
                                SdkLog.log("VEV2EditorFragment", "Cannot adjust track: no effect!")
                            }
                        } else {
                            val audioHost = editorFragment.audioAdjustHost
                            // Without an audioAdjustHost nothing is opened and the screen state is
                            // not replaced, so enabled stays true.
                            if (audioHost != null) {
                                val uuid = music.uuid
                                (audioHost as WelveFenActivity).V(uuid, false)
                                // Opened once: the state kept for the editor's next view shows the audio actions only.
                                editorFragment.viewModel.screenState.value = state.copy(enabled = false)
                            }
                        }
                    }
                } else if (state is EditVoiceAction) {
                    editorFragment.voiceActionsAdapter.submitList(state.actions)
                }

                // The volume sheet's state and the main screen's (EditorState, but the draw list's) leave the panels as they are.
                if (state == PreviewState.VOLUME || state is EditorState && state != EditDrawAction.DEFAULT) return
                // Panels change only while panelBinding exists. With it null, this branch does no
                // more than log and fill the adapters above.
                val presenter = editorFragment.panelBinding
                if (presenter != null) {
                    val binding = presenter.binding as EditorV2Binding
                    val stateMessage = "handleViewState = " + state!!
                    // Each branch matches one state. Most call resetPanels first, then show that
                    // state's own views with setVisibility(0) and hide effectsRecyclerView with
                    // setVisibility(4), which in Android hides a view but keeps its layout space.
                    if (state == PreviewState.DEFAULT) {
                        // DEFAULT returns to the main screen: playback stops, panels reset, the
                        // edit text group is hidden, and the board, effects list, play button,
                        // preview button, timeline and both panel views are shown with controls
                        // enabled.
                        presenter.setPlaying(false)
                        presenter.resetPanels()
                        val timelineView = binding.timelineView
                        val panel = binding.panel
                        binding.effectsBack.setVisibility(4)
                        binding.editTextGroup.setVisibility(4)
                        binding.timelineEffectsBoardView.setVisibility(0)
                        binding.effectsRecyclerView.setVisibility(0)
                        binding.playButton.setVisibility(0)
                        (panel.primary as AppCompatImageView).setVisibility(0)
                        presenter.setControlsEnabled(true)
                        binding.previewButton.setVisibility(0)
                        timelineView.setVisibility(0)
                        (panel.secondary as TextView).setVisibility(0)
                        timelineView.l(true)
                        // Focus moves to focusView before the keyboard is hidden from the edit
                        // field's window token, so the edit field is no longer focused.
                        binding.focusView.requestFocus()
                        val context = binding.root.context
                        val inputMethodManager = a_2.v(context)
                        val editTextView = binding.editTextView
                        inputMethodManager.hideSoftInputFromWindow(editTextView.windowToken, 0)
                        // Emptying the field matters to the EditTextAction branch, which restores
                        // textToEdit only into an empty field.
                        editTextView.setText("")
                    } else if (state == PreviewState.STICKERS) {
                        presenter.resetPanels()
                        binding.effectsBack.setVisibility(0)
                        binding.stickersRecyclerView.setVisibility(0)
                        binding.effectsRecyclerView.setVisibility(4)
                    } else if (state == PreviewState.TRIMMER) {
                        presenter.resetPanels()
                        val timelineView = binding.timelineView
                        val panel = binding.panel
                        timelineView.l(true)
                        (panel.secondary as TextView).setVisibility(0)
                        (panel.primary as AppCompatImageView).setVisibility(0)
                        binding.previewButton.setVisibility(0)
                        binding.effectsBack.setVisibility(0)
                        binding.trimmerActionsRecyclerView.setVisibility(0)
                        binding.effectsRecyclerView.setVisibility(4)
                    } else if (state == PreviewState.PROCESSING) {
                        (binding.panel.primary as AppCompatImageView).setVisibility(4)
                        binding.previewButton.setVisibility(4)
                        (binding.panel.secondary as TextView).setVisibility(4)
                        binding.timelineView.l(false)
                        presenter.setProcessing(true)
                    } else if (state == PreviewState.TEXT_EFFECTS) {
                        // TEXT_EFFECTS shows the text effects list with the playback controls, and
                        // then clears and unfocuses the edit field as DEFAULT does.
                        presenter.resetPanels()
                        val editTextGroup = binding.editTextGroup
                        val panel = binding.panel
                        editTextGroup.setVisibility(4)
                        binding.effectsRecyclerView.setVisibility(4)
                        binding.timelineEffectsBoardView.setVisibility(0)
                        binding.effectsBack.setVisibility(0)
                        binding.textEffectsRecyclerView.setVisibility(0)
                        (panel.secondary as TextView).setVisibility(0)
                        (panel.primary as AppCompatImageView).setVisibility(0)
                        binding.timelineView.setVisibility(0)
                        binding.playButton.setVisibility(0)
                        binding.previewButton.setVisibility(0)
                        binding.focusView.requestFocus()
                        val context = binding.root.context
                        val inputMethodManager = a_2.v(context)
                        val editTextView = binding.editTextView
                        inputMethodManager.hideSoftInputFromWindow(editTextView.windowToken, 0)
                        editTextView.setText("")
                    } else if (state is EditTextAction) {
                        val textActionsView = binding.textActionsView
                        val panel = binding.panel
                        val editTextView = binding.editTextView
                        // Editing text hides every playback, panel and timeline view and disables
                        // the controls, leaving the base edit text group as the visible input.
                        // resetPanels is not called, so other panels keep their visibility.
                        binding.effectsRecyclerView.setVisibility(4)
                        binding.timelineEffectsBoardView.setVisibility(4)
                        (panel.secondary as TextView).setVisibility(4)
                        binding.playButton.setVisibility(4)
                        (panel.primary as AppCompatImageView).setVisibility(4)
                        presenter.setControlsEnabled(false)
                        binding.previewButton.setVisibility(4)
                        binding.timelineView.setVisibility(4)
                        binding.baseEditTextGroup.setVisibility(0)
                        // The field's Done, which places the typed text (the other states' resetPanels hide it).
                        binding.doneText.setVisibility(0)
                        val textToEdit = state.textToEdit
                        // Restore the edited text only when the field is still empty.
                        if (textToEdit != null && editTextView.text.toString().length == 0) {
                            editTextView.setText(textToEdit.text)
                            // The cursor goes to the end of the restored text; restoring "Hello"
                            // puts the selection at index 5.
                            editTextView.setSelection(editTextView.length())
                            val actionsState = textToEdit.actionsState
                            // Alignment and background fill are copied from the saved actions
                            // state into the text actions view.
                            textActionsView.currentTextAlignment = actionsState.alignment
                            textActionsView.textFillBackground = actionsState.fillBackground
                            // The options are already checked in the text repository; the lists
                            // are brought to the checked colour and typeface.
                            binding.textColorsRecyclerView.scrollToPosition(actionsState.selectedColorIndex)
                            binding.textTypefacesRecyclerView.scrollToPosition(actionsState.selectedTypefaceIndex)
                        }

                        val keyboardTarget = binding.editTextView
                        val context = binding.root.context
                        // The edit field gets focus every time this state arrives, even when no
                        // text was restored.
                        keyboardTarget.requestFocus()
                        with(e_2) { keyboardTarget.n(a_2.v(context)) }
                    } else if (state == PreviewState.CAPTIONS_ENTERING) {
                        // CAPTIONS_ENTERING does not call resetPanels. It only hides the effects
                        // list and turns captions mode on.
                        binding.effectsRecyclerView.setVisibility(4)
                        presenter.setCaptionsMode(true)
                    } else if (state == PreviewState.CAPTIONS) {
                        // CAPTIONS resets the panels and turns captions mode off before showing
                        // the captions list with the back button.
                        presenter.resetPanels()
                        binding.effectsRecyclerView.setVisibility(4)
                        binding.effectsBack.setVisibility(0)
                        presenter.setCaptionsMode(false)
                        binding.captionsRecyclerView.setVisibility(0)
                    } else if (state is EditAudioAction) {
                        // The audio panel shows the preview controls and the audio actions list.
                        // That list was already filled before the early return.
                        presenter.resetPanels()
                        (binding.panel.primary as AppCompatImageView).setVisibility(0)
                        binding.previewButton.setVisibility(0)
                        binding.effectsBack.setVisibility(0)
                        (binding.panel.secondary as TextView).setVisibility(0)
                        binding.audioActionsRecyclerView.setVisibility(0)
                        binding.effectsRecyclerView.setVisibility(4)
                        binding.timelineView.l(true)
                    } else if (state is EditVoiceAction) {
                        // The voice panel mirrors the audio panel, using the voice actions list
                        // that was filled earlier.
                        presenter.resetPanels()
                        (binding.panel.primary as AppCompatImageView).setVisibility(0)
                        binding.previewButton.setVisibility(0)
                        binding.effectsBack.setVisibility(0)
                        (binding.panel.secondary as TextView).setVisibility(0)
                        binding.voiceActionsRecyclerView.setVisibility(0)
                        binding.effectsRecyclerView.setVisibility(4)
                        binding.timelineView.l(true)
                    } else if (state == PreviewState.VOICE_RECORD) {
                        // VOICE_RECORD does not call resetPanels. It hides the audio and voice
                        // lists and both panel views, shows the record button, and passes false to
                        // the timeline's l.
                        val panel = binding.panel
                        binding.effectsBack.setVisibility(0)
                        binding.effectsRecyclerView.setVisibility(4)
                        binding.audioActionsRecyclerView.setVisibility(4)
                        binding.voiceActionsRecyclerView.setVisibility(4)
                        (panel.primary as AppCompatImageView).setVisibility(4)
                        (panel.secondary as TextView).setVisibility(4)
                        binding.voiceRecordButton.setVisibility(0)
                        binding.timelineView.l(false)
                    } else if (state !is EditIdleAction && state !is EditResetAction && state !is EditDismissAction && state !is AddTransitionAction) {
                        // Colour, visual and mask edits share one layout: the effect types list is
                        // shown, and the state's replace flag is passed to showEffectTypes.
                        if (state is EditColorAction) {
                            presenter.resetPanels()
                            binding.effectsRecyclerView.setVisibility(4)
                            binding.effectsBack.setVisibility(0)
                            binding.effectTypesRecyclerView.setVisibility(0)
                            presenter.showEffectTypes(state.replace)
                        } else if (state is EditVisualAction) {
                            presenter.resetPanels()
                            binding.effectsRecyclerView.setVisibility(4)
                            binding.effectsBack.setVisibility(0)
                            binding.effectTypesRecyclerView.setVisibility(0)
                            presenter.showEffectTypes(state.replace)
                        } else if (state is EditMaskAction) {
                            presenter.resetPanels()
                            binding.effectsRecyclerView.setVisibility(4)
                            binding.effectsBack.setVisibility(0)
                            binding.effectTypesRecyclerView.setVisibility(0)
                            presenter.showEffectTypes(state.replace)
                        } else if (state == PreviewState.PIXELATION) {
                            presenter.resetPanels()
                            val panel = binding.panel
                            binding.effectsRecyclerView.setVisibility(4)
                            binding.pixelationRecyclerView.setVisibility(0)
                            binding.effectsBack.setVisibility(0)
                            (panel.primary as AppCompatImageView).setVisibility(0)
                            (panel.secondary as TextView).setVisibility(0)
                            binding.previewButton.setVisibility(0)
                            binding.timelineView.l(true)
                        } else {
                            // Anything left must be EditDrawAction.DEFAULT. Any other state throws
                            // UnknownStateException(0), after the log line and the adapter updates
                            // above have already run.
                            if (state != EditDrawAction.DEFAULT) {
                                throw UnknownStateException(0)
                            }

                            presenter.resetPanels()
                            binding.effectsRecyclerView.setVisibility(4)
                            binding.drawEffectsRecyclerView.setVisibility(0)
                            binding.effectsBack.setVisibility(0)
                            // The draw effects list is shown, then showDrawSheet is called with
                            // true and false.
                            presenter.showDrawSheet(true, false)
                        }
                    } else {
                        // Resetting with nothing shown leaves the panels hidden for these action
                        // states.
                        presenter.resetPanels()
                    }
                }
            }
            11 -> {
                val action = value as ActionItem
                // Only forwards the click to the viewModel; this branch adds nothing after
                // onAction.
                editorFragment.viewModel.onAction(action)
            }
            12 -> {
                val enabled = value as Boolean?
                val presenter = editorFragment.panelBinding
                if (presenter != null) {
                    // The value is asserted non-null only once panelBinding exists. The flag sets
                    // the presenter's playing state and picks one of two record-button icons.
                    val isRecording = enabled!!
                    presenter.setPlaying(isRecording)
                    val iconRes = if (isRecording) 2131232131 else 2131232130
                    (presenter.binding as EditorV2Binding).voiceRecordButton.setImageResource(iconRes)
                }
            }
            13 -> {
                val trackData = value as TrackData
                // The track result goes straight to the fragment's onResult.
                editorFragment.onResult(trackData)
            }
            14 -> {
                val action = value as ActionItem
                // Select and pick actions both call applyTool with their family's tool (COLORS,
                // VISUAL or MASKS) and the action itself. Close actions of every family call
                // closeTool. Other action types get only onAction.
                editorFragment.viewModel.onAction(action)
                if (action is ColorSelectAction) {
                    editorFragment.viewModel.applyTool(EditorTool.COLORS, action)
                } else if (action is ColorPickAction) {
                    editorFragment.viewModel.applyTool(EditorTool.COLORS, action)
                } else if (action is ColorCloseAction) {
                    editorFragment.viewModel.closeTool()
                } else if (action is VisualSelectAction) {
                    editorFragment.viewModel.applyTool(EditorTool.VISUAL, action)
                } else if (action is VisualPickAction) {
                    editorFragment.viewModel.applyTool(EditorTool.VISUAL, action)
                } else if (action is VisualCloseAction) {
                    editorFragment.viewModel.closeTool()
                } else if (action is MaskSelectAction) {
                    editorFragment.viewModel.applyTool(EditorTool.MASKS, action)
                } else if (action is MaskPickAction) {
                    editorFragment.viewModel.applyTool(EditorTool.MASKS, action)
                } else if (action is MaskCloseAction) {
                    editorFragment.viewModel.closeTool()
                }
            }
            15 -> {
                val action = value as ActionItem
                // Add and show-sheet clicks call fragment methods. Delete shows a new
                // CaptionsDeleteDialog in the child fragment manager under the tag
                // "CaptionsDeleteDialog".
                editorFragment.viewModel.onAction(action)
                if (action is AddCaptionsAction) {
                    editorFragment.onAddCaptionsClicked()
                } else if (action is ShowCaptionsSheetAction) {
                    editorFragment.showCaptionsBottomSheet()
                } else if (action is DeleteCaptionsAction) {
                    CaptionsDeleteDialog().show(editorFragment.childFragmentManager, "CaptionsDeleteDialog")
                }
            }
            16 -> {
                val action = value as ActionItem
                // Like case 11, this branch only forwards the action to onAction.
                editorFragment.viewModel.onAction(action)
            }
            else -> {
                val action = value as ActionItem
                // Every action reaching the else branch goes to onAction. Only ShowDrawSheetAction
                // then opens the draw bottom sheet.
                editorFragment.viewModel.onAction(action)
                if (action is ShowDrawSheetAction) {
                    editorFragment.showDrawBottomSheet()
                }
            }
        }
    }
}

/** Opens the adjust-audio screen for the music effect [audioUuid] (V: the activity's shortened name). */
private fun WelveFenActivity.V(audioUuid: android.os.ParcelUuid, isEdit: Boolean) = openAdjustAudio(audioUuid, isEdit)

/*
 * Handles clicks on the captions bottom sheet, with `actionId` fixed per listener choosing the
 * action. Every branch works through the sheet's captions view model: it toggles playback, moves
 * the sheet into the loading or style-editing state, confirms whatever the sheet is doing, opens
 * the editing sheet, asks to delete all captions, or restarts captions. The confirm action (3)
 * reads bottomSheetState at click time, so its effect depends on which earlier action set that
 * state. Style editing (2) records initialCaptionsStyle, and confirm compares against it to decide
 * whether styles get rewritten.
 */
package app.videoeditor

import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import app.captions.language.CaptionsSourceDefault
import app.captions.language.CaptionsSourceKind
import app.captions.model.CaptionsBottomSheetState
import app.captions.model.CaptionsInProgress
import app.captions.model.CaptionsLoading
import app.captions.model.CaptionsStyleEditing
import app.captions.model.CaptionsSheetHidden
import app.captions.model.CaptionsStyle
import app.gallery.host.OnceValue
import app.gallery.host.TextAlignment
import app.util4.SdkLog
import app.utils.LogConfig
import com.bumptech.glide.w
import com.google.android.gms.internal.measurement.x1_2
import editor.captions.CaptionEffect
import editor.captions.captionData
import app.captions2.restartCaptions
import editor.effects.CaptionsAction
import editor.effects.CaptionsStateHandler
import editor.effects.EditorSnapshot
import editor.effects.UndoRedoAction
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

internal class EditorClickListener(
    private val fragment: CaptionsBottomSheet,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                // Toggle playback
                with(fragment) {
                    val playback = viewModel.videoPlayerHelper
                    // Plays when playingState is false or still null, and pauses only when it is
                    // true.
                    playback.setPlaying(playback.playingState.value != true, false)
                }
            }
            1 -> {
                // Action 3 later reads this loading state to choose an in-progress state and a
                // language.
                with(fragment) { viewModel.onBottomSheetStateChanged(CaptionsLoading) }
            }
            2 -> {
                with(fragment) {
                    viewModel.onBottomSheetStateChanged(CaptionsStyleEditing)
                    viewModel.playCaptions(false)
                    val captionsViewModel = viewModel
                    // Takes the first timeline effect passing x1_2.a0 and falls back to the first
                    // of v1Captions(). If both are empty, the style is not updated from a caption.
                    val captionEffect = captionsViewModel.effectsManager.getTimelineEffects(true)
                        .firstOrNull { x1_2.a0(it) } ?: v1Captions().firstOrNull()
                    if (captionEffect != null) {
                        // The cast throws if the found effect is not a CaptionEffect.
                        val data = (captionEffect as CaptionEffect).captionData
                        captionsViewModel.selectCaption(data.id)
                        val alignment = TextAlignment.fromValue(data.alignment)
                        val backgroundEnabled = data.backgroundEnabled
                        val fontName = data.fontName
                        // With its background on, a caption gives the style its background color,
                        // otherwise its text color. For example, backgroundEnabled true with a red
                        // background and white text gives red.
                        val color = if (backgroundEnabled) data.backgroundColor else data.textColor
                        captionsViewModel.updateStyleFromCaption(
                            CaptionsStyle(alignment, fontName, backgroundEnabled, color, data.id)
                        )
                    }
                    // Remember the style the editing started with
                    val styledViewModel = viewModel
                    val style = getCurrentCaptionsStyle()
                    // Action 3 compares against this baseline, and an equal style at confirm skips
                    // updateAllStyles and applyStyle.
                    styledViewModel.initialCaptionsStyle = style
                    // Re-selects from the timeline only, without the v1Captions fallback, so a
                    // fallback caption chosen above stays selected when nothing passes x1_2.a0.
                    val firstCaption = styledViewModel.effectsManager.getTimelineEffects(true)
                        .firstOrNull { x1_2.a0(it) }
                    if (firstCaption != null) {
                        styledViewModel.selectCaption((firstCaption as CaptionEffect).captionData.id)
                    }
                    showColorPicker(false)
                    showTextStyles(false)
                    showTypefaces(true)
                }
            }
            3 -> {
                with(fragment) {
                    val state = viewModel.bottomSheetState.value
                    // Stays hidden unless the loading branch picks otherwise. The style-editing
                    // branch passes this hidden value on.
                    var nextState: CaptionsBottomSheetState = CaptionsSheetHidden
                    if (state is CaptionsLoading) {
                        val captionsViewModel = viewModel
                        val selectedLanguage = captionsViewModel.selectedLanguage
                        val bottomSheetState = captionsViewModel.bottomSheetState
                        // A Primary or Secondary source gives the full in-progress state and
                        // CaptionsSourceDefault the basic one. Any other source leaves the state
                        // hidden.
                        if (captionsViewModel.captionsSource != CaptionsSourceKind.Primary &&
                            captionsViewModel.captionsSource != CaptionsSourceKind.Secondary
                        ) {
                            if (captionsViewModel.captionsSource == CaptionsSourceDefault) {
                                nextState = CaptionsInProgress.Basic
                            }
                        } else {
                            nextState = CaptionsInProgress.Full
                        }
                        // Written straight to bottomSheetState rather than through
                        // onBottomSheetStateChanged, and this path does not dismiss the sheet.
                        bottomSheetState.value = nextState
                        val languages = captionsViewModel.languageItems.value
                        if (languages != null) {
                            // Only the first selected language item counts. A null list or no
                            // selection leaves the language and captions unchanged.
                            val selected = languages.firstOrNull { it.isSelected }
                            if (selected != null) {
                                val language = selected.language
                                // Captions restart only on a real change. Re-confirming the same
                                // language sets nothing and launches nothing.
                                if (selectedLanguage.value != language) {
                                    selectedLanguage.value = language
                                    val message = "Language changed to = $language"
                                    Log.d("CaptionsVM", message)
                                    if (LogConfig.remoteLogger != null) {
                                        SdkLog.log("CaptionsVM", message)
                                    }
                                    // Runs in the view model's scope, apart from the sheet's
                                    // lifecycle, and passes false where the last action passes
                                    // true.
                                    captionsViewModel.viewModelScope.launch {
                                        captionsViewModel.restartCaptions(false)
                                    }
                                }
                            }
                        }
                    } else if (state is CaptionsStyleEditing) {
                        val captionsViewModel = viewModel
                        val style = getCurrentCaptionsStyle()
                        // Rewrites styles only when the current style differs from the one
                        // recorded by action 2. Both the view model's styles and the repository's
                        // captions then get the new style.
                        if (style != captionsViewModel.initialCaptionsStyle) {
                            captionsViewModel.updateAllStyles(style)
                            captionsViewModel.captionsRepository.applyStyle(
                                captionsViewModel.effectsManager.getCaptions(),
                                style
                            )
                        }
                        viewModel.onBottomSheetStateChanged(nextState)
                        dialog?.dismiss()
                    } else {
                        val captionsViewModel = viewModel
                        val repository = captionsViewModel.captionsRepository
                        val captions = captionsViewModel.captions
                        val repositoryEffects = repository.effectsManager
                        // When x1_2.B0 returns true for the view model's captions against the
                        // repository's current ones, nothing is applied and only the log is
                        // written.
                        if (x1_2.B0(captions, repositoryEffects.getCaptions())) {
                            Log.d("CaptionsEffectsRepository", "No caption changes found")
                            if (LogConfig.remoteLogger != null) {
                                SdkLog.log("CaptionsEffectsRepository", "No caption changes found")
                            }
                        } else {
                            Log.d("CaptionsEffectsRepository", "Apply caption changes!")
                            if (LogConfig.remoteLogger != null) {
                                SdkLog.log("CaptionsEffectsRepository", "Apply caption changes!")
                            }
                            // Pairs the repository's captions before the change with the edited
                            // list. The two CaptionsStateHandler instances below share the
                            // repository and differ only by kind, 0 and 1.
                            val snapshot = EditorSnapshot(
                                previousCaptions = repositoryEffects.getCaptions(),
                                captions = captions
                            )
                            repository.applyChange(
                                UndoRedoAction(
                                    snapshot,
                                    CaptionsStateHandler(repository, 0),
                                    CaptionsStateHandler(repository, 1)
                                )
                            )
                        }
                        // Without a callback, the editor is left alone but the sheet still
                        // dismisses. A callback other than EditorV2Fragment makes the cast throw.
                        val host = callback
                        if (host != null) {
                            val editorFragment = host as EditorV2Fragment
                            editorFragment.activeSheet?.setShown(false)
                            val editorViewModel = editorFragment.viewModel
                            val editorEffects = editorViewModel.effectsManager
                            Log.d("VEV2VM", "onEditCaptions")
                            if (LogConfig.remoteLogger != null) {
                                SdkLog.log("VEV2VM", "onEditCaptions")
                            }
                            editorViewModel.editorMode.value = EditorMode.CAPTIONS
                            // Select the earliest caption on the timeline
                            val earliestCaption = editorEffects.getTimelineEffects()
                                .filter { x1_2.a0(it) }
                                .minByOrNull { it.startOnTimelineMs }
                            // The smallest startOnTimelineMs wins, and ties keep the first. For
                            // example, starts of 4000, 1200 and 1200 pick the first 1200. If
                            // nothing matches, nothing is selected.
                            if (earliestCaption != null) {
                                editorEffects.select(earliestCaption, true)
                            }
                            // Runs after the mode change and the selection.
                            editorViewModel.refreshEditorState()
                        }
                        dialog?.dismiss()
                    }
                }
            }
            4 -> {
                fragment.applyCaptions()
            }
            5 -> {
                with(fragment) {
                    viewModel.playCaptions(false)
                    // Playback pauses first. The sheet goes beside this one, over the editor,
                    // whose captions view model it shares.
                    CaptionsEditingBottomSheet()
                        .show(parentFragmentManager, "CaptionsV2BottomSheet")
                }
            }
            6 -> {
                with(fragment) {
                    // The context goes in a WeakReference, so the provider does not keep it alive.
                    // The delete-all action carries a CaptionsLayoutProvider of kind 8 as
                    // afterClear.
                    viewModel.confirmationDialogProvider.w(
                        dialogContextProvider = WeakReference(requireContext()),
                        fragmentManager = childFragmentManager,
                        action = CaptionsAction.DELETE_ALL_CAPTIONS,
                        afterClear = CaptionsLayoutProvider(this, 8)
                    )
                }
            }
            else -> {
                with(fragment) {
                    val captionsViewModel = viewModel
                    // With captions present, they restart with true. With none, a closeEvent is
                    // posted instead.
                    if (captionsViewModel.hasCaptions) {
                        captionsViewModel.viewModelScope.launch {
                            captionsViewModel.restartCaptions(true)
                        }
                    } else {
                        captionsViewModel.closeEvent.value = OnceValue(Unit)
                    }
                }
            }
        }
    }
}

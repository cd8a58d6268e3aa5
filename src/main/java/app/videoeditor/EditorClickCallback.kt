/*
 * EditorClickCallback routes several editor callbacks through one two-argument function, with kind
 * fixed at construction choosing the branch and p1 and p2 cast to the types that branch expects.
 * Kind 0 handles a tool click on an anchor view: it records the tool on the view model, then acts
 * only when the preview is READY and no popup is showing. Kinds 1 and 2 forward undo/redo flags
 * and transition data, kind 3 adds the preview fragment, and any other kind rebinds the surface
 * and hands a draft to the activity.
 */
package app.videoeditor

import android.util.Log
import android.view.View
import app.garnerex.DelegatedAction
import app.captions2.EditorTool
import app.captions2.PopupFactory
import app.dispatch2.makeTintedSnackbar
import app.license.License
import app.media3.Draft
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.google.android.gms.internal.measurement.Z1_2
import transition.TransitionData

// One class serves several editor callbacks; kind picks which one runs.
class EditorClickCallback(private val fragment: EditorV2Fragment, private val kind: Int) : Function2<Any?, Any?, Any> {
    /**
     * The arguments are cast without checks, so passing the wrong types for a given kind throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val fragment = fragment
        when (kind) {
            0 -> {
                val anchor = p1 as View
                val tool = p2 as EditorTool
                // The tool is recorded before the ready check, so it is kept even when the click
                // is ignored; branches that cannot open their tool reset it to null.
                fragment.viewModel.setSelectedTool(tool)
                // isHidden is true when there is no popup or it is not showing, so an open popup
                // blocks every click below.
                val isHidden = fragment.popupWindow?.isShowing != true
                Log.d("VEV2EditorFragment", "Click on effect type = $tool, popup hidden = $isHidden")
                // Log.d runs on every click; the SDK logger is used only when MAIN_LOGGER is set.
                if (LogConfig.MAIN_LOGGER != null) SdkLog.log("VEV2EditorFragment", "Click on effect type = $tool, popup hidden = $isHidden")

                // Clicks are handled only while the editor is ready and no popup is shown
                if (fragment.viewModel.editorStateLive.value == PreviewState.READY && isHidden) {
                    val state = fragment.viewModel

                    // Branching on ordinal ties each case to the declaration order of EditorTool,
                    // so reordering its constants changes which branch runs.
                    when (tool.ordinal) {
                        // The sound tool sets the clips' own volume in the volume sheet.
                        13 -> fragment.showVolumeBottomSheet(true)
                        // Music opens only through runIfFeatureAllowed, which is given the
                        // fragment and the clicked tool.
                        1 -> fragment.runIfFeatureAllowed(EditorTool.MUSIC, DelegatedAction(5, fragment, tool))
                        2 -> {
                            // The licence decides between a choice popup and opening the text tool
                            // directly.
                            val hasClosedCaptions = (state.lazyDisplayConfig.getValue() as License).supportsClosedCaptions
                            if (hasClosedCaptions) {
                                // The popup is stored in popupWindow so the isHidden check ignores
                                // further clicks while it is open; each of its two actions runs a
                                // fragment action of kind 5 or 6.
                                fragment.popupWindow = PopupFactory.createPopup(fragment.resources, fragment.requireActivity().layoutInflater, 2131951666, 2131232068, 2131951665, 2131232040, { EditorActionFunction0(fragment, 5)() }, { EditorActionFunction0(fragment, 6)() })
                                fragment.popupWindow?.showAsDropDown(anchor)
                                val popupWindow = fragment.popupWindow
                                if (popupWindow != null) {
                                    // The dismiss listener is attached after the popup is shown,
                                    // and only if it still exists.
                                    popupWindow.setOnDismissListener(DismissListener(fragment, 0))
                                }
                            } else {
                                if (fragment.viewModel.canOpenTool(EditorTool.TEXT)) {
                                    val viewModel = fragment.viewModel
                                    val tool = EditorTool.TEXT
                                    viewModel.openTool(tool)
                                    // Text editing starts only after the text tool has been
                                    // opened.
                                    viewModel.startTextEditing()
                                } else {
                                    fragment.viewModel.setSelectedTool(null)
                                    // Every refused tool shows the same snackbar after clearing
                                    // the selection.
                                    makeTintedSnackbar(fragment.binding.videoEditingParentView, fragment.getString(2131952286))
                                }
                            }
                        }
                        3 -> {
                            if (fragment.viewModel.canOpenTool(EditorTool.STICKERS)) {
                                fragment.viewModel.openTool(tool)
                                // stickerMode is cleared after the sticker tool opens.
                                fragment.stickerMode = false
                            } else {
                                fragment.viewModel.setSelectedTool(null)
                                makeTintedSnackbar(fragment.binding.videoEditingParentView, fragment.getString(2131952286))
                            }
                        }
                        4 -> {
                            // Ordinals 4, 5 and 6 all go through openEffectTool with the clicked
                            // tool.
                            fragment.viewModel.openEffectTool(tool)
                        }
                        5 -> {
                            fragment.viewModel.openEffectTool(tool)
                        }
                        6 -> {
                            fragment.viewModel.openEffectTool(tool)
                        }
                        // Pixelation is gated like music but is given the anchor view instead of
                        // the tool.
                        7 -> fragment.runIfFeatureAllowed(EditorTool.PIXELATION, DelegatedAction(6, fragment, anchor))
                        8 -> {
                            if (fragment.viewModel.canOpenTool(EditorTool.DRAW)) {
                                fragment.viewModel.openTool(tool)
                                // The draw sheet is shown only after the draw tool has opened.
                                fragment.showDrawBottomSheet()
                            } else {
                                fragment.viewModel.setSelectedTool(null)
                                makeTintedSnackbar(fragment.binding.videoEditingParentView, fragment.getString(2131952286))
                            }
                        }
                        else -> {
                            // Any other ordinal, including 0, opens the tool without a canOpenTool
                            // check.
                            state.openTool(tool)
                        }
                    }
                }
            }
            1->{
                // Nothing happens when there is no draw sheet.
                val booleanValue = p1 as Boolean; val booleanValue2 = p2 as Boolean; fragment.getDrawSheet()?.updateRedoUndo(booleanValue, booleanValue2)
            }
            2->{
                // Nothing happens when panelBinding is null.
                val transitionData = p1 as TransitionData; val booleanValue = p2 as Boolean; fragment.panelBinding?.applyTransition(transitionData, booleanValue)
            }
            // The editor action callback is assumed to be a WelveFenActivity, and the preview
            // fragment is added through its fragment manager.
            3->{fragment.editorActionCallback?.let { h -> val act = h as WelveFenActivity; val fm = act.supportFragmentManager; Z1_2.K(fm, VideoPreviewFragment(), "VEV2PreviewFragment", 2131363137, false) }}
            else->{
                // The surface is rebound first; the draft and flag then reach the activity as
                // R(draft, flag), the reverse of the callback's argument order.
                val booleanValue = p1 as Boolean; val jsonLike = p2 as Draft; fragment.viewModel.bindSurface(fragment.binding.surfaceView.holder, false); fragment.editorActionCallback?.let { h -> (h as WelveFenActivity).R(jsonLike, booleanValue) }
            }
        }
        // Unit is returned for every kind, including clicks that were ignored.
        return Unit
    }
}

/** The activity takes the saved [draft] (R: its shortened name); with [draftsOff] it closes the editor. */
private fun WelveFenActivity.R(draft: Draft?, draftsOff: Boolean) = handleDraftResult(draft, draftsOff)

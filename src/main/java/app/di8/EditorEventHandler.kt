/*
 * Handles timeline editor events for a TimelineEditorFragment and picks the meaning of the
 * incoming value by id. With id 0, the value is a Boolean that enables or disables every action
 * button. With any other id, the value is a TimelineEffectEditorAction. Each action then drives
 * the fragment and its view model: it opens an effect fragment, opens the text style sheet,
 * deletes an effect, edits an effect or starts captions. FragmentLazyProvider builds this handler
 * with id 1 as the tap callback of the action button adapter.
 */
package app.di8

import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import editor.effects.TimelineEffectEditorAction
import com.fenriro.sdk.ve.flow.WelveFenActivity
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.effects.media.AlertType
import app.textstyle.TextStyleBottomSheet
import captions.CaptionsDeleteDialog
import alert.dialog.AlertDialogHelper
import com.google.android.gms.internal.measurement.x1_2
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class EditorEventHandler(private val owner: TimelineEditorFragment, private val id: Int) : Function1<Any?, Unit> {

	override fun invoke(value: Any?) {
		with(owner) {
			when (id) {
				// Any value that is not a Boolean throws ClassCastException here.
				0 -> actionButtonAdapter.setAllEnabled(value as Boolean)
				else -> when (value as TimelineEffectEditorAction) {
					is TimelineEffectEditorAction.Trim -> {
						// Trim and Split do nothing when canAddEffect is false; activities other
						// than WelveFenActivity are skipped silently.
						if (viewModel.canAddEffect()) {
							// Playback is stopped and the fragment's controls are hidden before
							// the effect fragment is opened.
							viewModel.setPlayState(false, false)
							setControlsVisible(false)
							(requireActivity() as? WelveFenActivity)?.let { listener ->
								listener.showEffectFragment(StickerEffect::class, null)
							}
						}
					}
					is TimelineEffectEditorAction.Split -> {
						if (viewModel.canAddEffect()) {
							viewModel.setPlayState(false, false)
							setControlsVisible(false)
							(requireActivity() as? WelveFenActivity)?.let { listener ->
								listener.showEffectFragment(TextEffect::class, null)
							}
						}
					}
					is TimelineEffectEditorAction.Move -> with(binding) {
						/**
						 * Stop any running fling of the timeline.
						 */
						timeline.f0.forceFinished(true)
						timeline.g0 = true
						val model = viewModel
						val selected = model.selectedEffect.value
						if (selected is TextEffect) {
							val startMs = selected.startOnTimelineMs
							val endMs = selected.effectDurationMs + startMs
							// Both span ends are inclusive, and a null currentIndex counts as 0.
							// For example, start 2000 and duration 1500 give an end of 3500. A
							// position of 4000 then seeks back to 2000, while a position of 3000
							// leaves the playhead where it is.
							val positionMs = (model.currentIndex.value ?: 0).toLong()
							if (startMs > positionMs || positionMs > endMs) {
								model.seekTo(startMs.toInt())
							}
							model.editedTextEffect = selected
							model.updateSelectionForTime(selected.appearanceParams.textStyleId)
						}
						// The sheet gets its sizes only through its PEEK_HEIGHT and MAX_HEIGHT
						// arguments.
						val sheetPeekHeight = computeBottomSheetPeekHeight()
						val sheetMaxHeight = computeBottomSheetMaxHeight()
						val sheet = TextStyleBottomSheet()
						sheet.arguments = bundleOf("PEEK_HEIGHT" to sheetPeekHeight, "MAX_HEIGHT" to sheetMaxHeight)
						sheet.show(requireActivity().supportFragmentManager, "TextStyleBottomSheet")
					}
					is TimelineEffectEditorAction.Delete -> {
						// Nothing happens when no effect is selected. Selected effects for which
						// x1_2.Z returns true go through CaptionsDeleteDialog, and any other
						// effect is removed at once.
						viewModel.selectedEffect.value?.let { nonNullSelectedVE ->
							if (x1_2.Z(nonNullSelectedVE)) {
								CaptionsDeleteDialog().show(childFragmentManager, "CaptionsDeleteDialog")
							} else {
								viewModel.removeCurrentEffect()
							}
						}
					}
					is TimelineEffectEditorAction.Edit -> {
						// Returns from invoke without touching playback when the selection is null
						// or is not a TextEffect.
						val safeCastSelectedVE = viewModel.selectedEffect.value as? TextEffect ?: return
						viewModel.setPlayState(false, false)
						if (x1_2.Z(safeCastSelectedVE)) {
							viewModel.editCaptions(viewModel.selectedCaptions())
							showCaptionsSheet()
						} else {
							setControlsVisible(false)
							(requireActivity() as? WelveFenActivity)?.let { listener ->
								listener.showEffectFragment(
									TextEffect::class,
									safeCastSelectedVE
								)
							}
						}
					}
					is TimelineEffectEditorAction.Captions -> {
						val effects = viewModel.selectedEffects.value
						// When any selected effect passes x1_2.Z, captions preview is turned off
						// and an alert is shown. Its action is FragmentLazyProvider id 2, which
						// does the same prepare-and-show work as the else branch below.
						if (effects != null && effects.isNotEmpty() && effects.any { x1_2.Z(it) }) {
							viewModel.setCaptionsPreviewEnabled(false)
							AlertDialogHelper.showAlertDialog(
								WeakReference(requireContext()),
								childFragmentManager,
								AlertType.CREATE_NEW_CAPTIONS,
								FragmentLazyProvider(this, 2),
								{}, {}
							)
						} else {
							val model = viewModel
							if (model.isCaptionsAvailable()) {
								// Preparation runs in viewModelScope, so it survives the
								// fragment's view. The captions sheet is shown straight away
								// without waiting for preparation to finish.
								model.viewModelScope.launch(block = PrepareCaptionsLambda(model, true))
							}
							showCaptionsSheet()
						}
					}
					else -> Unit
				}
			}
		}
	}
}

/*
 * Handles the two actions of the caption editing sheet. Both actions end caption editing and then
 * dismiss the dialog. The action with id 0 stops there. Any other id first applies the edited
 * texts. It reads the adapter's caption cache and updates and restyles the matching text effect of
 * each caption that has a non-empty edit. It then replaces the view model's caption list with
 * copies carrying the new texts and the old selection flags.
 */
package captions

import android.util.Log
import android.view.View

import com.google.android.gms.internal.measurement.x1_2

import app.captions.model.Caption
import app.captions.model.CaptionsStyle
import app.di8.EffectEditorViewModel
import timeline.SelectableItem
import app.util4.SdkLog
import app.utils.LogConfig
import captions2.CaptionsAdapter
import app.effects.model.TextEffect
import effect.timeline.TimelineEffect

/**
 * Click listener of the caption editing sheet: id 0 closes the sheet,
 * any other id applies the edited caption texts first.
 */
class CaptionsActionListener(
    val sheet: CaptionsEditingSheet,
    val id: Int
) : View.OnClickListener {

    /**
     * In both branches stopCaptionEditing runs before anything else, and the dialog is dismissed
     * last, so the sheet closes even when nothing is applied.
     */
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                sheet.viewModel.stopCaptionEditing()
                sheet.dialog?.dismiss()
            }
            else -> {
                sheet.viewModel.stopCaptionEditing()
                val viewModel = sheet.viewModel
                // The captionCache is read only after editing has stopped, and it maps a Caption
                // key to its edited text.
                val changesMap = (sheet.adapterLazy.value as CaptionsAdapter).captionCache
                val captions: List<SelectableItem<*>> = viewModel.captions.value ?: emptyList()
                // A null captions value counts as empty, so nothing is applied unless there is at
                // least one edit and at least one caption.
                if (changesMap.isNotEmpty() && captions.isNotEmpty()) {
                    val changes = changesMap.entries.map { entry ->
                        (entry.key as Caption).text + " -> " + entry.value
                    }
                    val message = "Apply caption changes = \n" + changes.joinToString("\n")
                    Log.d("CaptionsProcessor", message)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("CaptionsProcessor", message)
                    }
                    val effects: List<TimelineEffect> = viewModel.effects.value ?: emptyList()
                    // The new list has the same size and order as captions, and each holder maps
                    // to exactly one new item.
                    val updatedCaptions = captions.map { holder ->
                        val caption = holder.item
                        val editedText = changesMap[caption] as String?
                        if (editedText != null && editedText.length != 0) {
                            // An effect matches only when x1_2.Z accepts it and its uuid equals
                            // the caption's uuid. When there is no match, or the match is not a
                            // TextEffect, only the caption list changes.
                            val effect = effects.firstOrNull {
                                x1_2.Z(it) && it.uuid.uuid == (caption as Caption).uuid
                            } as? TextEffect
                            if (effect != null) {
                                val updatedEffect = effect.copy(
                                    appearanceParams = effect.appearanceParams.copy(text = editedText)
                                )
                                // A null current style falls back to defaultCaptionsStyle before
                                // the updated effect is restyled.
                                val style: CaptionsStyle = viewModel.currentStyle.value ?: viewModel.defaultCaptionsStyle()
                                viewModel.updateEffect(viewModel.applyStyle(updatedEffect, style))
                            }
                        } else {
                            Log.d("CaptionsProcessor", "Cannot find new edited caption text")
                            if (LogConfig.remoteLogger != null) {
                                SdkLog.log("CaptionsProcessor", "Cannot find new edited caption text")
                            }
                        }
                        val isSelected = holder.isSelected
                        val originalCaption = caption as Caption
                        // A missing or empty edit keeps the original text: a caption "Hi" with
                        // cached value "" stays "Hi", and its effect is not touched.
                        val newText = if (editedText == null || editedText.length == 0) originalCaption.text else editedText
                        SelectableItem(originalCaption.copy(text = newText), isSelected)
                    }
                    // All effect updates happen inside the map, so the caption list is replaced
                    // only after every effect has been updated.
                    viewModel.updateCaptions(updatedCaptions)
                } else {
                    Log.d("CaptionsProcessor", "Captions have no changes")
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("CaptionsProcessor", "Captions have no changes")
                    }
                }
                sheet.dialog?.dismiss()
            }
        }
    }
}

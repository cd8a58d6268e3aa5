/*
 * Click listener for the captions editing sheet's two buttons, chosen by kind. Kind 0 stops
 * editing and dismisses the dialog. Any other kind stops editing and checks the adapter's cache of
 * edited texts and the preview captions. When both are non-empty, it writes each edited text into
 * the matching text effect with the current style, replaces the captions list with updated copies
 * and dismisses the dialog. Without changes it only logs and dismisses.
 */
package app.videoeditor

import android.util.Log
import android.view.View
import app.util4.SdkLog
import app.media3.CheckableData
import app.utils.LogConfig

class CaptionsClickHandler(
    private val owner: CaptionsEditingBottomSheet,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                owner.viewModel.stopEditing()
                (owner.dialog ?: return).dismiss()
            }

            else -> {
                owner.viewModel.stopEditing()
                val section = owner.viewModel
                val group = owner.adapter.value.captionCache
                val section1 = section.previewCaptions.value ?: emptyList()
                // Both must be non-empty. An empty cache means nothing was edited, and an empty
                // preview list leaves nothing to rewrite.
                if (group.isNotEmpty() && section1.isNotEmpty()) {
                    val data = group.entries.map { "${it.key.text} -> ${it.value}" }
                    val message = "Apply caption changes = \n${data.joinToString("\n")}"
                    Log.d("CaptionsVM", message)
                    if (LogConfig.sink != null) {
                        SdkLog.log("CaptionsVM", message)
                    }
                    // Every preview caption maps to a new entry that keeps its checked flag, and a
                    // caption whose cached text is null or empty keeps its original text. For
                    // example, with a cache entry mapping caption A to "Hi", A's text effect gets
                    // "Hi" and so does its list copy, while caption B with no entry is copied
                    // unchanged.
                    val item = section1.map {
                        val original = it.data
                        val panel = group[original]
                        if (!panel.isNullOrEmpty()) {
                            val repository = section.captionsRepository
                            // When no style state has been set, a freshly built style is used
                            // instead.
                            val style = section.captionsStyleState.value ?: section.buildCaptionsStyle()
                            val effectsManager = repository.effectsManager
                            // Find the text effect that belongs to the edited caption
                            val textEffect = effectsManager.textEffects().firstOrNull { candidate -> original.id == candidate.effect.uuid }
                            if (textEffect != null) {
                                // Because recordHistory is false, these replacements add no
                                // history entries.
                                effectsManager.replaceEffect(
                                    repository.applyStyle(
                                        textEffect.copy(textParams = textEffect.textParams.copy(panel)),
                                        style
                                    ),
                                    recordHistory = false
                                )
                            }
                        } else {
                            Log.d("CaptionsVM", "Cannot find new edited caption text")
                            if (LogConfig.sink != null) {
                                SdkLog.log("CaptionsVM", "Cannot find new edited caption text")
                            }
                        }
                        CheckableData(
                            data = original.copy(
                                text = if (!panel.isNullOrEmpty()) panel else original.text
                            ),
                            checked = it.checked
                        )
                    }
                    // setCaptions receives a new ArrayList holding the rebuilt entries in their
                    // original order.
                    section.setCaptions(ArrayList(item))
                } else {
                    Log.d("CaptionsVM", "Captions have no changes")
                    if (LogConfig.sink != null) {
                        SdkLog.log("CaptionsVM", "Captions have no changes")
                    }
                }
                (owner.dialog ?: return).dismiss()
            }
        }
    }
}

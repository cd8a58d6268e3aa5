/*
 * Rebuilds the caption selection list posted to the view model's captions result. A caption is
 * marked as styled only when it is checked and the editor config enables text style. Index 0 wraps
 * an incoming list of checkable captions. Any other index rewraps the list already held, which
 * re-applies the style rule to the current checks and config.
 */
package app.captions2

import app.captions.model.Caption
import app.captions.ui.CaptionSelection
import app.media3.CheckableData
import app.videoeditor.isTextStyleEnabled

class ItemListMapper(
    private val captionsFlow: CaptionsViewModel,
    private val index: Int
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any {
        when (index) {
            0 -> {
                val entries = value as List<CheckableData<*>>
                val liveData = captionsFlow.captionsResult
                val transformed = entries.map { entry ->
                    val checked = entry.checked
                    val caption = entry.data as Caption
                    val styled = checked && captionsFlow.editorConfig.isTextStyleEnabled
                    CheckableData(CaptionSelection(caption, styled), checked)
                }
                liveData.postValue(transformed)
                return Unit
            }
            else -> {
                val liveData = captionsFlow.captionsResult
                val current = liveData.value
                // A result that has never been set is posted as an empty list rather than left
                // null.
                val mapped = if (current != null) {
                    current.map { item ->
                        val wrapper = item as CheckableData<CaptionSelection>
                        val checked = wrapper.checked
                        val selection = wrapper.data
                        val styled = checked && captionsFlow.editorConfig.isTextStyleEnabled
                        CheckableData(CaptionSelection(selection.caption, styled), checked)
                    }
                } else {
                    emptyList()
                }
                liveData.postValue(mapped)
                return Unit
            }
        }
    }
}

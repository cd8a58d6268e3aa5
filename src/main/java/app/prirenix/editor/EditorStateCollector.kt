/*
 * Forwards the model's editorEvents flow to the binding, suspending until the flow ends or is
 * cancelled.
 */
package app.prirenix.editor

import app.databinding.TimelineEditorBinding

class EditorStateCollector(
    val fragment: BlurEditorFragment,
    val binding: TimelineEditorBinding,
) {
    suspend fun collect() {
        fragment.getEditorModel().editorEvents.collect(BindingStateCollector(binding, 0))
    }
}

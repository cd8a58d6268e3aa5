/*
 * Reacts to two observed values of the timeline editor, chosen by id. With id 0, the value is the
 * selected effect or null. The timeline highlights it, and the action buttons are set to match its
 * type. With any other id, the value is the full effect list. The timeline gets the current count
 * and the effects, and the adapter shows its hidden buttons only when the list is non-empty.
 */
package app.di8

import editor.effects.TimelineEffectEditorAction
import app.databinding.TimelineEditorBinding
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import com.google.android.gms.internal.measurement.x1_2

class EffectSelectionHandler(private val timelineView: TimelineEditorBinding, private val owner: TimelineEditorFragment, private val id: Int) : Function1<Any?, Unit> {
	
	override fun invoke(value: Any?) {
		when (id) {
			0 -> with(timelineView) {
				with(owner) {
					val selected = value as ObjectEffect?
					timelineView.timeline.setSelectedEffect(selected)
					actionButtonAdapter.setEnabledActions(
						when (selected) {
							is TextEffect -> buildList(3) {
								add(TimelineEffectEditorAction.Edit())
								add(TimelineEffectEditorAction.Delete())
								// Move is offered only for text effects that fail x1_2.Z while
								// text styles are supported. A null selection yields no enabled
								// actions.
								if (!x1_2.Z(selected) && viewModel.editorConfig.supportsTextStyles) add(TimelineEffectEditorAction.Move())
							}
							is StickerEffect -> listOf(TimelineEffectEditorAction.Delete())
							else -> listOf()
						},
					)
				}
			}
			else -> {
				@Suppress("UNCHECKED_CAST")
				val effectList = value as List<ObjectEffect>
				timelineView.timeline.setTimelineCount(owner.viewModel.getTimelineCount())
				// Redraws the effects lane once, on its next frame.
				timelineView.timeline.setEffects(effectList)
				val adapter = owner.actionButtonAdapter
				adapter.showHidden = !effectList.isEmpty()
				adapter.applyFilter()
			}
		}
	}
	
}

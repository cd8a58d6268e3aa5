/*
 * Pushes editor model changes into the timeline layout by index. Index 0 takes the full effect
 * list and refreshes the timeline, board and button filter. Any other index takes the selected
 * effect and updates the selection and button states.
 */
package app.prirenix.editor

import app.databinding.TimelineEditorBinding
import app.editor.ActionButtonAdapter
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect

class EffectListUpdater(
    private val binding: TimelineEditorBinding,
    private val fragment: BlurEditorFragment,
    private val index: Int): (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any?) {
        when(index) {

            0 -> {
                val effectList = it as List<ObjectEffect>
                // Only BlurEffect items go to the timeline's effects row, while the board gets
                // every effect; e.g. one blur and one other effect gives 1 and 2.
                val blurEffects = effectList.filterTo(arrayListOf()) {
                    it is BlurEffect
                }
                binding.timeline.setTimelineCount(fragment.editorModel.layerCounter)

                // Hand the effects to the timeline's effects row and schedule a single redraw
                val effectsView = binding.timeline.t0.j
                effectsView.b0 = blurEffects
                val redraw = effectsView.j0
                effectsView.removeCallbacks(redraw)
                effectsView.post(redraw)

                binding.board.setEffects(effectList.toSet(), null)

                val buttonAdapter = fragment.adapterLazy.value as ActionButtonAdapter
                // showHidden is set before applyFilter so the filter sees the new value; it is
                // true only while at least one blur effect exists.
                buttonAdapter.showHidden = blurEffects.isNotEmpty()
                buttonAdapter.applyFilter()
            }

            else -> {
                val selectedEffect = it as ObjectEffect?
                binding.timeline.setSelectedEffect(selectedEffect)
                (fragment.adapterLazy.value as ActionButtonAdapter).apply {
                    setButtons(
                        allButtons.map { button ->
                            button.withEnabled(
                                isEnabled = if (button.action.category == 2)
                                    selectedEffect != null else button.isEnabled
                            )
                        }
                    )
                }
            }

        }
    }
    }

/*
 * Reacts to the blur editor's button events by index. Index 0 takes the clicked action and adds a
 * circle or square blur or removes the selected effect. Any other index takes a Boolean that
 * enables or disables every button of the fragment's adapter.
 */
package app.prirenix.editor

import app.editor.ActionButtonAdapter
import app.effects.model.ObjectEffect
import app.effects.model.BlurEffect
import editor.actions.AddCircleAction
import editor.actions.AddSquareAction
import editor.actions.RemoveEffectAction
import editor.effects.TimelineEffectEditorAction

class EffectClickHandler(private val fragment: BlurEditorFragment, private val index: Int): (Any?) -> Unit {

    override fun invoke(it: Any?) {
        when(index) {

            0 -> {

                // Any value that is not a TimelineEffectEditorAction fails here with a cast error,
                // and an action of another type matches no branch and does nothing.
                val action = it as TimelineEffectEditorAction
                when (action) {
                    is AddCircleAction -> {
                        val result = fragment.editorModel
                        // When canAddEffect is false the click does nothing.
                        if (result.canAddEffect()) {
                            result.addBlurEffect(BlurEffect.ShapeType.Circle)
                        }
                    }

                    is AddSquareAction -> {
                        val result = fragment.editorModel
                        if (result.canAddEffect()) {
                            result.addBlurEffect(BlurEffect.ShapeType.Square)
                        }
                    }

                    is RemoveEffectAction -> {
                        val model = fragment.editorModel
                        val selectedEffect = model.getSelectedEffect() as ObjectEffect?
                        if (selectedEffect != null) {
                            model.effectsRepository.removeEffect(selectedEffect.uuid.uuid)
                            // The selection is read again after the controller has removed the effect
                            val currentEffect = model.getSelectedEffect()
                            // model.removeEffect runs only when a selection is still present after
                            // the repository removal; when nothing was selected at the start,
                            // neither step runs.
                            if (currentEffect != null) {
                                model.removeEffect(currentEffect)
                            }
                        }
                    }

                }
            }

            else -> (fragment.adapterLazy.value as ActionButtonAdapter).setAllEnabled(it as Boolean)

        }
    }
}

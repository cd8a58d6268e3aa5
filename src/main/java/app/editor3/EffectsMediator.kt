/*
 * Restores saved timed effects into the editor once the saved list has been set and isReady is
 * true. refreshEffects converts each saved entry and pushes those matching the active selection
 * type onto the selection stack. It then adds the results to the effects repository and emits a
 * one-shot value to observers.
 */
package app.editor3

import androidx.lifecycle.MediatorLiveData
import app.editor.state.SwitchLambda
import captions.ObserverAdapter as LambdaObserver
import app.gallery.host.OnceValue
import effect.timeline.TimedEffect
import com.fenriro.sdk.veui.data.session.SerializableEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import java.util.Stack

class EffectsMediator(val viewModel: EditorViewModel) : MediatorLiveData<OnceValue<Unit>>() {
    var effects: ArrayList<SerializableEffect>? = null
    var isReady: Boolean = false

    init {
        // The saved masks are restored once the mask list is there.
        val source = viewModel.arEffectHandler.maskListLiveData
        val lambda = SwitchLambda(25, this)
        addSource(source, LambdaObserver(13, lambda))
    }

    fun refreshEffects() {
        val savedEffects = effects
        // A call made before both are set returns without emitting anything.
        if (!isReady || savedEffects == null) {
            return
        }
        val list = ArrayList<TimedEffect>()
        for (effect in savedEffects) {
            // Each saved effect must be a SerializableTimedEffect or the cast throws, and entries
            // that restore to null are skipped.
            val data = viewModel.restoreTimedEffect(effect as SerializableTimedEffect)
            if (data != null) {
                list.add(data)
            }
        }
        for (data in list) {
            val editSelectionController = viewModel.effectSelection
            if (editSelectionController != null) {
                val drawable = data.drawable
                if (drawable.getType() == editSelectionController.activeType) {
                    editSelectionController.stack.push(drawable)
                }
            }
        }
        viewModel.effectsRepository.addEffects(list)
        val event = OnceValue(Unit)
        setValue(event)
    }
}

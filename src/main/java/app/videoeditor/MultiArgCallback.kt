/*
 * MultiArgCallback: kind 0 applies the incoming EditorSnapshot to the target view model with an
 * ItemActionCallback for the effect and returns true; any other kind reports an item move and
 * returns Unit.
 */
package app.videoeditor

import app.actions.ItemActionCallback
import app.livedata.ItemMoveHandler
import editor.effects.EditorSnapshot
import effect.timeline.TimelineEffect
import reflect.descriptor.ItemPosition

// One class serves several callbacks; kind picks which one runs.
class MultiArgCallback(private val kind: Int, private val target: Any?, private val arg: Any?) : Function1<Any?, Any> {
    override fun invoke(snapshot: Any?): Any {
        when (kind) {
            0 -> {
                val effect = arg as TimelineEffect
                val viewModel = target as EditorV2ViewModel
                viewModel.applySnapshot(snapshot as EditorSnapshot, false, ItemActionCallback(viewModel, effect, 3))
                return true
            }
            else -> {
                val oldPos = snapshot as ItemPosition
                (target as ItemMoveHandler).onItemMoved(arg as ItemPosition, oldPos)
                return Unit
            }
        }
    }
}

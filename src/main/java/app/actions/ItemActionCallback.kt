package app.actions

import app.videoeditor.EditorV2ViewModel
import editor.effects.EditorSnapshot
import effect.timeline.TimelineEffect

/**
 * What runs once an undo or redo step was applied. Kind 2 runs the deferred action [data];
 * kind 3 selects the effect [data]; kind 4 selects the redone effect of the snapshot [data].
 */
class ItemActionCallback(private val owner: Any, private val data: Any?, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> (owner as EditorV2ViewModel).updateSelection(data as TimelineEffect, true)
            4 -> (owner as EditorV2ViewModel).updateSelection((data as EditorSnapshot).redoEffect, true)
            else -> (data as () -> Any?).invoke()
        }
    }
}

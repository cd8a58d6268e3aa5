package io.sentry

import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import editorcore.EffectsListState

/**
 * A shortened, merged class: a Runnable that does the job of its [kind]. Here kind 19, run once
 * the editor overlay's visual effects list has taken a new state: the list scrolls to its checked
 * effect, if one is checked.
 */
class R1_2(private val kind: Int, private val data: Any?, private val owner: Any?) : Runnable {

    override fun run() {
        when (kind) {
            19 -> {
                val state = data as EffectsListState
                val index = state.effects.indexOfFirst {
                    (it as? CheckableEffect)?.checked == true || (it as? CheckableArEffect)?.checked == true
                }
                if (index >= 0) {
                    (owner as EditorOverlayView).binding.editorVisualEffectsList.scrollToPosition(index)
                }
            }
        }
    }
}

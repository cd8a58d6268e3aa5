/*
 * Applies a timeline effect through EditorV2ViewModel and selects its state: kind 0 applies the
 * received snapshot and selects inside the passed callback, any other kind launches applyEffect on
 * the main dispatcher and selects right away, without waiting for that coroutine.
 */
package app.videoeditor

import androidx.lifecycle.viewModelScope
import effect.timeline.TimelineEffect
import editor.effects.EditorSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrimStateHandler(
    val host: EditorV2ViewModel,
    val action: TimelineEffect,
    val kind: Int
) : (EditorSnapshot) -> Unit {
    override fun invoke(s: EditorSnapshot) {
        when (kind) {
            0 -> host.applyEditorSnapshot(s, true) {
                host.updateSelection(host.mapEffectToState(action), true)
            }
            else -> {
                host.viewModelScope.launch(Dispatchers.Main) {
                    host.applyEffect(action)
                }
                host.updateSelection(host.mapEffectToState(action), true)
            }
        }
    }
}

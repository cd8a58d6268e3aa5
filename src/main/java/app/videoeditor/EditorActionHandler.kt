/*
 * Every mode makes the same two view-model calls, handleVolume with the stored flag and position
 * and then effectsLive, ignores the snapshot, and differs only in the value it returns.
 */
package app.videoeditor

import editor.effects.EditorSnapshot

/** Mode 0 returns [Unit], any other mode returns `true`. */
class EditorActionHandler(
    val viewModel: EditorV2ViewModel,
    val position: Int,
    val withEvent: Boolean,
    val mode: Int
) : (EditorSnapshot) -> Any {

    override fun invoke(snapshot: EditorSnapshot): Any {
        when (mode) {
            0 -> {
                viewModel.handleVolume(withEvent, position)
                viewModel.effectsLive()
                return Unit
            }
            else -> {
                viewModel.handleVolume(withEvent, position)
                viewModel.effectsLive()
                return true
            }
        }
    }
}

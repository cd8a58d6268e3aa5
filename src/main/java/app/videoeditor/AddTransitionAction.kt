/*
 * Edit action pairing transition data with a player position in ms; toString prints both.
 */
package app.videoeditor

import transition.TransitionData

data class AddTransitionAction(val playerPositionMs: Long, val data: TransitionData) : EditAction() {
    override fun toString() = "AddTransition(playerPositionMs = $playerPositionMs ms, data = $data)"
}

/*
 * Runs one of six follow-up steps on EditorV2ViewModel for an EditorSnapshot, chosen by kind:
 * selection updates from the snapshot's undoEffect or redoEffect, volume handling for its
 * transitions, or both. Kinds 0 and 3 reset the view state instead of selecting when there is no
 * effect to select, and kind 2 resets before handling volume.
 */
package app.videoeditor

import android.net.Uri
import editor.effects.EditorSnapshot

class TrimActionRunner(
    val data: EditorSnapshot,
    val host: EditorV2ViewModel,
    val kind: Int
) : () -> Unit {

    /**
     * Same as the primary constructor with host and snapshot swapped.
     */
    constructor(host: EditorV2ViewModel, data: EditorSnapshot, kind: Int) : this(data, host, kind)

    override fun invoke() {
        when (kind) {
            0 -> {
                val redoEffect = data.redoEffect
                val undoEffect = data.undoEffect
                if (redoEffect == null && undoEffect == null) {
                    host.resetViewState()
                } else {
                    host.updateSelection(host.mapEffectToState(undoEffect), true)
                }
            }
            1 -> data.transitionChanges.forEach { (transitionData, _) ->
                host.handleVolume(transitionData, transitionData.effectUri != Uri.EMPTY)
            }
            2 -> {
                host.resetViewState()
                data.transitionChanges.forEach { (transitionData, _) ->
                    host.handleVolume(transitionData, false)
                }
            }
            3 -> {
                val undoEffect = data.undoEffect
                if (undoEffect == null) {
                    host.resetViewState()
                } else {
                    host.updateSelection(host.mapEffectToState(undoEffect), true)
                }
                // Volume handling here gets false; kind 4 passes true for the same transitionData.
                data.transitionData?.let { host.handleVolume(it, false) }
            }
            4 -> {
                val redoEffect = data.redoEffect
                host.updateSelection(host.mapEffectToState(redoEffect), true)
                data.transitionData?.let { host.handleVolume(it, true) }
            }
            else -> {
                val redoEffect = data.redoEffect
                host.updateSelection(host.mapEffectToState(redoEffect), true)
            }
        }
    }
}

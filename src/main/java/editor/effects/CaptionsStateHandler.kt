/*
 * Acts as an undo or redo command for captions: a function over EditorSnapshot whose behaviour is
 * fixed by the type code given at construction. Types 0 and 1 undo and redo applying captions,
 * while type 2 and any other code redo and undo deleting them. Each works through
 * CaptionsEffectsRepository and its VideoEffectsManager. Redo cases return a Boolean telling
 * whether the snapshot had captions to act on; undo cases return Unit.
 */
package editor.effects

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig

/**
 * 撤销/重做缓存状态处理类
 */
internal class CaptionsStateHandler(
    private val receiver: CaptionsEffectsRepository,
    private val type: Int,
) : Function1<EditorSnapshot, Any?> {
    override operator fun invoke(actionState: EditorSnapshot): Any? {
        return when (type) {
            // 撤销应用字幕
            0 -> {
                val undoCaptions = actionState.undoCaptionEffects
                // Current captions are cleared without recording history before anything is
                // checked, so even a null snapshot list leaves no captions behind.
                receiver.removeAll(push2UndoState = false)
                if (undoCaptions == null) {
                    Log.w("CaptionsEffectsRepository", "Cannot undo apply changes: no effects", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("CaptionsEffectsRepository", "Cannot undo apply changes: no effects")
                    }
                } else if (undoCaptions.isEmpty()) {
                    // An empty list means there were no captions before applying, so the owner's
                    // undoAction runs instead of adding anything.
                    receiver.undoAction.invoke()
                } else {
                    receiver.effectsManager.addCaptions(undoCaptions)
                }
                Unit
            }
            // 重做应用字幕
            1 -> {
                val redoCaptions = actionState.redoCaptionEffects
                if (!redoCaptions.isNullOrEmpty()) {
                    receiver.removeAll(push2UndoState = false)
                    receiver.effectsManager.addCaptions(redoCaptions)
                    val undoCaptions = actionState.undoCaptionEffects
                    // redoAction runs only when the snapshot recorded no earlier captions,
                    // mirroring the empty-list case that triggers undoAction.
                    if (undoCaptions.isNullOrEmpty() && redoCaptions.isNotEmpty()) {
                        receiver.redoAction.invoke()
                    }
                    true
                } else {
                    Log.w("CaptionsEffectsRepository", "Cannot redo apply changes: no effects", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("CaptionsEffectsRepository", "Cannot redo apply changes: no effects")
                    }
                    false
                }
            }
            // 重做删除字幕
            2 -> {
                val redoCaptions = actionState.redoCaptionEffects
                if (!redoCaptions.isNullOrEmpty()) {
                    receiver.effectsManager.removeEffects(redoCaptions)
                    true
                } else {
                    Log.w("CaptionsEffectsRepository", "Cannot redo captions: null or empty!", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("CaptionsEffectsRepository", "Cannot redo captions: null or empty!")
                    }
                    false
                }
            }
            // 撤销删除字幕
            else -> {
                // Restores the same redoCaptionEffects that type 2 removed, which is why this case
                // reads the redo list and not undoCaptionEffects.
                val redoCaptions = actionState.redoCaptionEffects
                if (!redoCaptions.isNullOrEmpty()) {
                    receiver.effectsManager.addCaptions(redoCaptions)
                } else {
                    Log.w("CaptionsEffectsRepository", "Cannot undo captions: null or empty!", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("CaptionsEffectsRepository", "Cannot undo captions: null or empty!")
                    }
                }
                Unit
            }
        }
    }
}

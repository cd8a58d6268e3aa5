package app.videoeditor

import editor.effects.EditorSnapshot

/**
 * The undo (kind 0) and redo (kind 1) steps of a volume change: each sets the video's or the
 * active music effect's volume back to [volume] and saves the session. As in UndoRedoAction,
 * undo returns Unit and redo returns true.
 */
class VolumeAction(
    val viewModel: EditorV2ViewModel,
    val volume: Int,
    val isVideo: Boolean,
    val kind: Int,
) : (EditorSnapshot) -> Any? {

    override fun invoke(snapshot: EditorSnapshot): Any? {
        viewModel.applyVolume(isVideo, volume)
        viewModel.finishVolumeEditing()
        viewModel.effectsLive()
        return if (kind == 0) Unit else true
    }
}

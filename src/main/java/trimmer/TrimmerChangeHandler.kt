package trimmer

import android.util.Range
import app.music.editor.EditTrackDialogFragment
import app.musicui.TrimmerCallbacks

/**
 * A trimmer's range callbacks by [kind]; 22: the music editor's track sheet, where the chosen range
 * of the track is trimmed in the edit player and the timeline, and the preview pauses while a
 * handle is dragged.
 */
class TrimmerChangeHandler(private val kind: Int, private val target: Any) : TrimmerCallbacks {

    private val sheet get() = target as EditTrackDialogFragment

    override fun onTrimStart() {
        if (kind == 22) sheet.viewModel.editMusicPlayer.pause()
    }

    override fun onTrimStop() {}

    override fun onTrimEnd() {}

    @Suppress("UNCHECKED_CAST")
    override fun onRangeChanged(to: Range<*>, fromUser: Boolean) {
        if (kind == 22) sheet.viewModel.onContentRangeChanged(to as Range<Float>)
    }

    override fun onSeekDone() {
        if (kind == 22) sheet.viewModel.editMusicPlayer.play()
    }
}

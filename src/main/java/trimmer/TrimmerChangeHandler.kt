package trimmer

import android.util.Range
import app.music.editor.EditTrackDialogFragment
import app.musicui.TrimmerCallbacks

/**
 * A trimmer's range callbacks by [kind]; 22: the music editor's track sheet, where the chosen range
 * of the track is trimmed in the edit player and the timeline, and the preview pauses while a
 * handle is dragged; 1: the same sheet's playback cursor, whose drag pauses the edit player and
 * whose new position (percent of the track) seeks it.
 */
class TrimmerChangeHandler(private val kind: Int, private val target: Any) : TrimmerCallbacks, TrimmerCursorListener {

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

    override fun onCursorChange(progress: Float) {}

    override fun onSeekDone(progress: Float) {
        val player = sheet.viewModel.editMusicPlayer
        if (kind == 1) player.player?.seekTo((progress * player.sourceDurationMs / 100).toLong())
    }

    override fun pause() {
        if (kind == 1) sheet.viewModel.editMusicPlayer.pause()
    }

    override fun play() {
        if (kind == 1) sheet.viewModel.editMusicPlayer.play()
    }
}

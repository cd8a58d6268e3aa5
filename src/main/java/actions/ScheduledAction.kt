// In the actions package that ScheduleDurationCoroutine imports it from; it lives beside the music editor, whose view
// model it calls, so that the built `actions/*` folder doesn't need the editor before the large cycle joins.
package actions

import app.music.editor.MusicEditorViewModel

/**
 * A block that a recorder runs when the time it was given is up. Kind 4: the music editor's voice recording has
 * reached the end of the video, and [owner] (its MusicEditorViewModel) finishes the take as if the user had stopped it.
 */
class ScheduledAction(private val kind: Int, private val owner: Any) : () -> Unit {
    override fun invoke() {
        (owner as MusicEditorViewModel).finishVoiceRecording()
    }
}

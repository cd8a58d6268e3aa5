package messages

import editing.AddEffectError
import editing.TracksLimitReachedError
import io.ion.app.R

/** The music editor's errors: an effect that can't be added, and messages shown by their text. */
object MusicEditorErrors {
    /** An 11th music track. */
    val tracksLimitReached: AddEffectError = TracksLimitReachedError

    /** The voice-over's file could not be deleted. */
    val voiceRecordDeleteFailed: Int = R.string.bnb_music_editor_voice_record_delete_failed
}

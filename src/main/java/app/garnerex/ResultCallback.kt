package app.garnerex

import androidx.activity.result.ActivityResultCallback
import app.music.editor.MusicEditorFragment
import app.music.editor.ViewState

/**
 * Activity-result callbacks of the music screens, selected by kind. Kind 2 is the music editor's
 * microphone permission: once granted, voice recording starts as the editor's voice command does
 * when the permission is already held.
 */
class ResultCallback(private val kind: Int, private val owner: Any) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(result: Boolean) {
        when (kind) {
            2 -> if (result) {
                val viewModel = (owner as MusicEditorFragment).viewModel
                if (viewModel.checkMediaReady()) {
                    viewModel.voiceRecorder.prepare(viewModel.stateCallback)
                    viewModel.setViewState(ViewState.START_VOICE_RECORDING)
                }
            }
        }
    }
}

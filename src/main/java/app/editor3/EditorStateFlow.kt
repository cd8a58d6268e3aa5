package app.editor3

import androidx.lifecycle.MutableLiveData
import app.gallery.host.OnceValue

/**
 * The editor's errors, each once, as the fragment shows them (its observer kind 0).
 */
class EditorStateFlow(val viewModel: EditorViewModel) : MutableLiveData<OnceValue<Exception?>>()

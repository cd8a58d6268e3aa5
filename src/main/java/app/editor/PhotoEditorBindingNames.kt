package app.editor

import android.view.View
import app.R
import editor.binding.EditorLayoutBinding

/** The space under the photo editor's text input that KeyboardHeightListener sizes to the keyboard. */
val EditorLayoutBinding.editTextKeyboardSpace: View get() = root.findViewById(R.id.editTextKeyboardSpace)

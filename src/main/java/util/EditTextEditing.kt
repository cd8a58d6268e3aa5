package util

import android.widget.EditText

/** Lets the user edit this field again: it takes focus and shows its cursor. */
fun EditText.enableEditing() {
    isFocusable = true
    isFocusableInTouchMode = true
    isCursorVisible = true
}

/** Ends editing of this field, keeping its text: it loses focus and its cursor. */
fun EditText.clearEditText() {
    clearFocus()
    isCursorVisible = false
    isFocusable = false
    isFocusableInTouchMode = false
}

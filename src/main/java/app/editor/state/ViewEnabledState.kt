package app.editor.state

/** Whether the photo editor's mask and watermark images take input. */
data class ViewEnabledState(val maskEnabled: Boolean, val watermarkEnabled: Boolean)

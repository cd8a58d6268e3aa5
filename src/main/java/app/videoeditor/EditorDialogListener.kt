package app.videoeditor

/** The host of the editor's dialogs, told when one is cancelled. */
interface EditorDialogListener {
    fun onCancel()
}

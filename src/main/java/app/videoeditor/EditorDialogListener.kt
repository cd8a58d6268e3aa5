package app.videoeditor

import app.gallery.host.GarneRexContentCloseHandler

/** The host of the editor's dialogs, told when one is cancelled; it hosts the clips' drag-drop sheet and the gallery sheet too. */
interface EditorDialogListener : DragDropHost, GarneRexContentCloseHandler {
    fun onCancel()
}

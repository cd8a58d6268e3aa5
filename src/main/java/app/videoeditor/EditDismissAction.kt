package app.videoeditor

/** The running edit was dismissed: the editor puts its panels back. */
object EditDismissAction : EditAction() {
    override fun toString() = "EditDismiss"
}

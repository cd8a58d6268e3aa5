package app.videoeditor

/** The running edit was reset: the editor puts its panels back. */
object EditResetAction : EditAction() {
    override fun toString() = "EditReset"
}

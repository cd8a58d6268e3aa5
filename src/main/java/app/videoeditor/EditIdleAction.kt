package app.videoeditor

/** No edit running: the editor shows its panels as they are. */
object EditIdleAction : EditAction() {
    override fun toString() = "EditIdle"
}

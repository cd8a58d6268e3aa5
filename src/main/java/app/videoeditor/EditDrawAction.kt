package app.videoeditor

/** Drawing on the video: DEFAULT opens the draw tools and the draw sheet. */
class EditDrawAction private constructor() : EditAction() {
    override fun toString() = "EditDraw"

    companion object {
        @JvmField
        val DEFAULT = EditDrawAction()
    }
}

package app.videoeditor

/** Drawing on the video: DEFAULT, the screen state the draw sheet sets as it adds a drawing (DrawingState), keeps the draw tools and the draw sheet open. */
class EditDrawAction private constructor() : EditAction() {
    override fun toString() = "EditDraw"

    companion object {
        @JvmField
        val DEFAULT: EditorState = DrawingState
    }
}

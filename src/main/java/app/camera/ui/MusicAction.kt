package app.camera.ui

/** The music picker is opening over the camera: the screen keeps its default controls. */
object MusicAction : CameraViewState() {
    val states: CameraStates = CameraStates()

    override fun toString(): String = "MusicAction(states=$states)"
}

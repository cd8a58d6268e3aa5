/*
 * A CameraViewState subtype that carries a CameraStates value; as a data class, equality compares
 * that value.
 */
package app.camera.ui

internal data class ToggleMasks(
    val states: CameraStates
) : CameraViewState()

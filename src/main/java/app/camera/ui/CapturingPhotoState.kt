/*
 * A view state for capturing a photo that wraps one CameraStates value, which alone decides
 * equality, hashing and the printed form.
 */
package app.camera.ui

internal class CapturingPhotoState(val states: CameraStates) : CameraViewState() {
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		} else if (other !is CapturingPhotoState) {
			return false
		} else {
			val state: CapturingPhotoState = other
			if (this.states != state.states) {
				return false
			} else {
				return true
			}
		}
	}

	/**
	 * Hashing only the states keeps hashCode consistent with equals.
	 */
	override fun hashCode(): Int {
		return this.states.hashCode()
	}

	override fun toString(): String {
		return "CapturingPhoto(states=${this.states})"
	}
}

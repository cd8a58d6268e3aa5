/*
 * The normal camera view state, wrapping one CameraStates value that alone decides equality,
 * hashing and the printed form.
 */
package app.camera.ui

internal class NormalState(val states: CameraStates) : CameraViewState() {
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		} else if (other !is NormalState) {
			return false
		} else {
			val state: NormalState = other
			if (this.states != state.states) {
				return false
			} else {
				return true
			}
		}
	}

	/**
	 * Hashing only the states keeps hashCode in step with equals.
	 */
	override fun hashCode(): Int {
		return this.states.hashCode()
	}

	override fun toString(): String {
		return "Normal(states=${this.states})"
	}
}

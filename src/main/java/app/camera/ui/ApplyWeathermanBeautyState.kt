/*
 * A weathermann-free view state for applying beauty on top of a weatherman effect, wrapping one
 * CameraStates value that alone drives equality, hashing and printing.
 */
package app.camera.ui

internal class ApplyWeathermanBeautyState(val states: CameraStates) : CameraViewState() {
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		} else if (other !is ApplyWeathermanBeautyState) {
			return false
		} else {
			val state: ApplyWeathermanBeautyState = other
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
		return "ApplyWeathermanBeauty(states=${this.states})"
	}
}

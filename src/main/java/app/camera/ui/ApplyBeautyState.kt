/*
 * A camera view state for applying beauty that wraps one CameraStates value, which alone decides
 * equality, hashing and the printed form.
 */
package app.camera.ui

internal class ApplyBeautyState(val states: CameraStates) : CameraViewState() {
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		} else if (other !is ApplyBeautyState) {
			return false
		} else {
			val state: ApplyBeautyState = other
			if (this.states != state.states) {
				return false
			} else {
				return true
			}
		}
	}

	override fun hashCode(): Int {
		// Hashing only the states keeps hashCode consistent with equals.
		return this.states.hashCode()
	}

	override fun toString(): String {
		return "ApplyBeauty(states=${this.states})"
	}
}

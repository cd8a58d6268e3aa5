/*
 * A view state for the open picture-in-picture settings, compared, hashed and printed only by its
 * states field.
 */
package app.camera.ui

class PipSettingsOpenState : CameraViewState() {
	/**
	 * Every instance builds its own default CameraStates, so whether two instances are equal rests
	 * on how CameraStates compares defaults.
	 */
	val states: CameraStates = CameraStates()

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		} else if (other !is PipSettingsOpenState) {
			return false
		} else {
			val state: PipSettingsOpenState = other
			if (this.states != state.states) {
				return false
			} else {
				return true
			}
		}
	}

	override fun hashCode(): Int {
		return this.states.hashCode()
	}

	override fun toString(): String {
		return "PipSettingsOpen(states=${this.states})"
	}
}

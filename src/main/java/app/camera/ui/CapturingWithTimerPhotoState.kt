/*
 * A view state for capturing a photo with a timer, whose equality requires both the timer entry
 * and the camera states to match.
 */
package app.camera.ui

import app.camera.effects.ColorTag

class CapturingWithTimerPhotoState(val timerEntry: ColorTag, val states: CameraStates) : CameraViewState() {
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		} else if (other !is CapturingWithTimerPhotoState) {
			return false
		} else {
			val state: CapturingWithTimerPhotoState = other
			if (this.timerEntry != state.timerEntry) {
				return false
			} else if (this.states != state.states) {
				return false
			} else {
				return true
			}
		}
	}

	override fun hashCode(): Int {
		// The hash is 31 times the hash of the entry's durationMillis plus the states hash, so the
		// entry contributes to the hash only through its duration.
		return this.timerEntry.durationMillis.hashCode() * 31 + this.states.hashCode()
	}

	override fun toString(): String {
		return "CapturingWithTimerPhoto(timerEntry=${this.timerEntry}, states=${this.states})"
	}
}

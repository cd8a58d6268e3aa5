/*
 * Casts an observed value to a list of AR effects and hands it to the camera overlay, along with a
 * flag that is true when the overlay's current view state differs from the captured states.
 */
package app.camera.ui

import app.camera.databinding.FragmentCameraBinding
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

internal class ArEffectsUpdater(private val id: Int, private val binding: FragmentCameraBinding, private val states: CameraViewState) : (Any?) -> Unit {
	override fun invoke(value: Any?) {
		@Suppress("UNCHECKED_CAST")
		val arEffects = value as List<ArEffect>
		// Every id leads to the same overlay call.
		when (id) {
			0 -> {
				binding.cameraOverlayView.setArEffects(arEffects, binding.cameraOverlayView.cameraViewState != states)
			}
			else -> {
				val overlay = binding.cameraOverlayView
				overlay.setArEffects(arEffects, overlay.cameraViewState != states)
			}
		}
	}
}

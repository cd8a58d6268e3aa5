/*
 * Shows the config viewer panel for id 0. For any other id it hides the panel with GONE, so the
 * panel also gives up its layout space.
 */
package app.camera.ui

import android.view.View
import app.camera.databinding.ConfigBinding

internal class ConfigViewerVisibilityHandler(
	private val id: Int,
	private val binding: ConfigBinding
) : (View) -> Unit {
	override fun invoke(view: View) {
		when (id) {
			0 -> {
				binding.cameraConfigViewerParentView.setVisibility(View.VISIBLE)
			}
			else -> {
				binding.cameraConfigViewerParentView.setVisibility(View.GONE)
			}
		}
	}
}

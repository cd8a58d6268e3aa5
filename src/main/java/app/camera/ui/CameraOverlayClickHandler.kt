/*
 * Handles two overlay clicks chosen by id. Id 0 opens the hands-free dialog and reports a
 * timer-open state, and any other id runs the beauty button. The beauty path reads the applied
 * effect's config to learn whether intensity is supported. It then either moves the view model
 * into a beauty-applying state or simply toggles beauty.
 */
package app.camera.ui

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import android.net.Uri
import android.util.Log
import android.view.View
import app.camera.databinding.MainBinding
import app.camera.ui.TimerOpen
import app.media.util.AppUtils
import app.util4.SdkLog
import app.utils.LogConfig
import app.video.decode.MiscHelper
import org.json.JSONObject

internal class CameraOverlayClickHandler(
	private val id: Int,
	private val fragment: CameraFragment,
	private val binding: MainBinding
) : (View) -> Unit {
	override fun invoke(view: View) {
		when (id) {
			0 -> {
				fragment.showDialog(HandsFreeFragment(), "HandsFreeDialog")
				fragment.viewModel.handleState(TimerOpen())
			}
			else -> {
				val viewModel = fragment.viewModel
				val progress = binding.beautySeekBar.getProgress()
				val effects = viewModel.arEffectHandler
				val greenScreenApplied = effects.isGreenScreenOrWeathermanActive()
				val message = "handleBeautification = $progress, greenScreenOrWheathermanApplied = $greenScreenApplied"
				Log.d("CameraVM", message)
				if (LogConfig.logger != null) {
					SdkLog.log("CameraVM", message)
				}
				// The beauty controller is left untouched while a green-screen or weatherman
				// effect is active.
				if (!greenScreenApplied) {
					viewModel.getBeautyController().reset()
				}
				val effectName: String? = effects.appliedEffect.name
				// The applied effect's config tells whether its intensity can be adjusted
				val supportsIntensity: Boolean
				if (effectName != null && !effectName.isBlank()) {
					val effect: ArEffect? = effects.appliedEffect
					if (effect != null) {
						val effectUri = Uri.parse(effect.uri)
						val config = with(MiscHelper) { getConfigUri(effectUri).readFileText() }
						// A config without the key counts as not supporting intensity.
						supportsIntensity = AppUtils.getBooleanOrNull(JSONObject(config), "supportsIntensity") ?: false
					} else {
						supportsIntensity = false
					}
				} else {
					supportsIntensity = false
				}
				if (supportsIntensity) {
					if (greenScreenApplied) {
						viewModel.handleState(ApplyWeathermanBeautyState(CameraStates(isWeathermanBeautyApplied = true)))
					} else {
						viewModel.handleState(ApplyBeautyState(CameraStates()))
						if (effects.getIntensityEnabled().getValue() as Boolean) {
							effects.setIntensityEnabled(false)
						}
						if (viewModel.getEffectsPanelOpenLive().getValue() == true) {
							viewModel.closeEffectsPanel()
						}
						// Beauty is switched on only for a nonzero seek bar, for example progress
						// 40 with beauty off turns it on, while progress 0 leaves it off.
						if (progress != 0 && !viewModel.isBeautyEnabled()) {
							viewModel.toggleBeauty()
						}
					}
				} else {
					// Without intensity support the button just flips beauty and then refreshes
					// its state.
					viewModel.toggleBeauty()
					viewModel.refreshBeautyState()
				}
			}
		}
	}
}

/*
 * Pushes observed values into the camera overlay, with the id choosing which setting a value
 * drives. Ids 0 to 9 each cast the value to one type and pass it to an overlay setter, logging fps
 * and capture figures on the way. Any other id treats the value as a recording-started flag. On
 * true, it adds an animated timeline segment sized to the recording time left.
 */
package app.camera.ui

import android.animation.ValueAnimator
import android.util.Log
import android.view.animation.LinearInterpolator
import app.camera.databinding.FragmentCameraBinding
import app.camera.ui2.SegmentAnimationListener
import app.camera.device.CameraFacing
import common.Speed
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView
import java.util.concurrent.TimeUnit

internal class CameraOverlayUpdater(private val id: Int, private val binding: FragmentCameraBinding) : (Any?) -> Unit {
	override fun invoke(value: Any?) {
		when (id) {
			0 -> {
				binding.cameraOverlayView.setMaskEnabled(value as Boolean)
			}
			1 -> {
				binding.cameraOverlayView.setColorEffectApplied(value as Boolean)
			}
			2 -> {
				binding.cameraOverlayView.setCameraFacing(value as CameraFacing)
			}
			3 -> {
				binding.cameraOverlayView.setRecordingSpeedIcon(SpeedIcons.iconFor(value as Speed))
			}
			4 -> {
				val enabled = value as Boolean
				val overlay: CameraOverlayView = binding.cameraOverlayView
				// The value is dropped unless the flashlight is supported.
				if (overlay.supportsFlashlight) {
					overlay.flashlightEnabled = enabled
					overlay.updateFlashlightButton()
				}
			}
			5 -> {
				binding.cameraOverlayView.setMuteMicEnabled(value as Boolean)
			}
			6 -> {
				val fps = value as Int
				val message = "Camera render fps = $fps"
				Log.d("CameraFragment", message)
				// The SDK log is written only when a logger is configured, while the platform log
				// is written every time.
				if (LogConfig.logger != null) {
					SdkLog.log("CameraFragment", message)
				}
				binding.cameraOverlayView.setRenderFps(fps)
			}
			7 -> {
				val fps = value as Int
				val message = "Camera frames fps = $fps"
				Log.d("CameraFragment", message)
				if (LogConfig.logger != null) {
					SdkLog.log("CameraFragment", message)
				}
				binding.cameraOverlayView.setCameraFps(fps)
			}
			8 -> {
				binding.cameraOverlayView.setCameraInfoText(value as String)
			}
			9 -> {
				val captureInfo = value as Pair<*, *>
				val iso = captureInfo.first
				val time = captureInfo.second
				val message = "Camera iso = $iso time = $time"
				Log.d("CameraFragment", message)
				if (LogConfig.logger != null) {
					SdkLog.log("CameraFragment", message)
				}
				val overlay: CameraOverlayView = binding.cameraOverlayView
				// Both figures go through Number.toInt, so fractional values are truncated, for
				// example 33.9 becomes 33.
				val isoValue = (captureInfo.first as Number).toInt()
				val timeValue = (time as Number).toInt()
				val mainBinding = overlay.mainBinding
				mainBinding.cameraCaptureInfoText.setText("Iso=$isoValue  ${timeValue}ms")
				// Exposure times of at least one frame at 30 fps are shown in magenta, shorter ones in yellow
				val color = if (timeValue >= TimeUnit.SECONDS.toMillis(1L) / 30) -65281 else -256
				mainBinding.cameraCaptureInfoText.setTextColor(color)
			}
			else -> {
				val started = value as Boolean
				val message = "recordingChanged STARTED: $started"
				Log.d("CameraFragment", message)
				if (LogConfig.logger != null) {
					SdkLog.log("CameraFragment", message)
				}
				// A false value leaves the timeline unchanged.
				if (started) {
					val overlay: CameraOverlayView = binding.cameraOverlayView
					val recorderView: TimeLineRecorderView = overlay.mainBinding.cameraOverlayTimeline
					val callback = overlay.actionCallback
					// Remaining recording time fills the new timeline segment
					val remaining: Long = if (callback != null) {
												val viewModel = callback.fragment.viewModel
						viewModel.maxRecordingDuration() - viewModel.recordedVideos.totalDuration()
					} else {
						0L
					}
					if (remaining > 0L) {
						// A separator goes only between segments, never before the first one.
						if (recorderView.hasEntries()) {
							recorderView.addSeparator()
						}
						val segment = recorderView.createEntry()
						recorderView.addView(segment)
						// For example, a 60000 ms limit with 45000 ms recorded gives 15000, so the
						// animated value runs from 0 to 15000 over 15000 ms, one unit per
						// millisecond.
						val animator = ValueAnimator.ofInt(0, remaining.toInt())
						animator.setDuration(remaining)
						animator.setInterpolator(LinearInterpolator())
						animator.addUpdateListener(SegmentAnimationListener(segment, 1))
						// The animator is configured and stored on the segment, but this method
						// does not start it.
						segment.animator = animator
						segment.animating = true
					}
				}
			}
		}
	}
}

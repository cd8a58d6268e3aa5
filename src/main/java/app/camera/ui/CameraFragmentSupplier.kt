/*
 * Supplies values and runs actions for a camera fragment, picked by a numeric id fixed at
 * construction. Ids 0 to 4 return Koin parameters or fragment arguments, ids 5 to 7 act on the
 * fragment and return Unit, and id 8 and every other id reset the timeline's last entry colour.
 */
package app.camera.ui

import android.os.Bundle
import org.koin.core.parameter.parametersOf
import app.camera.effects.PipConfig
import app.camera.pip.PipSourceItem
import com.fenriro.sdk.cameraui.session.CameraSessionType

internal class CameraFragmentSupplier<T>(
	private val id: Int,
	private val fragment: CameraFragment
) : () -> T {
	/**
	 * The cast is unchecked, so each id must be paired with a matching T, or the mismatch surfaces
	 * only where the result is used.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun invoke(): T = produce() as T

	private fun produce(): Any? {
		when (id) {
			0 -> {
				return parametersOf(fragment.requireActivity().baseContext)
			}
			1 -> {
				// Throws when the argument is absent, because the cast target is non-null.
				return fragment.requireArguments().getSerializable("EXTRA_SESSION_TYPE") as CameraSessionType
			}
			2 -> {
				return fragment.requireArguments().getParcelable<PipConfig>("EXTRA_PICTURE_IN_PICTURE_CONFIG")
			}
			3 -> {
				return fragment.requireArguments().getBundle("EXTRA_BUNDLE") ?: Bundle()
			}
			4 -> {
				val value = fragment.pendingEffect
				return parametersOf(
					if (value != null) PipSourceItem(value.source) else PipSourceItem.DEFAULT,
					fragment.cameraDependencies
				)
			}
			5 -> {
				fragment.backPressedCallback.isEnabled = false
				fragment.viewModel.discardRecordings()
				fragment.viewModel.resetResult.observe(fragment.viewLifecycleOwner, ResetObserver(fragment, true))
				return Unit
			}
			6 -> {
				fragment.backPressedCallback.isEnabled = true
				fragment.viewModel.discardRecordings()
				fragment.viewModel.resetResult.observe(fragment.viewLifecycleOwner, ResetObserver(fragment, false))
				return Unit
			}
			7 -> {
				fragment.removeLastRecord()
				return Unit
			}
			8 -> {
				fragment.binding.cameraOverlayView.mainBinding.cameraOverlayTimeline.resetLastEntryColor()
				return Unit
			}
		}
		fragment.binding.cameraOverlayView.mainBinding.cameraOverlayTimeline.resetLastEntryColor()
		return Unit
	}
}

package app.camera.ui

import android.os.Bundle
import org.koin.core.parameter.parametersOf
import app.camera.effects.PipConfig
import app.camera.pip.PipSourceItem
import com.fenriro.sdk.cameraui.session.CameraSessionType

/**
 * Shared supplier: id picks the value or action to produce. Ids other than 0–8 fall through to the
 * same timeline call as id 8.
 */
internal class CameraFragmentSupplier(
	private val id: Int,
	private val fragment: CameraFragment
) : () -> Any? {
	override fun invoke(): Any? {
		when (id) {
			0 -> {
				return parametersOf(fragment.requireActivity().baseContext)
			}
			1 -> {
				// The cast throws if EXTRA_SESSION_TYPE is absent, because a null result cannot be
				// cast to the non-null CameraSessionType.
				return fragment.requireArguments().getSerializable("EXTRA_SESSION_TYPE") as CameraSessionType
			}
			2 -> {
				return fragment.requireArguments().getParcelable<PipConfig>("EXTRA_PICTURE_IN_PICTURE_CONFIG")
			}
			3 -> {
				// A missing EXTRA_BUNDLE yields an empty Bundle, never null.
				return fragment.requireArguments().getBundle("EXTRA_BUNDLE") ?: Bundle()
			}
			4 -> {
				val value = fragment.getPipConfig()
				// With no PiP config, the default source item is used.
				return parametersOf(
					if (value != null) PipSourceItem(value.source) else PipSourceItem.DEFAULT,
					fragment.getExtraBundle()
				)
			}
			5 -> {
				// Ids 5 and 6 differ only in back-press enablement and the flag passed to the
				// listener.
				fragment.getBackPressedCallback().setEnabled(false)
				fragment.viewModel.refresh()
				fragment.viewModel.getSpeedLive().observe(fragment.getViewLifecycleOwner(), EditorResultListener(fragment, true))
				return Unit
			}
			6 -> {
				fragment.getBackPressedCallback().setEnabled(true)
				fragment.viewModel.refresh()
				fragment.viewModel.getSpeedLive().observe(fragment.getViewLifecycleOwner(), EditorResultListener(fragment, false))
				return Unit
			}
			7 -> {
				fragment.removeLastRecord()
				return Unit
			}
			8 -> {
				fragment.getBinding().cameraOverlayView.mainBinding.cameraOverlayTimeline.resetLastEntryColor()
				return Unit
			}
		}
		fragment.getBinding().cameraOverlayView.mainBinding.cameraOverlayTimeline.resetLastEntryColor()
		return Unit
	}
}

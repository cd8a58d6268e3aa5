/*
 * Handles both buttons of ResetGalleryDialogFragment, chosen by kind: 0 dismisses the dialog and,
 * when a callback is attached, treats it as a CameraFragment and unwinds its recorded tracks; any
 * other kind only dismisses.
 */
package camera.reset

import android.view.View
import app.camera.ui.CameraFragment

class ResetClickListener(private val owner: ResetGalleryDialogFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                owner.dismiss()
                val cb = owner.callback
                if (cb != null) {
                    // The cast throws ClassCastException if the callback is some other
                    // ApiExceptionParser.
                    val cam = cb as CameraFragment
                    val vm = cam.viewModel
                    val timer = vm.recordedVideos

                    // Walk the tracks from newest to oldest and drop each one that is on top of the timer's stack
                    for (split in vm.getFilteredTracks().asReversed()) {
                        if (split == timer.items.lastElement()) {
                            if (timer.items.isNotEmpty()) {
                                timer.items.pop()
                            }
                            // Each popped track is handed back through onVideoDetailsReady.
                            vm.onVideoDetailsReady(split)
                        }
                    }

                    // Durations are refreshed once, after the loop, so they reflect the final
                    // stack.
                    cam.updateVideoDurations()
                    cam.h0().X()
                }

            }
            else -> {
                owner.dismiss()
            }
        }
    }
}

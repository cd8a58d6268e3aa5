/*
 * Each call builds one value for BackgroundPickerFragment chosen by mode: 0 gives the gallery mode
 * from the arguments, 1 the drag listener, 2 a BackgroundAdapter and any other value a
 * ScrollListener.
 */
package app.camera.ui

import android.os.Build
import app.effects.media.GalleryMode
import app.view.dragListener

internal class CameraLazyProvider(
    private val fragment: BackgroundPickerFragment,
    private val mode: Int
) : () -> Any {
    override fun invoke() = when (mode) {
        0 -> {
            val arguments = fragment.requireArguments()
            // API 33 and up use the typed getSerializable; a missing or wrongly typed extra falls
            // back to GREEN_SCREEN_REQUEST.
            val galleryMode = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getSerializable("EXTRA_GALLERY_MODE", GalleryMode::class.java)
            } else {
                arguments.getSerializable("EXTRA_GALLERY_MODE") as? GalleryMode
            }
            galleryMode ?: GalleryMode.GREEN_SCREEN_REQUEST
        }
        1 -> fragment.requireActivity().baseContext.dragListener
        2 -> BackgroundAdapter(
            fragment.imageLoader,
            fragment.durationFormatter,
            GreenScreenActionListener(fragment, 2)
        )
        else -> ScrollListener(fragment)
    }
}

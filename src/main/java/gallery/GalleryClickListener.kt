package gallery

import android.view.View

/**
 * The photo gallery's header clicks, chosen by [kind]: 0 (the album title) and 1 (the arrow) open
 * or close the albums list, 2 (the icon) leaves the gallery.
 */
class GalleryClickListener(private val fragment: PhotoGalleryFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0, 1 -> fragment.toggleAlbumsVisibility()
            else -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }
}

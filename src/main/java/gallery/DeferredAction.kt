package gallery

import androidx.recyclerview.widget.GridLayoutManager

// Scrolls the gallery back to the top once the pictures of a newly chosen album are shown.
class DeferredAction(private val isAlbumChanged: Boolean, private val fragment: PhotoGalleryFragment) :
    Runnable {
    override fun run() {
        if (isAlbumChanged) {
            // Only a grid is scrolled, and offset 0 puts the first item flush at the top.
            val layoutManager = fragment.binding!!.galleryRecyclerView.layoutManager
            ((layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(0, 0))
        }
    }
}

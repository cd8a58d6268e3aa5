package commits

import gallery2.GalleryFragment

/**
 * Runs once a list adapter has committed a new list; [kind] tells which owner it serves. Kind 8: the gallery grid,
 * which goes back to its first item when the list came from another album ([changed]).
 */
class CommitCallback(val changed: Boolean, val target: Any, val kind: Int) : Runnable {

    override fun run() {
        if (changed) {
            (target as GalleryFragment).binding.galleryRecyclerView.scrollToPosition(0)
        }
    }
}

package gallery2

import gallery.resources.GalleryResource

/** The gallery pager as its pages see it: the parent that a page registers with and picks items through. */
interface GalleryPagerCallback {
    fun updateSelection(item: GalleryResource, selectionIndex: Int)

    fun clearSelections(messageList: List<GalleryResource>?)
}

package gallery2

import gallery.resources.GalleryResource

/**
 * Wrapper for GalleryResource to store the selected item index.
 * It is used in [GalleryItemViewHolder.updateSerialNumber] as serial number label in the gallery item's thumbnail,
 * when the item is selected by the user.
 * Two instances are equal when they wrap the same resource.
 */
class SelectedResource(
    val resource: GalleryResource, val selectedIndex: Int,
) {
    /**
     * Equality and hashCode ignore selectedIndex, so lookups match on the resource alone, whatever
     * its number.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SelectedResource) return false

        return resource == other.resource
    }

    override fun hashCode(): Int {
        return resource.hashCode()
    }

    override fun toString(): String {
        return "SelectedGalleryResource(resource=$resource, selectedIndex=$selectedIndex)"
    }
}

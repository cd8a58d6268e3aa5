package gallery2

import gallery.resources.Album

/** A gallery page as the pager drives it: loads an album's media and shows the current selection. */
interface ActionCallback {
    fun loadMedia(selectedAlbum: Album, selectedMedias: ArrayList<SelectedResource>)

    fun onUpdateSelections(selectedItems: List<SelectedResource>)
}

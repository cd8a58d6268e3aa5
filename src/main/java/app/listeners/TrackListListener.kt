package app.listeners

import app.audio.browser.Category
import app.garnerex.GarneRexFragment
import app.garnerex.OpenCategoryAction

/** The V1 music browser's row callback: a category row opens that category in the browser [host]. */
class TrackListListener(val host: GarneRexFragment) {

    fun onItemClick(category: Category) {
        host.viewModel.stackState.tryEmit(OpenCategoryAction(category, false))
    }
}

package app.garnerex

import audio.track.AudioContentCategory

/**
 * A click on a main page item: a featured entry ([list] 1) opens its category page, a playlist or
 * category cover (lists 0 and 2) opens its tracks.
 */
class OpenCategoryTask(
    private val owner: GarneRexMainFragment,
    private val item: AudioContentCategory,
    private val list: Int,
) : Runnable {
    override fun run() {
        if (list == 1) {
            owner.viewModel.dispatch(OpenCategory(item))
        } else {
            owner.viewModel.selectCategory(item)
        }
    }
}

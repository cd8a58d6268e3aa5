/*
 * Calls ResultHelper.process with the view model's errorState, the category, the title and two
 * ViewModelCallback instances of kinds 1 and 2.
 */
package app.garnerex

import app.helpers.ResultHelper
import audio.track.AudioCategory

class RenameDraftJob(
    private val viewModel: GarneRexViewModel,
    private val category: AudioCategory,
    private val title: String
) {

    suspend fun run() {
        val store = viewModel.errorState
        val onFirst = ViewModelCallback(viewModel, 1)
        val onSecond = ViewModelCallback(viewModel, 2)
        ResultHelper.process(store, category, title, onFirst, onSecond)
    }
}

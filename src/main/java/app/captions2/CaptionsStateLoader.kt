package app.captions2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Starts the collectors that carry the captions processor's progress (StateCollector kind 0) and
 * its caption states (kind 1) to the view model, for a sheet that opens with no captions held.
 */
class CaptionsStateLoader(private val viewModel: CaptionsViewModel) {

    fun load(scope: CoroutineScope) {
        scope.launch { viewModel.captionsProcess.progressFlow.collect(StateCollector(viewModel, 0)) }
        scope.launch { viewModel.captionsProcess.state.filterNotNull().collect(StateCollector(viewModel, 1)) }
    }
}

/*
 * Registers the view model's reporter with EventHub, then posts the editor's start event.
 */
package calranix

import analytics3.CalraNixEvent
import analytics.events.EventHub

class ReporterCoroutine(val viewModel: CalraNixViewModel) {

    suspend fun run() {
        EventHub.addReporter(viewModel.reporter)

        EventHub.post(CalraNixEvent)
    }
}

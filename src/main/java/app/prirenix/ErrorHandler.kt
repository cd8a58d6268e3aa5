/*
 * Turns a thrown error into a single LoadingResult carrying its message and no themes.
 */
package app.prirenix

import kotlinx.coroutines.flow.FlowCollector

class ErrorHandler {

    suspend fun handle(collector: FlowCollector<LoadingResult>, throwable: Throwable) {
        collector.emit(LoadingResult(throwable.message, emptyList()))
    }
}

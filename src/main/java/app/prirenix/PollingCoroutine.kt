/*
 * Emits simulated progress for an id from 0 through 100, one step every 50 ms.
 */
package app.prirenix

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<PrireNixState>.pollProgress(
    id: String,
) {
    val progress = 101
    for (i in 0 until progress) {
        emit(Progress(id, i))
        delay(50L)
    }
}

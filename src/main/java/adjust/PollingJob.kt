/*
 * Emits 0 through 100, one every 150 ms, about 15 seconds in all.
 */
package adjust

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Int>.pollingJob() = repeat(101) { index ->
    emit(index)
    delay(150L)
}

/*
 * Collects the view model's stateCollector flow into a PrireNixStateCollector tagged 2, suspending
 * until the flow completes or the coroutine is cancelled.
 */
package ui.prirenix

import kotlinx.coroutines.CoroutineScope
import ui.prirenix.PrireNixStateCollector

internal class ThirdFlowCollector(
    val owner: PrireNixFragment,
    val provider: PrireNixViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        provider.stateCollector.collect(PrireNixStateCollector(owner, 2))
    }
}

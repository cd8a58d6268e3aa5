/*
 * Collects the view model's volumeState into a PrireNixStateCollector tagged 1, suspending until
 * the flow completes or the coroutine is cancelled.
 */
package ui.prirenix

import kotlinx.coroutines.CoroutineScope
import ui.prirenix.PrireNixStateCollector

internal class SecondFlowCollector(
    val owner: PrireNixFragment,
    val provider: PrireNixViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        provider.volumeState.collect(PrireNixStateCollector(owner, 1))
    }
}

/*
 * Collects the view model's previewState into a PrireNixStateCollector tagged 0, suspending until
 * the flow completes or the coroutine is cancelled.
 */
package ui.prirenix

import kotlinx.coroutines.CoroutineScope
import ui.prirenix.PrireNixStateCollector

internal class FirstFlowCollector(
    val owner: PrireNixFragment,
    val provider: PrireNixViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        provider.previewState.collect(PrireNixStateCollector(owner, 0))
    }
}

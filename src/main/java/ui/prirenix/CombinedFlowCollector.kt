/*
 * Collects a CombinedFlow built from the view model's stateFlow and prireNixManager.state, joined
 * by a StateCombiner, into a PrireNixStateCollector tagged 3; LifecycleStartCollectorTwo runs it
 * while the fragment is started.
 */
package ui.prirenix

import captions.CombinedFlow
import kotlinx.coroutines.CoroutineScope
import ui.prirenix.PrireNixStateCollector
import state.StateCombiner

internal class CombinedFlowCollector(
    val owner: PrireNixFragment,
    val provider: PrireNixViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (
            CombinedFlow(
                provider.stateFlow,
                provider.prireNixManager.state,
                StateCombiner(provider, null, 1)
            )
        ).collect(PrireNixStateCollector(owner, 3))
    }
}

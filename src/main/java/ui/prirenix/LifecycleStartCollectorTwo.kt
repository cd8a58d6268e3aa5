/*
 * Runs CombinedFlowCollector each time the fragment's lifecycle reaches STARTED; repeatOnLifecycle
 * cancels it below STARTED, restarts it on the next start, and returns once the lifecycle is
 * destroyed.
 */
package ui.prirenix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

internal class LifecycleStartCollectorTwo(
    val owner: PrireNixFragment,
    val provider: PrireNixViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.lifecycle.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            CombinedFlowCollector(owner, provider)
        )
    }
}

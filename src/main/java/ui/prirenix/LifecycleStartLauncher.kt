/*
 * Runs SecondFlowCollector each time the fragment's lifecycle reaches STARTED; repeatOnLifecycle
 * cancels that collection when the lifecycle drops below STARTED and returns once it is destroyed.
 */
package ui.prirenix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

internal class LifecycleStartLauncher(
    val owner: PrireNixFragment,
    val provider: PrireNixViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.lifecycle.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            SecondFlowCollector(owner, provider)
        )
    }
}

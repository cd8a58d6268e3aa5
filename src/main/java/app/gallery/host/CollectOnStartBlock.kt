/*
 * Coroutine body that runs the block through whenStateAtLeast on the owner fragment's lifecycle,
 * so it starts at STARTED and is suspended while the lifecycle is below that state.
 */
package app.gallery.host

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.CoroutineScope

class CollectOnStartBlock(
    private val owner: Fragment,
    private val block: suspend CoroutineScope.() -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.lifecycle.whenStateAtLeast(Lifecycle.State.STARTED, CollectBlock(block))
    }
}

/*
 * Adapts a lambda with a CoroutineScope receiver to a plain function that takes the scope as its
 * argument.
 */
package app.gallery.host

import kotlinx.coroutines.CoroutineScope

class CollectBlock(
    private val function: suspend CoroutineScope.() -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        function(scope)
    }
}

/*
 * Pairs the latest cursor with the latest item list from an ItemNavigator and hands each pair to a
 * StateCollector with case 0.
 */
package app.editor.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

class StateObserver(
    val navigator: ItemNavigator,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        combine(navigator.index, navigator.items) { index, items -> Pair(index, items) }
            .collect(StateCollector(0, navigator))
    }
}

package app.reducer

import java.util.Stack
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A screen's states kept as a stack: each action of [actions] is applied to [stack] by [reducer],
 * and the state on top is handed on after every action. [kind] tells the screens apart.
 */
class StackReducer<S>(
    val stack: Stack<S>,
    val actions: Flow<Any?>,
    val reducer: suspend (Stack<S>, Any?) -> Unit,
    val kind: Int,
) : Flow<S> {
    override suspend fun collect(collector: FlowCollector<S>) {
        actions.collect { action ->
            reducer(stack, action)
            if (!stack.isEmpty()) collector.emit(stack.peek())
        }
    }
}

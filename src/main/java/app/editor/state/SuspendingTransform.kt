/*
 * Adapts each upstream value before forwarding it. Every emit casts the value to the type its mode
 * expects, derives one result and emits it to the delegate within the same call. Modes 0 and 1
 * report non-emptiness, mode 2 gives the top of a stack or null, and mode 3 gives the key set of a
 * result's map. Any other mode unwraps a store state.
 */
package app.editor.state

import app.audio.browser.GarneRexState
import app.datastore.ReadFailure
import app.datastore.StoreData
import app.datastore.StoreState
import app.datastore.TerminalState
import app.datastore.UnsetState
import app.errors.UnexpectedStateException
import kotlinx.coroutines.flow.FlowCollector
import app.settings.BrowserResult
import java.util.Stack

/**
 * Maps each emitted value according to [mode] and passes the result on to [delegate].
 */
class SuspendingTransform(
    val delegate: FlowCollector<Any?>,
    val mode: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val transformed = when (mode) {
            0 -> !(value as List<*>).isEmpty()
            1 -> !(value as Set<*>).isEmpty()
            2 -> {
                val stack = value as Stack<*>
                // Checking for empty first keeps peek from throwing EmptyStackException; an empty
                // stack forwards null.
                if (!stack.empty()) stack.peek() as GarneRexState else null
            }
            3 -> (value as BrowserResult).asMap().keys
            else -> {
                // A read failure is rethrown rather than emitted, so the delegate never sees it
                // and collection ends with that error.
                val result = value as StoreState
                when (result) {
                    is ReadFailure -> throw result.error
                    is StoreData -> result.value
                    is UnsetState, is TerminalState -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    else -> throw UnexpectedStateException(0)
                }
            }
        }
        delegate.emit(transformed)
    }
}

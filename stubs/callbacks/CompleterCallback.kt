// Stand-in for a shortened, merged CallbackToFutureAdapter.Resolver of the app's code (kind, captured
// value): the future it resolves completes with the captured value as soon as it is attached.
package callbacks

import androidx.concurrent.futures.CallbackToFutureAdapter

class CompleterCallback(private val kind: Int, private val target: Any?) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        completer.set(target)
        return "CompleterCallback($kind)"
    }
}

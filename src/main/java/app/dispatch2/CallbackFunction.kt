/*
 * Exposes one untyped invoke that casts its argument by kind before passing it to the wrapped
 * callback.
 */
package app.dispatch2

import android.database.Cursor
import android.view.View

class CallbackFunction(
    private val kind: Int,
    private val callback: (Any?) -> Any?
) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        // Kinds 0 to 3 cast to View, Result, String and String and return Unit, dropping the
        // callback's value; any other kind casts to Cursor and returns the callback's result. An
        // argument of the wrong type makes the cast throw.
        return when (kind) {
            0 -> Unit.also {
                callback(p1 as View)
            }
            1 -> Unit.also {
                callback(p1 as Result<*>)
            }
            2 -> Unit.also {
                callback(p1 as String)
            }
            3 -> Unit.also {
                callback(p1 as String)
            }
            else -> callback(p1 as Cursor)
        }
    }
}

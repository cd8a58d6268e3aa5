// Stand-in for the error wrapping of Flutter's Pigeon-generated plugin code (not served): an error
// reply is the exception's class name, its text and its stack trace.
package pigeon

import android.util.Log

object PigeonErrors {
    @JvmStatic
    fun wrapError(exception: Throwable): List<Any?> =
        listOf(exception.javaClass.simpleName, exception.toString(), Log.getStackTraceString(exception))
}

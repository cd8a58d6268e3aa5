/*
 * Failed step of a validation chain that keeps the value and the message of the check that failed,
 * with evaluate settling the outcome by verificationMode.
 */
package app.validation

import android.util.Log
import spec.StreamUtils
import wakelock.WakeLockException

internal class FailingValidation(
    private val value: Any,
    private val message: String,
    private val logger: AudioSender,
    private val verificationMode: AudioDecoder
) : StreamUtils() {
    // Leaves out the two topmost frames, which only point at where this failure was built.
    private val failure = WakeLockException(describe(value, message)).apply {
        stackTrace = stackTrace.drop(2).toTypedArray()
    }

    /**
     * Further checks are skipped, so the first failing check's message is the one reported.
     */
    override fun check(message: String, condition: (Any) -> Boolean): StreamUtils {
        return this
    }

    /**
     * STRONG throws the failure built at construction, DEBUG logs the description and yields null,
     * and PLAIN yields null without a trace.
     */
    override fun evaluate(): Any? {
        return when (verificationMode) {
            AudioDecoder.STRONG -> throw failure
            AudioDecoder.DEBUG -> {
                Log.d("g", describe(value, message))
                null
            }
            AudioDecoder.PLAIN -> null
        }
    }
}

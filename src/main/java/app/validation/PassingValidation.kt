/*
 * Passing step of a validation chain that tests its value at each check and hands over to a
 * FailingValidation with that check's message on the first false result.
 */
package app.validation

import spec.StreamUtils

internal class PassingValidation(private val value: Any, private val verificationMode: AudioDecoder, private val logger: AudioSender) : StreamUtils() {
    override fun check(message: String, condition: (Any) -> Boolean): StreamUtils {
        return if (condition(value)) this else FailingValidation(value, message, logger, verificationMode)
    }

    override fun evaluate(): Any {
        return value
    }
}

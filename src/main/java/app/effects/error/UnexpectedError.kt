/*
 * Carries a code name and optional message, printed under the "Unexpected" prefix.
 */
package app.effects.error

data class UnexpectedError(
    val codeName: String,
    val msg: String?,
) : EffectError() {
    override fun toString(): String = "Unexpected(codeName=$codeName, msg=$msg)"
}

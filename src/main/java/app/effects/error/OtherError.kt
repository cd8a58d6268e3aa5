/*
 * Carries a code name and optional message, printed under the "Other" prefix.
 */
package app.effects.error

data class OtherError(
    val codeName: String,
    val msg: String?,
) : EffectError() {
    override fun toString(): String = "Other(codeName=$codeName, msg=$msg)"
}

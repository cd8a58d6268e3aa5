/*
 * Carries a code name and optional message, printed under the "Remote" prefix.
 */
package app.effects.error

data class RemoteError(
    val codeName: String,
    val msg: String?,
) : EffectError() {
    override fun toString(): String = "Remote(codeName=$codeName, msg=$msg)"
}

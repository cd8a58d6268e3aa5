/*
 * Carries a code name and optional message, printed under the "Source" prefix.
 */
package app.effects.error

data class SourceError(
    val codeName: String,
    val msg: String?,
) : EffectError() {
    override fun toString(): String = "Source(codeName=$codeName, msg=$msg)"
}

/*
 * Carries a code name and optional message, printed under the "Renderer" prefix.
 */
package app.effects.error

data class RendererError(
    val codeName: String,
    val msg: String?,
) : EffectError() {
    override fun toString(): String = "Renderer(codeName=$codeName, msg=$msg)"
}

/*
 * Records that building an effect's renderer failed; the effect id alone drives equality, hashing
 * and text.
 */
package app.effects.error

import java.util.UUID

internal data class EffectCreationError(
    val effectId: UUID,
) : EffectFailure() {
    override fun hashCode(): Int = effectId.hashCode() * 31 + 1643424853

    override fun toString(): String = "Effects(effectId=$effectId, msg=Error while create effect renderer)"
}

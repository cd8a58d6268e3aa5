package app.editor2

import analytics.events.EffectDescriptor

/**
 * Analytics event data class for adding an effect
 *
 * @property type The type of the effect being added.
 */
data class AddEffect(val type: String) : EffectDescriptor {
    override fun eventName(): String = "add_effect"

    /**
     * The screen is always reported as camera.
     */
    override fun build(): Map<String, String> {
        return mapOf(
            "screen" to "camera",
            "type" to type
        )
    }
}

package app.analytics

import analytics.events.EffectDescriptor

/** Analytics event: an effect of [type] added on [screen]. */
data class ScreenEvent(val screen: String, val type: String) : EffectDescriptor {
    override fun eventName(): String = "add_effect"

    override fun build(): Map<String, String> = mapOf("screen" to screen, "type" to type)
}

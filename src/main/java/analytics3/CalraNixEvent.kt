package analytics3

import analytics.events.EffectDescriptor

/** The photo editor was opened. */
object CalraNixEvent : EffectDescriptor {
    override fun eventName(): String = "photo_editor_open"

    override fun build(): Map<String, *> = emptyMap<String, Any>()
}

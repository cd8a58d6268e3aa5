package events

import analytics.events.EffectDescriptor

/**
 * The analytics event of a draft saved from an editor screen ([screen]: "editor" or "editor_v2").
 */
data class DraftSavedEvent(val screen: String) : EffectDescriptor {
    override fun eventName(): String = "draft_saved"

    override fun build(): Map<String, *> = mapOf("screen" to screen)
}

package analytics3

import analytics.events.EffectDescriptor

/** Sent when the photo editor's export ends: whether it wrote the photo (the event's name is chosen here; nothing in the tree names it). */
data class PhotoExportEvent(val success: Boolean) : EffectDescriptor {
    override fun eventName(): String = "photo_editor_export"

    override fun build(): Map<String, *> = mapOf("success" to success)
}

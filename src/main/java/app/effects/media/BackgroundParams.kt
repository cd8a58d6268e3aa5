/*
 * Holds the chosen gallery resource and an optional position for a background, with value equality
 * over both fields.
 */
package app.effects.media

import app.camera.util.CameraImageUtils
import app.core.EffectParams
import app.gallery.GalleryItem

internal class BackgroundParams(
    val resource: GalleryItem,
    val position: EffectPosition?
) : EffectParams() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackgroundParams) return false

        // Resource and position must both match, and two null positions count as equal.
        if (resource != other.resource) return false
        if (position != other.position) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resource.hashCode()
        // A null position contributes 0 to the hash, in line with equals.
        result = 31 * result + (position?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Background(resource=$resource, position=$position)"
    }
}

package app.effects.model

import android.os.ParcelUuid
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import effect.timeline.TimelineEffect

/**
 * Common base for sticker and text effects
 *
 */
sealed class ObjectEffect : TimelineEffect {
    abstract override val uuid: ParcelUuid
    abstract override val startOnTimelineMs: Long
    abstract override val effectDurationMs: Long
    abstract val creationTimestampMs: Long
    abstract override val timelineIndex: Int
    abstract val coordinatesParams: ObjectEffectCoordinatesParams

    override val attachToTimeline: Boolean
        get() = true

    // Effects are equal when they share the same uuid
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a sticker and a text effect never compare equal even
        // when they share a uuid.
        if (javaClass != other?.javaClass) return false
        other as ObjectEffect
        if (uuid != other.uuid) return false
        return true
    }

    /**
     * Hashes the uuid alone to match equals. Being final, it keeps data subclasses from generating
     * field-wise versions.
     */
    final override fun hashCode(): Int {
        return uuid.hashCode()
    }

    /** The element the interaction screen edits is the effect itself. */
    val effect: ObjectEffect get() = this
}

/*
 * Models a visual effect placed on the timeline. The start and end bundles hold a window and a
 * time in that window (width and height), which TimedEffect stores as TimeRange's mutable fields,
 * while the totals hold whole-timeline positions. The defaults run from window 0, time 0 to
 * Int.MAX_VALUE in every coordinate, so an effect built from just a drawable covers the whole
 * timeline. Copies pass stableUuid as the new v2Uuid, so they keep the same persistent UUID.
 * Equality is by value, not by UUID.
 */
package effect.timeline

import android.net.Uri
import android.os.ParcelUuid
import app.hardware.EffectCopyable
import app.track.Dimensions
import com.fenriro.sdk.core.effects.EffectRendererFactory
import java.util.UUID

/**
 * A visual effect placed on the timeline.
 */
class VisualTimedEffect(
    effectDrawable: EffectRendererFactory,
    val startTimeBundle: Dimensions = Dimensions(0, 0),
    startTotal: Int = 0,
    val endTimeBundle: Dimensions = Dimensions(Int.MAX_VALUE, Int.MAX_VALUE),
    endTotal: Int = Int.MAX_VALUE,
    override val timelineSlot: Int = 1,
    val uri: Uri = Uri.EMPTY,
    val name: String = "",
    override val attached: Boolean = true,
    override val v2Uuid: ParcelUuid = ParcelUuid(UUID.randomUUID()),
    val locked: Boolean = false
) : TimedEffect(
    effectDrawable,
    startTimeBundle.width, startTimeBundle.height, startTotal,
    endTimeBundle.width, endTimeBundle.height, endTotal, timelineSlot,
    attached,
    v2Uuid
), EffectCopyable {
    /** An effect applied from the effects tab; its start and end are set afterwards. */
    constructor(effectDrawable: com.fenriro.sdk.core.effects.EffectDrawable) : this(effectDrawable as EffectRendererFactory)

    /**
     * The drawable is copied only when it is EffectCopyable and its copy is still an EffectRendererFactory;
     * otherwise the same drawable is shared. The copy reuses stableUuid as its v2Uuid, so
     * findEffect locates it by the same persistent UUID. locked is not passed and resets to false.
     */
    override fun copyEffect(): VisualTimedEffect {
        val drawable = if (this.drawable is EffectCopyable) {
            (this.drawable as EffectCopyable).copyEffect() as? EffectRendererFactory ?: this.drawable as EffectRendererFactory
        } else {
            this.drawable as EffectRendererFactory
        }
        return VisualTimedEffect(
            drawable,
            Dimensions(startWindow, startTime), startTotal,
            Dimensions(endWindow, endTime), endTotal,
            timelineSlot, uri, name, attached, stableUuid
        )
    }

    override val persistentUuid: ParcelUuid
        get() = v2Uuid

    /**
     * Builds a new effect rather than changing this one; the drawable is shared, not copied, and
     * locked resets to false.
     */
    fun withTimeRange(
        startTotal: Int, endTotal: Int,
        startTimeBundle: Dimensions, endTimeBundle: Dimensions,
    ): VisualTimedEffect {
        return VisualTimedEffect(
            drawable as EffectRendererFactory, startTimeBundle, startTotal, endTimeBundle, endTotal, timelineSlot,
            uri, name, attached, stableUuid
        ).apply {
            // Writes width as the window and height as the time, the same mapping the constructor
            // passes to TimedEffect.
            startWindow = startTimeBundle.width
            startTime = startTimeBundle.height
            this.startTotal = startTotal
            updateEnd(endTimeBundle, endTotal)
        }
    }

    /**
     * Compares the bundles fixed at construction, not the mutable window and time fields, so
     * updateEnd does not change the result; totals, v2Uuid and locked are ignored, so copies with
     * other UUIDs compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VisualTimedEffect

        if (startTimeBundle != other.startTimeBundle) return false
        if (endTimeBundle != other.endTimeBundle) return false
        if (timelineSlot != other.timelineSlot) return false
        if (uri != other.uri) return false
        if (name != other.name) return false
        if (attached != other.attached) return false
        if (drawable != other.drawable) return false

        return true
    }

    /**
     * Hashes the same seven fields that equals compares, so equal effects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = startTimeBundle.hashCode()
        result = 31 * result + endTimeBundle.hashCode()
        result = 31 * result + timelineSlot
        result = 31 * result + uri.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + attached.hashCode()
        result = 31 * result + drawable.hashCode()
        return result
    }

    override fun toString(): String {
        return "VisualTimedEffect[${super.toString()}]"
    }
}

/*
 * A drawing placed on the timeline. It is an object effect backed by a bitmap, and it exposes one
 * placement both as coordinatesParams and as the bitmap effect's coordinates.
 */
package app.effects.model

import android.graphics.Bitmap
import android.os.ParcelUuid
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

class DrawEffect(
    override val uuid: ParcelUuid,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    override val timelineIndex: Int,
    override val coordinatesParams: ObjectEffectCoordinatesParams,
    override val creationTimestampMs: Long,
    override val bitmap: Bitmap,
) : ObjectEffect(), BitmapEffect {
    /**
     * Reads coordinatesParams directly, so the two views of the placement always agree.
     */
    override val coordinates: ObjectEffectCoordinatesParams
        get() = coordinatesParams
    override val stableUuid: ParcelUuid
        get() = uuid

    /**
     * Retimes or reindexes the drawing. The uuid, placement, creation time and bitmap carry over
     * unchanged, so copies hold the same bitmap object.
     */
    internal fun copy(
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int = this.timelineIndex,
    ) = DrawEffect(
        uuid,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        coordinatesParams,
        creationTimestampMs,
        bitmap
    )

    override fun toString(): String =
        "DrawEffect(uuid=$uuid, startOnTimelineMs=$startOnTimelineMs, effectDurationMs=$effectDurationMs, " +
            "timelineIndex=$timelineIndex, coordinatesParams=$coordinatesParams, " +
            "creationTimestampMs=$creationTimestampMs, bitmap=$bitmap)"
}

/*
 * An interactive overlay placed on the timeline. It pairs editor parameters with a rendered
 * bitmap, and its stable id is its uuid.
 */
package app.effects.model

import android.graphics.Bitmap
import android.os.ParcelUuid
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import editor.effects.EditorParcelable

class InteractionEffect(
    override val uuid: ParcelUuid,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    override val timelineIndex: Int,
    override val coordinatesParams: ObjectEffectCoordinatesParams,
    override val creationTimestampMs: Long,
    val params: EditorParcelable,
    val bitmap: Bitmap,
    /** Raised each time the board is to draw the effect again. */
    val version: Int = 0,
) : ObjectEffect() {
    override val stableUuid: ParcelUuid
        get() = uuid

    /**
     * Timing, index, placement, creation time and version can all change. The uuid, params and
     * bitmap always carry over, so raising version makes a copy that shows the same bitmap and
     * params.
     */
    internal fun copy(
        startOnTimelineMs: Long = this.startOnTimelineMs,
        effectDurationMs: Long = this.effectDurationMs,
        timelineIndex: Int = this.timelineIndex,
        coordinatesParams: ObjectEffectCoordinatesParams = this.coordinatesParams,
        creationTimestampMs: Long = this.creationTimestampMs,
        version: Int = this.version,
    ) = InteractionEffect(
        uuid,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        coordinatesParams,
        creationTimestampMs,
        params,
        bitmap,
        version,
    )

    /**
     * The version is left out of this text, so two versions of one effect print alike.
     */
    override fun toString(): String =
        "InteractionEffect(uuid=$uuid, startOnTimelineMs=$startOnTimelineMs, effectDurationMs=$effectDurationMs, " +
            "timelineIndex=$timelineIndex, coordinatesParams=$coordinatesParams, " +
            "creationTimestampMs=$creationTimestampMs, params=$params, bitmap=$bitmap)"
}

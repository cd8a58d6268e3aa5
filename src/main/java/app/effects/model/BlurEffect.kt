package app.effects.model

import android.graphics.Bitmap
import android.os.ParcelUuid
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/**
 * This is a blur with a mask.
 */
data class BlurEffect(
    override val uuid: ParcelUuid,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    override val timelineIndex: Int,
    override val coordinatesParams: ObjectEffectCoordinatesParams,
    override val creationTimestampMs: Long,
    var selected: Boolean,
    val title: String,
    val titleIndex: Int,
    val type: ShapeType,
    val maskBitmap: Bitmap,
    val squareSize: Int
) : ObjectEffect() {
    /**
     * stableUuid equals uuid, and copy keeps uuid, so identity survives edits.
     */
    override val stableUuid: ParcelUuid
        get() = uuid

    /**
     * The copy shares the same maskBitmap object; title, shape and squareSize stay fixed. The
     * selected property is mutable and takes part in equals and hashCode.
     */
    internal fun copy(
        startOnTimelineMs: Long = this.startOnTimelineMs,
        effectDurationMs: Long = this.effectDurationMs,
        timelineIndex: Int = this.timelineIndex,
        coordinatesParams: ObjectEffectCoordinatesParams = this.coordinatesParams,
        creationTimestampMs: Long = this.creationTimestampMs,
        selected: Boolean = this.selected,
    ) = BlurEffect(
        uuid,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        coordinatesParams,
        creationTimestampMs,
        selected,
        title,
        titleIndex,
        type,
        maskBitmap,
        squareSize
    )

    /** The mask, under the name the board's callbacks read it by. */
    val blurMask: Bitmap get() = maskBitmap

    /** The mask's shape, under the name the board's callbacks read it by. */
    val shapeType: ShapeType get() = type

    /** The mask, its placement and its shape, under the names the V1 editor's move and the V2 manager read them by. */
    val Q: Bitmap get() = maskBitmap
    val w: ObjectEffectCoordinatesParams get() = coordinatesParams
    val P: ShapeType get() = type
    val blurData: Bitmap get() = maskBitmap
    val blurConfig: ShapeType get() = type

    /** Set once the mask has been drawn for the current placement. */
    var isApplied: Boolean = false

    /**
     * The mask's shape. Its string form ("Circle", "Square") is the type a saved blur keeps.
     */
    sealed class ShapeType {
        data object Circle : ShapeType()
        data object Square : ShapeType()
    }
}

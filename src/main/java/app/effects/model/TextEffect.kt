/*
 * Text effects pair a rendered bitmap with the appearance parameters it came from, sit on the
 * timeline like stickers, and give BitmapEffect users their position through coordinates.
 */
package app.effects.model

import android.graphics.Bitmap
import android.os.ParcelUuid
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import jallalio.TextAppearanceParams

/**
 * equals and hashCode come from ObjectEffect's final members, so two TextEffects with the same
 * uuid are equal even if their content differs.
 */
data class TextEffect(
    override val uuid: ParcelUuid,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    override val timelineIndex: Int,
    override val coordinatesParams: ObjectEffectCoordinatesParams,
    override val creationTimestampMs: Long = System.currentTimeMillis(),
    val appearanceParams: TextAppearanceParams,
    override val bitmap: Bitmap,
    val isCaption: Boolean = false,
    /** Raised each time the board is to draw the effect again. */
    val version: Int = 0,
) : BitmapEffect, ObjectEffect() {

    override val stableUuid: ParcelUuid
        get() = uuid

    override val coordinates: ObjectEffectCoordinatesParams
        get() = coordinatesParams

    /**
     * Unlike equals, this also compares position, appearance, start, duration and creation time,
     * but ignores bitmap, isCaption, version and timelineIndex.
     */
    fun isSameAs(textEffect: TextEffect): Boolean {
        return uuid == textEffect.uuid && uuid == textEffect.uuid && this.coordinatesParams == textEffect.coordinatesParams
                && appearanceParams == textEffect.appearanceParams
                && startOnTimelineMs == textEffect.startOnTimelineMs
                && effectDurationMs == textEffect.effectDurationMs
                && creationTimestampMs == textEffect.creationTimestampMs
    }
}

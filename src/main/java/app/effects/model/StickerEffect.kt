package app.effects.model

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/**
 * Description of  sticker effect
 *
 * @property uri image uri
 * @property uuid effect UUID
 * @property coordinatesParams sticker coordinates params
 */
data class StickerEffect(
    override val uuid: ParcelUuid,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    override val timelineIndex: Int,
    override val coordinatesParams: ObjectEffectCoordinatesParams,
    override val creationTimestampMs: Long,
    val uri: Uri,
    val isHiRes: Boolean,
    val title: String,
    val hiResUrl: String,
    /** Raised each time the board is to draw the effect again. */
    val version: Int = 0,
) : ObjectEffect() {

    /**
     * Always the effect's own uuid.
     */
    override val stableUuid: ParcelUuid
        get() = uuid

    /** The gif this sticker shows, as the sticker loader keeps it: its source address. */
    val gifId: String get() = hiResUrl

    /**
     * Stamps the creation time when this constructor is called and always sets isHiRes to false.
     */
    @Suppress("LongParameterList")
    constructor(
        uuid: ParcelUuid,
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        coordinatesParams: ObjectEffectCoordinatesParams,
        uri: Uri,
        title: String,
        hiResUrl: String,
    ) : this(
        uuid = uuid,
        startOnTimelineMs = startOnTimelineMs,
        effectDurationMs = effectDurationMs,
        timelineIndex = timelineIndex,
        coordinatesParams = coordinatesParams,
        creationTimestampMs = System.currentTimeMillis(),
        uri = uri,
        isHiRes = false,
        title = title,
        hiResUrl = hiResUrl
    )
}

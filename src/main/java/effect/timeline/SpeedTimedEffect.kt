package effect.timeline

import android.os.ParcelUuid
import app.track.Dimensions
import com.fenriro.sdk.core.effects.EffectDrawable
import java.util.UUID

/**
 * A time effect placed on the timeline: between its start and end the video plays at [speed]
 * times its normal rate. Its drawable is the picked time effect (type 3).
 */
class SpeedTimedEffect(
    drawable: EffectDrawable,
    startTimeBundle: Dimensions,
    startTotal: Int,
    endTimeBundle: Dimensions,
    endTotal: Int,
    private val speed: Float,
    override val v2Uuid: ParcelUuid = ParcelUuid(UUID.randomUUID())
) : TimedEffect(
    drawable,
    startTimeBundle.width, startTimeBundle.height, startTotal,
    endTimeBundle.width, endTimeBundle.height, endTotal, 0,
    true,
    v2Uuid
) {
    override val attached: Boolean
        get() = attachedToTimeline
    override val timelineSlot: Int
        get() = layer
    override val persistentUuid: ParcelUuid
        get() = v2Uuid

    fun speed(): Float = speed

    fun isActiveAt(timeBundle: Dimensions): Boolean = covers(timeBundle)
}

package effect.timeline

import android.os.ParcelUuid
import app.track.Dimensions
import com.fenriro.sdk.core.effects.EffectDrawable
import java.util.UUID

/**
 * Effect applied on the timeline or bound to position on the timeline
 *
 * @property startTotal a start in milliseconds
 * @property endWindow window of the end
 * @property endTotal an end in milliseconds
 */
abstract class TimedEffect(
    drawable: EffectDrawable,
    startWindow: Int, startTime: Int, startTotal: Int,
    endWindow: Int, endTime: Int, endTotal: Int,
    val layer: Int,
    val attachedToTimeline: Boolean = true,
    open val v2Uuid: ParcelUuid
) : TimeRange(startWindow, startTime, startTotal, endWindow, endTime, endTotal), TimelineEffect {

    val drawable: EffectDrawable = drawable

    override val startOnTimelineMs: Long
        get() = startTotal.toLong()
    /**
     * For example, a startTotal of 1500 and an endTotal of 4000 give 2500 ms.
     */
    override val effectDurationMs: Long
        get() = (endTotal - startTotal).toLong()
    /**
     * Reads the subclass's attached, not the attachedToTimeline constructor argument.
     */
    override val attachToTimeline: Boolean
        get() = attached
    override val timelineIndex: Int
        get() = timelineSlot
    /**
     * Derived from the drawable, so a copy with a new drawable gets a new uuid, while stableUuid
     * carries over.
     */
    override val uuid: ParcelUuid
        get() = ParcelUuid(effectUuid())
    override val stableUuid: ParcelUuid
        get() = persistentUuid

    abstract val attached: Boolean

    abstract val timelineSlot: Int

    abstract val persistentUuid: ParcelUuid

    fun effectUuid(): UUID = drawable.uuid

    val renderer: EffectDrawable get() = drawable

    /**
     * Sets the end position and the end total of the effect.
     */
    fun updateEnd(endTimeBundle: Dimensions, endTotal: Int) {
        // Start fields stay untouched, so the duration moves only with the new endTotal.
        this.endWindow = endTimeBundle.width
        this.endTime = endTimeBundle.height
        this.endTotal = endTotal
    }

    // The view model's name for updateEnd: the effect ends at the given timeline position.
    fun applyPosition(timeBundle: Dimensions, position: Int) = updateEnd(timeBundle, position)

    override fun toString(): String {
        return drawable.toString() + "/" + super.toString()
    }
}

package effect.timeline

import android.os.Parcel
import android.os.Parcelable
import app.garnerex.ParcelCreator
import app.captions.ModuleInitializer
import app.watermark.WatermarkAlignment
import app.watermark.WatermarkEffect
import app.watermark.WatermarkProviderHolder
import com.fenriro.sdk.core.effects.EffectRendererFactory
import java.util.Stack
import java.util.UUID

data class Effects(
    val visualStack: Stack<VisualTimedEffect> = Stack(),
    val speedStack: Stack<SpeedTimedEffect> = Stack()
) : Parcelable {
    /**
     * The callers' default-arguments form: [mask] bit 1 leaves the visual stack empty, bit 2 the speed stack (so
     * `Effects(visual, 2)` is the given visual effects, bottom to top, over an empty speed stack).
     */
    constructor(visual: List<VisualTimedEffect>, mask: Int) : this(
        Stack<VisualTimedEffect>().apply { if (mask and 1 == 0) addAll(visual) }
    )

    /**
     * Shallow copy: elements are pushed bottom to top, so stack order is kept but the effect
     * objects are shared.
     */
    fun copy(): Effects {
        val vstack = visualStack.toList()
        val sstack = speedStack.toList()
        return Effects().also {
            vstack.forEach { e -> it.visualStack.push(e) }
            sstack.forEach { s -> it.speedStack.push(s) }
        }
    }

    fun findEffect(uuid: UUID): TimedEffect? {
        // The visual stack is searched first, so a visual match wins over a speed effect with the
        // same UUID.
        return visualStack.find { it.effectUuid() == uuid || it.stableUuid.uuid == uuid }
            ?: speedStack.find { it.effectUuid() == uuid || it.v2Uuid.uuid == uuid }
    }

    fun findByUuid(uuid: UUID): TimedEffect? = findEffect(uuid)

    fun copyFiltered(type: Int): Effects {
        val visualStack = Stack<VisualTimedEffect>()
        visualStack.addAll(this.visualStack)
        val speedStack = Stack<SpeedTimedEffect>()
        speedStack.addAll(this.speedStack)

        return Effects(visualStack, speedStack).apply {
            this.visualStack.removeAll(AudioSettings(type))
            this.speedStack.removeAll(ModuleInitializer(13))
        }
    }

    /** A copy without the visual effects whose drawable is of [type]. */
    fun withoutType(type: Int): Effects = copy().also { it.visualStack.removeAll(AudioSettings(type)) }

    /**
     * A copy with the watermark over the whole timeline, placed by [alignment]; without a
     * watermark bitmap the copy has none.
     */
    fun withWatermark(holder: WatermarkProviderHolder, alignment: WatermarkAlignment): Effects {
        val bitmap = holder.watermarkProvider.getWatermarkBitmap()
        return copy().also { if (bitmap != null) it.visualStack.push(VisualTimedEffect(WatermarkEffect(bitmap, alignment))) }
    }

    /**
     * Removes every match and returns true if anything was removed. The speed stack is touched
     * only when no visual effect matched.
     */
    fun hasEffect(uuid: UUID) =
        visualStack.removeAll(UuidPredicate(uuid, 0)) || speedStack.removeAll(
            UuidPredicate(
                uuid,
                1
            )
        )

    /**
     * Also removes the first visual effect whose drawable has type 0, if there is one.
     */
    fun hasAttachedEffect(): Boolean {
        return visualStack.find {
            (it.drawable as EffectRendererFactory).type == 0
        }?.let { hasEffect(it.effectUuid()) } ?: false
    }

    companion object {

        @JvmField
        val CREATOR = ParcelCreator(26)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The reading side must take both stacks back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(visualStack)
        dest.writeSerializable(speedStack)
    }
}

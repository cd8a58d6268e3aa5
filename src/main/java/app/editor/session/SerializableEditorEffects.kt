/*
 * Bundles everything saved for the editor's effects into one Parcelable: an optional color entry,
 * two volume levels and three effect lists. writeToParcel emits them in a fixed order. It marks
 * the optional part with a flag and puts each list's size before its entries, so a reader knows
 * how many follow.
 */
package app.editor.session

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect

data class SerializableEditorEffects(
    val colorV1: SerializableColorV1Effect?,
    val videoVolume: Float,
    val additionalSourceVolume: Float,
    val musics: List<SerializableMusicEffect>,
    val objects: List<Parcelable>,
    val effects: List<SerializableTimedEffect>,
) : Parcelable {
    /** The music's level, as the AI clipping screen's restore reads it. */
    val musicVolume: Float get() = additionalSourceVolume

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // When the color entry is present this writes 1 followed by its fields, and when it is
            // null it writes only 0, so a reader can tell which case follows.
            colorV1?.let {
                writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: writeInt(0)
            writeFloat(videoVolume)
            writeFloat(additionalSourceVolume)

            writeInt(musics.size)
            for (e in musics) {
                e.writeToParcel(dest, flags)
            }

            // Unlike musics and effects, objects are written with writeParcelable, which also
            // records each element's class, so differently typed entries can share this list.
            writeInt(objects.size)
            for (o in objects) {
                writeParcelable(o, flags)
            }

            writeInt(effects.size)
            for (e in effects) {
                e.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SerializableEditorEffects> = EffectParcelCreator(3)
    }
}

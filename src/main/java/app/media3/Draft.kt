/*
 * Draft is a parcelable media entry, sorted by its creation timestamp, that may point to a parent
 * draft. It is written field by field, and the parent is nested after a 0/1 marker, so the read
 * side must consume the same order. isChecked is declared outside the constructor, so equals,
 * hashCode, copy and the parcel all leave it out.
 */
package app.media3

import android.os.Parcel
import android.os.Parcelable
import app.export2.CreatorFactory
import java.io.File

public data class Draft(
    public val sameDayIndex: Int,
    public val creationTimestampMs: Long,
    public val preview: Preview ,
    public val dir: File,
    public val durationMs: Long,
    public val parent: Draft?
) : Parcelable, MediaEntry {
    override val sortKey: Long get() = creationTimestampMs

    /** Whether the draft is ticked in the drafts list (its row redraws only its check mark when this changes). */
    var isChecked: Boolean = false

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit {
        with(dest) {
            writeInt(sameDayIndex)
            writeLong(creationTimestampMs)
            preview.writeToParcel(dest, flags)
            writeSerializable(dir)
            writeLong(durationMs)
            // Marker 0 means no parent. Marker 1 is followed by the parent written recursively, so
            // a whole chain of ancestors goes into one parcel.
            when (val cursor = parent) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    cursor.writeToParcel(dest, flags)
                }
            }
        }
    }

    /**
     * Compares only the timestamps, so two different drafts created in the same millisecond match.
     */
    public fun hasSameCreationTime(other: Draft): Boolean = creationTimestampMs == other.creationTimestampMs

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<Draft> = CreatorFactory(7)
    }
}

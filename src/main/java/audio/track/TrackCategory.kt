package audio.track

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * parent links up to the root, so parceling one category also writes its whole ancestor chain.
 */
data class TrackCategory(
    val id: Int,
    val title: String,
    val type: TrackType,
    val imageUri: Uri,
    val parent: TrackCategory?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackCategory> = object : Parcelable.Creator<TrackCategory> {
            override fun createFromParcel(parcel: Parcel): TrackCategory = TrackCategory(
                parcel.readInt(),
                parcel.readString()!!,
                TrackType.valueOf(parcel.readString()!!),
                parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // A flag of 1 means the parent's fields follow, read recursively with one
                    // level per ancestor.
                    createFromParcel(parcel)
                }
            )

            override fun newArray(size: Int): Array<TrackCategory?> = arrayOfNulls(size)
        }
    }

    /**
     * Traverses up the category hierarchy to find the first ancestor (including itself)
     * that matches the specified [TrackType].
     *
     * @param type The [TrackType] to search for.
     * @return The [TrackCategory] that matches the type, or null if no such category exists.
     */
    fun findAncestorOfType(type: TrackType): TrackCategory? = when {
        // The category itself is checked before its ancestors.
        this.type == type -> this
        parent != null -> parent.findAncestorOfType(type)
        else -> null
    }

    override fun describeContents() = 0

    /**
     * Must mirror createFromParcel: fields first, then a 0 or 1 parent flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(type.name)
        dest.writeParcelable(imageUri, flags)
        val p = parent
        // Inside run, writeToParcel is called on the parent. run returns Unit, not null, so the
        // elvis writes 0 only when there is no parent.
        p?.run {
            dest.writeInt(1)
            writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }
}

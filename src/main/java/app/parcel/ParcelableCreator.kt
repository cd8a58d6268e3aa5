package app.parcel

import android.os.Parcel
import android.os.Parcelable
import media.drm.DrmInitData
import media.drm.SchemeData

/** The parcel creator of the media's DRM data: kind 8 makes a [DrmInitData], any other a [SchemeData]. */
class ParcelableCreator<T>(@JvmField val kind: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(source: Parcel): T =
        (if (kind == 8) DrmInitData(source) else SchemeData(source)) as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> =
        (if (kind == 8) arrayOfNulls<DrmInitData>(size) else arrayOfNulls<SchemeData>(size)) as Array<T?>
}

/*
 * Carries an image's source URI with its height and width, writing the URI as a nested Parcelable,
 * then height, then width; its CREATOR comes from the shared ParcelCreator.
 */
package app.di

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ImageInfo(
    val sourceUri: Uri,
    val height: Int,
    val width: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sourceUri, flags)
        dest.writeInt(height)
        dest.writeInt(width)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<ImageInfo> = ParcelCreator(0) as Parcelable.Creator<ImageInfo>
    }
}

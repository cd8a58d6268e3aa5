/*
 * Preview is a parcelable pair of image Uri and rotation. The rotation is written by its enum
 * name, so renaming a Rotation constant changes what a parcel holds. EMPTY pairs Uri.EMPTY with
 * ROTATION_0.
 */
package app.media3

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.export2.CreatorFactory
import com.fenriro.sdk.core.Rotation

public data class Preview(
    val uri: Uri ,
    val rotation: Rotation,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit {
        with(dest) {
            writeParcelable(uri, flags)
            writeString(rotation.name)
        }
    }

    public companion object {
        @JvmField
        public val EMPTY: Preview = Preview(
            uri = Uri.EMPTY,
            rotation = Rotation.ROTATION_0
        )

        @JvmField
        public val CREATOR: Parcelable.Creator<Preview> = CreatorFactory(8)
    }
}

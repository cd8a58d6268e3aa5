package config

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * How the photo editor is run, handed in by the host under "PHOTO_EDITOR_CONFIG": whether the
 * edited photo is published to the gallery, whether the sharing screen and its share buttons are
 * shown, and where the photo is written ([contentUri], none for the editor's own folder).
 */
data class PhotoCreationConfig(
    val publishToGallery: Boolean,
    val showSharingScreen: Boolean,
    val enableShareButtons: Boolean,
    val contentUri: Uri?,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (publishToGallery) 1 else 0)
        dest.writeInt(if (showSharingScreen) 1 else 0)
        dest.writeInt(if (enableShareButtons) 1 else 0)
        dest.writeParcelable(contentUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoCreationConfig> {
            override fun createFromParcel(parcel: Parcel) = PhotoCreationConfig(
                parcel.readInt() == 1,
                parcel.readInt() == 1,
                parcel.readInt() == 1,
                parcel.readParcelable(Uri::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<PhotoCreationConfig>(size)
        }

        /** The config the host put in [intent]; without one this throws IllegalArgumentException. */
        @JvmStatic
        fun fromIntent(intent: Intent): PhotoCreationConfig =
            requireNotNull(intent.getParcelableExtra("PHOTO_EDITOR_CONFIG"))
    }
}

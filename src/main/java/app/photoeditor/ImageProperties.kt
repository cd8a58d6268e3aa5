package app.photoeditor

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/** The key of the image's properties in the photo editor's host intent. */
const val KeyImageProperties = "EXTRA_IMAGE_PROPERTIES"

/** The image's properties that the photo editor's host hands on; none given, the defaults hold. */
class ImageProperties : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<ImageProperties> {
        override fun createFromParcel(source: Parcel): ImageProperties = ImageProperties()

        override fun newArray(size: Int): Array<ImageProperties?> = arrayOfNulls(size)
    }
}

/** The intent's extras. */
fun Intent.bundle(): Bundle? = extras

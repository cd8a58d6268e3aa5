package editor.overlay

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * The drawing brush: stroke size in pixels, colour, opacity (0..255) and an optional image that
 * the brush paints with. ParcelableEffectCreator reads it back in the order written here.
 */
data class BrushParams(
    val size: Float,
    val color: Int,
    val opacity: Int,
    val uri: Uri?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(size)
        dest.writeInt(color)
        dest.writeInt(opacity)
        dest.writeParcelable(uri, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrushParams> = ParcelableEffectCreator()
    }
}

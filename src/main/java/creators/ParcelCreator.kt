package creators

import android.os.Parcel
import android.os.Parcelable
import captions3.CaptionsConfig

/**
 * Creator shared by parcelable classes; [type] picks the class that is read (4: CaptionsConfig).
 */
class ParcelCreator<T>(private val type: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (type) {
        // Read in CaptionsConfig.writeToParcel's order.
        4 -> CaptionsConfig(
            isV2 = parcel.readInt() != 0,
            apiKey = parcel.readString()!!,
            uploadUrl = parcel.readString()!!,
            transcribeUrl = parcel.readString()!!
        ) as T
        else -> throw IllegalArgumentException("Unknown parcel type $type")
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (type) {
        4 -> arrayOfNulls<CaptionsConfig>(size) as Array<T?>
        else -> throw IllegalArgumentException("Unknown parcel type $type")
    }
}

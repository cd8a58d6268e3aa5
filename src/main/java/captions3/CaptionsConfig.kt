/*
 * Parcelable settings for the captions service: API key, the two endpoints and the V2 switch.
 */
package captions3

import android.os.Parcel
import android.os.Parcelable
import creators.ParcelCreator

data class CaptionsConfig(
    val apiKey: String,
    val uploadUrl: String,
    val transcribeUrl: String,
    val isV2: Boolean
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag goes first as 1 or 0, then the three strings; reading must follow this order.
        dest.writeInt(if (isV2) 1 else 0)
        dest.writeString(apiKey)
        dest.writeString(uploadUrl)
        dest.writeString(transcribeUrl)
    }

    override fun describeContents() = 0

    internal companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaptionsConfig> = ParcelCreator(4)
    }
}

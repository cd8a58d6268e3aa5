/*
 * Parcelable carrier of a music effect's title, type and Uri, written and read back in that same
 * order.
 */
package app.export2

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.veui.domain.effects.MusicEffectType

data class MusicEffectExportData(val title: String, val type: MusicEffectType, val uri: Uri) : Parcelable {

	companion object CREATOR : Parcelable.Creator<MusicEffectExportData> {

		override fun createFromParcel(parcel: Parcel): MusicEffectExportData = MusicEffectExportData(
			requireNotNull(parcel.readString()),
			MusicEffectType.valueOf(requireNotNull(parcel.readString())),
			requireNotNull(parcel.readParcelable(Uri::class.java.classLoader))
		)

		override fun newArray(size: Int): Array<MusicEffectExportData?> = arrayOfNulls(size)
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			writeString(title)
			writeString(type.name)
			writeParcelable(uri, flags)
		}
	}
}

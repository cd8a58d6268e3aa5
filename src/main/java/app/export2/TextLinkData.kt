/*
 * Parcelable value that holds a text, a link and start and end times in milliseconds. Equality and
 * hashing use all four fields. It is written as text, link, start, end and read back in that same
 * order.
 */
package app.export2

import android.os.Parcel
import android.os.Parcelable

class TextLinkData(val startTimeMs: Long, val endTimeMs: Long, val text: String, val link: String) : Parcelable {
	
	companion object CREATOR : Parcelable.Creator<TextLinkData> {
		
		override fun createFromParcel(parcel: Parcel): TextLinkData {
			// Read in the order written by writeToParcel: both strings first, then both times.
			val text = requireNotNull(parcel.readString())
			val link = requireNotNull(parcel.readString())
			// Kotlin evaluates arguments left to right, so the first readLong becomes startTimeMs
			// and the second becomes endTimeMs. Swapping the two writes would exchange the times.
			return TextLinkData(parcel.readLong(), parcel.readLong(), text, link)
		}
		
		override fun newArray(size: Int): Array<TextLinkData?> = arrayOfNulls(size)
	}
	
	override fun describeContents(): Int = 0
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is TextLinkData) return false
		
		if (text != other.text) return false
		if (link != other.link) return false
		if (startTimeMs != other.startTimeMs) return false
		if (endTimeMs != other.endTimeMs) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = text.hashCode()
		result = 31 * result + link.hashCode()
		result = 31 * result + startTimeMs.hashCode()
		result = 31 * result + endTimeMs.hashCode()
		return result
	}
	
	override fun toString(): String {
		return "TextLinkData(text=$text, link=$link, startTimeMs=$startTimeMs, endTimeMs=$endTimeMs)"
	}
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(text)
		parcel.writeString(link)
		parcel.writeLong(startTimeMs)
		parcel.writeLong(endTimeMs)
	}
}

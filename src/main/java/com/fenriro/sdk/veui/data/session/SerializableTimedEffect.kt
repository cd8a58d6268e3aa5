/*
 * Holds one effect placed on the editor timeline, with its start and duration in milliseconds, and
 * flattens it into an Android Parcel. The read side comes from the shared EffectParcelCreator, so
 * the field order written here has to match what that creator reads back.
 */
package com.fenriro.sdk.veui.data.session

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import androidx.annotation.Keep
import app.editor.session.EffectParcelCreator

@Keep
data class SerializableTimedEffect(
    val drawableClassName: String,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    val name: String,
    val uri: String,
    val timelineIndex: Int,
    val type: Int,
    val additionalInfo: String,
    val uuid: ParcelUuid
) : SerializableEffect, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all nine properties in declaration order: strings, the two longs, the two ints, then
     * the UUID through writeParcelable. Reordering, adding or dropping a write shifts every later
     * field for the reader.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(drawableClassName)
            writeLong(startOnTimelineMs)
            writeLong(effectDurationMs)
            writeString(name)
            writeString(uri)
            writeInt(timelineIndex)
            writeInt(type)
            writeString(additionalInfo)
            writeParcelable(uuid, flags)
        }
    }

    companion object {
        // Shared creator; 9 selects this class
        @JvmField
        val CREATOR = EffectParcelCreator<SerializableTimedEffect>(9)
    }
}

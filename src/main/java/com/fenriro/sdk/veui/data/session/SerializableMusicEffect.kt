/*
 * Holds one music clip on the timeline as a Parcelable: its source, playback and initial URIs, its
 * timing on source and timeline, its volume, fade and display text. writeToParcel writes the
 * fields in one fixed order, and CREATOR is the shared EffectParcelCreator with index 4. A Parcel
 * holds no field names, so any reader must take the values back in exactly this order.
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable

import androidx.annotation.Keep

import app.editor.session.EffectParcelCreator

import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType

/**
 * Parcelable form of a music effect
 */
@Keep
data class SerializableMusicEffect(
    val uuid: ParcelUuid,
    val sourceUri: Uri,
    val playUri: Uri,
    val equalizerEffectFilter: String?,
    override val effectDurationMs: Long,
    val startOnSourceMs: Long,
    override val startOnTimelineMs: Long,
    val volume: Float,
    val timelineIndex: Int,
    val sourceTitle: String,
    val sourceDurationMs: Long,
    val type: MusicEffectType,
    val normalSpeedEffectDurationMs: Long,
    val initialUri: Uri,
    val sourceArtist: String? = null,
    val fadeEffect: FadeEffect,
    val coverUrl: String,
    val sourceTrackUrl: String,
    val subtitle: String
) : SerializableEffect, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uuid, flags)
        parcel.writeParcelable(sourceUri, flags)
        parcel.writeParcelable(playUri, flags)
        // writeString accepts null, so the nullable equalizer filter needs no extra presence flag.
        parcel.writeString(equalizerEffectFilter)
        parcel.writeLong(effectDurationMs)
        parcel.writeLong(startOnSourceMs)
        parcel.writeLong(startOnTimelineMs)
        parcel.writeFloat(volume)
        parcel.writeInt(timelineIndex)
        parcel.writeString(sourceTitle)
        parcel.writeLong(sourceDurationMs)
        // The enum goes in as its constant name, so renaming a MusicEffectType constant makes
        // older parcels unreadable.
        parcel.writeString(type.name)
        parcel.writeLong(normalSpeedEffectDurationMs)
        parcel.writeParcelable(initialUri, flags)
        // sourceArtist may be null, and writeString stores that null.
        parcel.writeString(sourceArtist)
        parcel.writeParcelable(fadeEffect, flags)
        parcel.writeString(coverUrl)
        parcel.writeString(sourceTrackUrl)
        parcel.writeString(subtitle)
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    companion object {
        // Shared creator; the index selects which type it builds
        @JvmField
        val CREATOR: Parcelable.Creator<SerializableMusicEffect> = EffectParcelCreator(4)
    }
}

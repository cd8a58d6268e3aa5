/*
 * Describes a playable audio track and writes it to a Parcel in one fixed field order, which the
 * creator must mirror. Nullable values use a 1/0 presence flag ahead of the value. Enums go in by
 * name, and each number list is written as its size and then its elements. The secondary
 * constructor builds a device track whose start position lands in `fromMs` and whose check result
 * lands in `validationResult`; every other field takes its default.
 */
package audio.track

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.media3.TrackValidationResult
import parcel.ParcelCreator

data class AudioSource(
    val id: String,
    val title: String,
    val uri: Uri,
    val durationMs: Long,
    val subtitle: String?,
    val imageUrl: String? = null,
    val isFavorite: Boolean = false,
    val trackSource: TrackSource,
    val fromMs: Long = 0,
    val toMs: Long = 0,
    val sourceUrl: String = "",
    val artistId: Int? = null,
    val moods: List<Number> = emptyList(),
    val styles: List<Number> = emptyList(),
    val genres: List<Number> = emptyList(),
    val validationResult: TrackValidationResult? = null
) : Parcelable {
    /** A device track: it starts at [positionMs]; [artwork] is its check result. */
    constructor(id: String, title: String, uri: Uri, durationMs: Long, subtitle: String?, trackSource: TrackSource,
                positionMs: Long, artwork: TrackValidationResult?) :
        this(id = id, title = title, uri = uri, durationMs = durationMs, subtitle = subtitle, trackSource = trackSource,
            fromMs = positionMs, validationResult = artwork)

    /**
     * This is the same value as `validationResult`, readable under the name the secondary
     * constructor uses for its parameter.
     */
    val artwork: TrackValidationResult? get() = validationResult

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        // The Uri is nested as its own Parcelable and gets the same write flags passed in.
        dest.writeParcelable(uri, flags)
        dest.writeLong(durationMs)
        dest.writeString(subtitle)
        dest.writeString(imageUrl)
        dest.writeInt(if (isFavorite) 1 else 0)
        dest.writeString(trackSource.name)
        dest.writeLong(fromMs)
        dest.writeLong(toMs)
        dest.writeString(sourceUrl)
        if (artistId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(artistId)
        }
        // Each list is written as a count followed by that many ints. `toInt()` truncates, so a
        // value of 2.7 is stored as 2. An empty list writes only 0.
        dest.writeInt(moods.size)
        moods.forEach { dest.writeInt(it.toInt()) }
        dest.writeInt(styles.size)
        styles.forEach { dest.writeInt(it.toInt()) }
        dest.writeInt(genres.size)
        genres.forEach { dest.writeInt(it.toInt()) }
        // The check result is stored by enum name after flag 1. A null result writes only 0.
        if (validationResult == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(validationResult.name)
        }
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<AudioSource> =
            ParcelCreator(4) as Parcelable.Creator<AudioSource>
    }
}

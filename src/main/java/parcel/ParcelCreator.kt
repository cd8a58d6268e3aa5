package parcel

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.media3.TrackValidationResult
import audio.track.AudioContentCategory
import audio.track.AudioContentType
import audio.track.AudioSource
import audio.track.TrackSource
import jallalio.TextAppearanceParams

/**
 * One [Parcelable.Creator] for several classes, chosen by [kind]: 3 reads an
 * [AudioContentCategory], 4 an [AudioSource], 7 a [TextAppearanceParams], each in the order its
 * writeToParcel writes.
 */
class ParcelCreator(private val kind: Int) : Parcelable.Creator<Any> {

    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        3 -> AudioContentCategory(
            parcel.readString()!!,
            AudioContentType.valueOf(parcel.readString()!!),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readInt() != 0,
        )
        4 -> AudioSource(
            id = parcel.readString()!!,
            title = parcel.readString()!!,
            uri = parcel.readParcelable(Uri::class.java.classLoader)!!,
            durationMs = parcel.readLong(),
            subtitle = parcel.readString(),
            imageUrl = parcel.readString(),
            isFavorite = parcel.readInt() != 0,
            trackSource = TrackSource.valueOf(parcel.readString()!!),
            fromMs = parcel.readLong(),
            toMs = parcel.readLong(),
            sourceUrl = parcel.readString()!!,
            artistId = if (parcel.readInt() == 0) null else parcel.readInt(),
            moods = List(parcel.readInt()) { parcel.readInt() },
            styles = List(parcel.readInt()) { parcel.readInt() },
            genres = List(parcel.readInt()) { parcel.readInt() },
            validationResult = if (parcel.readInt() == 0) null else TrackValidationResult.valueOf(parcel.readString()!!),
        )
        7 -> TextAppearanceParams(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readInt(),
            parcel.readFloat(),
            parcel.createIntArray()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readLong(),
        )
        else -> throw IllegalArgumentException("No parcelable of kind $kind")
    }

    override fun newArray(size: Int): Array<Any?> = when (kind) {
        3 -> arrayOfNulls<AudioContentCategory>(size)
        4 -> arrayOfNulls<AudioSource>(size)
        7 -> arrayOfNulls<TextAppearanceParams>(size)
        else -> throw IllegalArgumentException("No parcelable of kind $kind")
    }.let { @Suppress("UNCHECKED_CAST") (it as Array<Any?>) }
}

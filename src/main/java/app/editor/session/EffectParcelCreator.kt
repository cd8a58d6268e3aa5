/*
 * Rebuilds editor session objects from a Parcel through one shared creator, where the integer code
 * chooses both the constructor and the order of the reads. Composite types such as the session,
 * the editor effects and the playlist read their children inline, either through the children's
 * CREATOR objects or through readParcelable, so a single parcel can hold a whole session tree.
 * Every branch reads its values by position, so its sequence has to match the order in which the
 * values were written. newArray follows the same code table, so each array has the right element
 * class.
 */
package app.editor.session

import android.os.Parcel
import android.os.Parcelable
import app.effects.media.SourceType
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.veui.data.session.SerializablePrireNixEffects
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import jallalio.TextAppearanceParams
import java.util.UUID

/**
 * Creator for the parcelable editor session classes; [type] selects the class that is read.
 */
class EffectParcelCreator<T : Parcelable>(private val type: Int) : Parcelable.Creator<T> {
    /**
     * The casts are unchecked because of type erasure. If T does not match the class chosen by the
     * code, nothing fails here, and a ClassCastException appears later where the caller uses the
     * result as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T? = when (type) {
        // Music effects use a positional constructor, so the nineteen reads map to parameters only
        // by their order. MusicEffectType.valueOf throws IllegalArgumentException on an unknown
        // name, and each !! throws on a null read.
        4    -> SerializableMusicEffect(
            parcel.readParcelable<android.os.ParcelUuid>(SerializableMusicEffect::class.java.classLoader)!!,
            parcel.readParcelable<android.net.Uri>(SerializableMusicEffect::class.java.classLoader)!!,
            parcel.readParcelable<android.net.Uri>(SerializableMusicEffect::class.java.classLoader)!!,
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readLong(),
            MusicEffectType.valueOf(parcel.readString()!!),
            parcel.readLong(),
            parcel.readParcelable<android.net.Uri>(SerializableMusicEffect::class.java.classLoader)!!,
            parcel.readString(),
            parcel.readParcelable<com.fenriro.sdk.core.effects.FadeEffect>(SerializableMusicEffect::class.java.classLoader)!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        ) as T
        // The sources are count-prefixed: an int n comes first, followed by n sources read inline,
        // and then the transition names as a string list. If n is 0 or negative the source list is
        // empty, because 0 until n is then an empty range.
        10   -> SerializableVideoPlaylist(
            sources = (0 until parcel.readInt()).map {
                SerializableVideoSource.CREATOR.createFromParcel(parcel)!!
            },
            transitions = parcel.createStringArrayList()!!
        ) as T
        // Blur, draw, sticker and text effects start with the same fields: uuid, coordinates,
        // start, duration, timeline index and creation timestamp. The coordinates are read inline
        // through their CREATOR and carry no class-name header, unlike the values read with
        // readParcelable.
        5    -> SerializableBlurEffect(
            uuid = parcel.readParcelable<android.os.ParcelUuid>(SerializableBlurEffect::class.java.classLoader)!!,
            coordinatesParams = ObjectEffectCoordinatesParams.CREATOR.createFromParcel(parcel),
            startOnTimelineMs = parcel.readLong(),
            effectDurationMs = parcel.readLong(),
            timelineIndex = parcel.readInt(),
            creationTimestampMs = parcel.readLong(),
            title = parcel.readString()!!,
            titleIndex = parcel.readInt(),
            type = parcel.readString()!!,
            bitmapUri = parcel.readParcelable<android.net.Uri>(SerializableBlurEffect::class.java.classLoader)!!,
            squareSize = parcel.readInt()
        ) as T
        // A draw record ends after its bitmap Uri, so it is shorter than a blur or sticker record.
        6    -> SerializableDrawEffect(
            uuid = parcel.readParcelable<android.os.ParcelUuid>(SerializableDrawEffect::class.java.classLoader)!!,
            coordinatesParams = ObjectEffectCoordinatesParams.CREATOR.createFromParcel(parcel),
            startOnTimelineMs = parcel.readLong(),
            effectDurationMs = parcel.readLong(),
            timelineIndex = parcel.readInt(),
            creationTimestampMs = parcel.readLong(),
            bitmapUri = parcel.readParcelable<android.net.Uri>(SerializableDrawEffect::class.java.classLoader)!!
        ) as T
        // isHiRes is stored as an int, and any nonzero value reads as true.
        7    -> SerializableStickerEffect(
            uuid = parcel.readParcelable<android.os.ParcelUuid>(SerializableStickerEffect::class.java.classLoader)!!,
            coordinatesParams = ObjectEffectCoordinatesParams.CREATOR.createFromParcel(parcel),
            startOnTimelineMs = parcel.readLong(),
            effectDurationMs = parcel.readLong(),
            timelineIndex = parcel.readInt(),
            creationTimestampMs = parcel.readLong(),
            uri = parcel.readParcelable<android.net.Uri>(SerializableStickerEffect::class.java.classLoader)!!,
            title = parcel.readString()!!,
            isHiRes = parcel.readInt() != 0,
            hiResUrl = parcel.readString()!!
        ) as T
        // The text appearance comes after the bitmap Uri and is read inline through its CREATOR,
        // with no class-name header.
        8    -> SerializableTextEffect(
            uuid = parcel.readParcelable<android.os.ParcelUuid>(SerializableTextEffect::class.java.classLoader)!!,
            coordinatesParams = ObjectEffectCoordinatesParams.CREATOR.createFromParcel(parcel),
            startOnTimelineMs = parcel.readLong(),
            effectDurationMs = parcel.readLong(),
            timelineIndex = parcel.readInt(),
            creationTimestampMs = parcel.readLong(),
            bitmapUri = parcel.readParcelable<android.net.Uri>(SerializableTextEffect::class.java.classLoader)!!,
            appearanceParams = TextAppearanceParams.CREATOR.createFromParcel(parcel)
        ) as T
        // Timed effects are built by position, and their uuid comes last, whereas object effects
        // read it first.
        9    -> SerializableTimedEffect(
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readParcelable<android.os.ParcelUuid>(SerializableTimedEffect::class.java.classLoader)!!
        ) as T
        // A colour effect holds only its title, so its record is a single string, and a null
        // string throws.
        2    -> SerializableColorV1Effect(
            title = parcel.readString()!!
        ) as T
        // An int flag comes before the optional colour effect: 0 means it is absent, and any other
        // value reads the effect inline. The objects list uses readParcelable, so each entry
        // carries its own class name and one list can mix Parcelable types, for example a blur
        // followed by a sticker.
        3    -> SerializableEditorEffects(
            colorV1 = if (parcel.readInt() == 0) null else SerializableColorV1Effect.CREATOR.createFromParcel(parcel),
            videoVolume = parcel.readFloat(),
            additionalSourceVolume = parcel.readFloat(),
            musics = (0 until parcel.readInt()).map {
                SerializableMusicEffect.CREATOR.createFromParcel(parcel)!!
            },
            objects = (0 until parcel.readInt()).map {
                parcel.readParcelable<Parcelable>(SerializableEditorEffects::class.java.classLoader)!!
            },
            effects = (0 until parcel.readInt()).map {
                SerializableTimedEffect.CREATOR.createFromParcel(parcel)!!
            }
        ) as T
        // A session reads its playlist first and its editor effects second, both inline. The
        // aspect settings then come from readParcelable without !!, so they can be null.
        0    -> EditorSessionV2(
            playlist = SerializableVideoPlaylist.CREATOR.createFromParcel(parcel)!!,
            editorEffectsParams = SerializableEditorEffects.CREATOR.createFromParcel(parcel)!!,
            aspectSettings = parcel.readParcelable(EditorSessionV2::class.java.classLoader)
        ) as T
        // Holds a count-prefixed list of timed effects, read the same way as the other lists here.
        1    -> SerializablePrireNixEffects(
            (0 until parcel.readInt()).map {
                SerializableTimedEffect.CREATOR.createFromParcel(parcel)!!
            }
        ) as T
        else -> {
            // Every unlisted code, including negative ones, reads a video source. Its three enum
            // names fail on null or unknown values.
            SerializableVideoSource(
                sourceUri = parcel.readParcelable<android.net.Uri>(SerializableVideoSource::class.java.classLoader)!!,
                fromPositionMs = parcel.readLong(),
                toPositionMs = parcel.readLong(),
                durationMs = parcel.readLong(),
                rotation = Rotation.valueOf(parcel.readString()!!),
                fileMetaRotation = Rotation.valueOf(parcel.readString()!!),
                type = SourceType.valueOf(parcel.readString()!!),
                pipApplied = parcel.readInt() != 0,
                additionalAudioSourceUri = parcel.readParcelable<android.net.Uri>(SerializableVideoSource::class.java.classLoader)!!,
                containsAudio = parcel.readInt() != 0,
                uuid = parcel.readSerializable() as UUID
            ) as T
        }
    } as T?

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (type) {
        // Each code builds an array of the class that createFromParcel returns for it, so the
        // array's element class at runtime matches. Unknown codes fall through to video-source
        // arrays, the same as the else branch above.
        0    -> arrayOfNulls<EditorSessionV2>(size)
        1    -> arrayOfNulls<SerializablePrireNixEffects>(size)
        2    -> arrayOfNulls<SerializableColorV1Effect>(size)
        3    -> arrayOfNulls<SerializableEditorEffects>(size)
        4    -> arrayOfNulls<SerializableMusicEffect>(size)
        5    -> arrayOfNulls<SerializableBlurEffect>(size)
        6    -> arrayOfNulls<SerializableDrawEffect>(size)
        7    -> arrayOfNulls<SerializableStickerEffect>(size)
        8    -> arrayOfNulls<SerializableTextEffect>(size)
        9    -> arrayOfNulls<SerializableTimedEffect>(size)
        10   -> arrayOfNulls<SerializableVideoPlaylist>(size)
        else -> arrayOfNulls<SerializableVideoSource>(size)
    } as Array<T?>
}

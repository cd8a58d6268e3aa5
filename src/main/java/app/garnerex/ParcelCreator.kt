/*
 * Builds many unrelated Parcelable types through one Parcelable.Creator, choosing the type by
 * nameIndex, which is fixed per instance. createFromParcel reads each type's fields in a fixed
 * order that must mirror that type's writer; BrokenResult's one-string writeToParcel pairs with
 * branch 0. newArray uses the same index to allocate an array of the matching element type.
 * Indices 0 to 28 are mapped, and any other value builds ParcelableUnknown.
 */
package app.garnerex

import android.graphics.RectF
import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import app.camera.effects.PipConfig
import effect.timeline.Effects
import app.effects.media.SoundRawData
import app.effects.media.SourceType
import app.frames.ParcelableFrame
import app.gallery.host.ParcelableUnknown
import app.gallery.host.PictureParser
import app.media3.TrackValidationResult
import app.parcel.AbstractParcelable
import app.parcel.BaseParcelable
import app.parcel.BlurParams
import app.parcel.CenterInside
import app.parcel.EmptyParams
import app.parcel.Unsupported17
import app.parcel.VideoDrawParams
import app.parcelables.ParcelableString
import app.track.Dimensions
import app.track.TimedVideo
import app.track.VideoRangeList
import app.track.VideoRecordRange
import app.track.WindowBundle
import audio.track.AudioContentCategory
import audio.track.AudioSource
import com.fenriro.sdk.core.Rotation
import java.util.ArrayList
import java.util.Stack
import effect.timeline.VisualTimedEffect
import effect.timeline.SpeedTimedEffect
import kotlinx.parcelize.parcelableCreator

/**
 * Each companion CREATOR passes its own index; BrokenResult, for example, uses 0.
 */
class ParcelCreator(@JvmField val nameIndex: Int) : Parcelable.Creator<Any> {

    override fun createFromParcel(parcel: Parcel): Any {
        return when (nameIndex) {
            0 -> {
                // A null string fails the !! check. A name with no matching TrackValidationResult constant
                // makes valueOf throw IllegalArgumentException.
                val name = parcel.readString()!!
                BrokenResult(TrackValidationResult.valueOf(name))
            }
            // These branches read one int and discard its value, which advances the parcel
            // position before the shared object is returned.
            1 -> { parcel.readInt(); Unsupported1 }
            2 -> {
                // readString yields null when null was written, so message may be null.
                val message = parcel.readString()
                ErrorMessage(message)
            }
            3 -> { parcel.readInt(); Unsupported3 }
            4 -> { parcel.readInt(); Unsupported4 }
            5 -> { parcel.readInt(); Unsupported5 }
            6 -> { parcel.readInt(); Unsupported6 }
            7 -> {
                // Calling the CREATOR directly reads the category's fields inline, with no
                // class-name header, unlike readParcelable.
                val category = AudioContentCategory.CREATOR.createFromParcel(parcel)
                OpenCategory(category)
            }
            8 -> { parcel.readInt(); Unsupported8 }
            9 -> { parcel.readInt(); Unsupported9 }
            10 -> {
                val category = AudioContentCategory.CREATOR.createFromParcel(parcel)
                OpenTracks(category)
            }
            11 -> {
                // The two categories are read back to back. Swapping these two reads would swap
                // first and second.
                val first = AudioContentCategory.CREATOR.createFromParcel(parcel)
                val second = AudioContentCategory.CREATOR.createFromParcel(parcel)
                return OpenCategoryPair(first, second)
            }
            12 -> { parcel.readInt(); Unsupported12 }
            13 -> {
                val track = AudioSource.CREATOR.createFromParcel(parcel)
                val trimStart = parcel.readLong()
                val trimEnd = parcel.readLong()
                // readParcelable first reads a class name, resolves it with TrackCutArgs' class
                // loader, and may return null.
                val waveform = parcel
                    .readParcelable<SoundRawData>(TrackCutArgs::class.java.classLoader)
                val categoryId = parcel.readInt()
                TrackCutArgs(track, trimStart, trimEnd, waveform, categoryId)
            }
            14 -> { parcel.readInt(); EmptyParams }
            15 -> {
                val topRadius = parcel.readFloat()
                BlurParams(topRadius)
            }
            16 -> {
                val targetRect = parcel
                    .readParcelable<AbstractParcelable>(VideoDrawParams::class.java.classLoader)
                // Both rects go through readParcelable, so either may come back null.
                val inputRect = parcel.readParcelable<RectF>(VideoDrawParams::class.java.classLoader)
                VideoDrawParams(targetRect, inputRect)
            }
            17 -> { parcel.readInt(); Unsupported17 }
            18 -> {
                val target = parcel
                    .readParcelable<BaseParcelable>(CenterInside::class.java.classLoader)
                CenterInside(target)
            }
            19 -> {
                // The Uri is read before the flag, although the constructor takes the flag first,
                // so parcel order and argument order differ here.
                val position = parcel.readParcelable<Uri>(PipConfig::class.java.classLoader)
                // Booleans travel as ints, and any nonzero value means true.
                val isCircular = parcel.readInt() != 0
                PipConfig(isCircular, position)
            }
            20 -> {
                // The video is read inline with parcelize's creator, so it is never null, and
                // startMs follows it.
                val video = parcelableCreator<VideoRecordRange>().createFromParcel(parcel)
                val startMs = parcel.readLong()
                TimedVideo(video, startMs)
            }
            21 -> {
                val h = parcel.readInt()
                val w = parcel.readInt()
                Dimensions(h, w)
            }
            22 -> {
                // A count prefix comes first, then that many inline ranges. A count of 0 gives an
                // empty list, and a negative count makes the ArrayList constructor throw
                // IllegalArgumentException.
                val size = parcel.readInt()
                val videos = ArrayList<VideoRecordRange>(size)
                repeat(size) {
                    videos.add(parcelableCreator<VideoRecordRange>().createFromParcel(parcel))
                }
                VideoRangeList(videos)
            }
            23 -> {
                // The sixteen fields are read in exactly this order. Each of the three enum names
                // fails the !! check when null and makes valueOf throw IllegalArgumentException
                // when it names no constant.
                val clip = parcel.readParcelable<ParcelUuid>(VideoRecordRange::class.java.classLoader)
                val startMs = parcel.readLong()
                val volume = parcel.readFloat()
                val rawFile = parcel.readParcelable<Uri>(VideoRecordRange::class.java.classLoader)
                val name = parcel.readString()
                val trimStart = parcel.readLong()
                val trimEnd = parcel.readLong()
                val fitMode = Rotation.valueOf(parcel.readString()!!)
                val originalRotation = Rotation.valueOf(parcel.readString()!!)
                // The draw params are read inline rather than through readParcelable, so no null
                // is possible here.
                val effect = parcelableCreator<VideoDrawParams>().createFromParcel(parcel)
                val sourceType = SourceType.valueOf(parcel.readString()!!)
                val transitionRaw = parcel.readParcelable<Uri>(VideoRecordRange::class.java.classLoader)
                val muted = parcel.readInt() != 0
                val transitionType = parcel.readParcelable<Uri>(VideoRecordRange::class.java.classLoader)
                val sourceId = parcel.readFloat()
                val allowChange = parcel.readInt() != 0
                VideoRecordRange(
                    clip, startMs, volume, rawFile, name, trimStart, trimEnd, fitMode, originalRotation, effect, sourceType, transitionRaw, muted, transitionType, sourceId, allowChange
                )
            }
            24 -> {
                // The parcel holds one int followed by two longs, in that order.
                val editorX = parcel.readInt()
                val editorY = parcel.readLong()
                val layers = parcel.readLong()
                WindowBundle(editorX, editorY, layers)
            }
            25 -> {
                // The text is read before the scale, but the constructor takes scale first.
                val text = parcel.readString()!!
                val scale = parcel.readInt()
                ParcelableString(scale, text)
            }
            26 -> {
                // The cast checks only that the object is a Stack; element types are not checked.
                // A null or non-Stack value fails the cast.
                @Suppress("UNCHECKED_CAST") val approve = parcel.readSerializable() as Stack<VisualTimedEffect>
                @Suppress("UNCHECKED_CAST") val audioSource = parcel.readSerializable() as Stack<SpeedTimedEffect>
                Effects(approve, audioSource)
            }
            27 -> {
                // These two types read their own fields through a Parcel constructor.
                ParcelableFrame(parcel)
            }
            28 -> {
                PictureParser(parcel)
            }
            else -> {
                // Any index outside 0 to 28, negatives included, lands here.
                ParcelableUnknown(parcel)
            }
        }
    }

    /**
     * The index-to-type mapping must match createFromParcel so that the array's runtime element
     * type matches the objects it will hold. JVM array covariance lets each typed array pass as
     * Array<Any?>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        return when (nameIndex) {
            0 -> arrayOfNulls<BrokenResult>(size)
            1 -> arrayOfNulls<Unsupported1>(size)
            2 -> arrayOfNulls<ErrorMessage>(size)
            3 -> arrayOfNulls<Unsupported3>(size)
            4 -> arrayOfNulls<Unsupported4>(size)
            5 -> arrayOfNulls<Unsupported5>(size)
            6 -> arrayOfNulls<Unsupported6>(size)
            7 -> arrayOfNulls<OpenCategory>(size)
            8 -> arrayOfNulls<Unsupported8>(size)
            9 -> arrayOfNulls<Unsupported9>(size)
            10 -> arrayOfNulls<OpenTracks>(size)
            11 -> arrayOfNulls<OpenCategoryPair>(size)
            12 -> arrayOfNulls<Unsupported12>(size)
            13 -> arrayOfNulls<TrackCutArgs>(size)
            14 -> arrayOfNulls<EmptyParams>(size)
            15 -> arrayOfNulls<BlurParams>(size)
            16 -> arrayOfNulls<VideoDrawParams>(size)
            17 -> arrayOfNulls<Unsupported17>(size)
            18 -> arrayOfNulls<CenterInside>(size)
            19 -> arrayOfNulls<PipConfig>(size)
            20 -> arrayOfNulls<TimedVideo>(size)
            21 -> arrayOfNulls<Dimensions>(size)
            22 -> arrayOfNulls<VideoRangeList>(size)
            23 -> arrayOfNulls<VideoRecordRange>(size)
            24 -> arrayOfNulls<WindowBundle>(size)
            25 -> arrayOfNulls<ParcelableString>(size)
            26 -> arrayOfNulls<Effects>(size)
            27 -> arrayOfNulls<ParcelableFrame>(size)
            28 -> arrayOfNulls<PictureParser>(size)
            else -> arrayOfNulls<ParcelableUnknown>(size)
        } as Array<Any?>
    }
}

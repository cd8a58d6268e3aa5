package app.parcel2

import android.os.Parcel
import android.os.Parcelable
import app.answers.InteractionAppearanceParams
import export.ExportError
import export.ExportSuccess
import export.ExportedVideo
import media.metadata.MdtaMetadataEntry
import media.metadata.MotionPhotoMetadata
import media.metadata.SlowMotionData
import media.metadata.SlowMotionSegment
import media.metadata.SmtaMetadata

// The kinds of ParcelCreator that the app's Parcelables use (moved here from ParcelCreator.kt,
// which holds the rest and stays out of the build: see the README).
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(parcel: Parcel): Any {
        return when (kind) {
            14 -> {
                // The enum is stored by name. A null string throws at !!, and a name not in
                // ExportErrorType makes valueOf throw IllegalArgumentException.
                ExportError(
                    export.ExportErrorType.valueOf(parcel.readString()!!)
                )
            }
            15 -> {
                // The element count comes first and presizes the list. Zero gives an empty list,
                // and a negative count makes the ArrayList constructor throw.
                val itemCount = parcel.readInt()
                val exportedVideos = ArrayList<ExportedVideo>(itemCount)
                for (index in 0 until itemCount) {
                    // Each video is read inline through ExportedVideo.CREATOR, so all videos
                    // precede the two URIs and the bundle. The writer must use the same order.
                    ExportedVideo.CREATOR.createFromParcel(parcel).let {
                        exportedVideos.add(it)
                    }
                }
                ExportSuccess(
                    videoList=exportedVideos,
                    preview=parcel.readParcelable(ExportSuccess::class.java.classLoader),
                    metaUri=parcel.readParcelable(ExportSuccess::class.java.classLoader),
                    additionalExportData=parcel.readBundle(ExportSuccess::class.java.classLoader)
                )
            }
            16 -> {
                // Kotlin evaluates arguments in the order written, so the reads run: video URI,
                // width, height, thumbnail URI, local URI, duration. Reordering these arguments
                // changes the wire format.
                ExportedVideo(
                    sourceUri=parcel.readParcelable(ExportedVideo::class.java.classLoader),
                    width=parcel.readInt(),
                    height=parcel.readInt(),
                    soundTrackUri=parcel.readParcelable(ExportedVideo::class.java.classLoader),
                    interactivePreviewUri=parcel.readParcelable(ExportedVideo::class.java.classLoader),
                    durationMs=parcel.readLong()
                )
            }
            17 -> {
                media.metadata.MdtaMetadataEntry(parcel)
            }
            18 -> {
                media.metadata.MotionPhotoMetadata(parcel)
            }
            19 -> {
                // readList appends to the list it is given. Starting empty means the result holds
                // only the parcel's elements.
                val segments = ArrayList<SlowMotionSegment>()
                parcel.readList(segments, SlowMotionSegment::class.java.classLoader)
                media.metadata.SlowMotionData(segments)
            }
            20 -> {
                // Two longs and then an int, in this order. Swapping the two timestamps would
                // silently invert the segment.
                val startTimeMs = parcel.readLong()
                val endTimeMs = parcel.readLong()
                SlowMotionSegment(parcel.readInt(), startTimeMs, endTimeMs)
            }
            21 -> {
                media.metadata.SmtaMetadata(parcel)
            }
            23 -> {
                app.answers.GradientParams(
                    startColorResId = parcel.readInt(),
                    endColorResId = parcel.readInt()
                )
            }
            24 -> {
                app.answers.SolidParams(
                    colorResId = parcel.readInt()
                )
            }
            25 -> {
                // The nested background Parcelable is read first and may be null. The three ints
                // follow it.
                InteractionAppearanceParams(
                    bgType = parcel.readParcelable(InteractionAppearanceParams::class.java.classLoader),
                    hintTextColor = parcel.readInt(),
                    textColor = parcel.readInt(),
                    answerBgColor = parcel.readInt()
                )
            }
            else -> throw IllegalArgumentException("ParcelCreator kind $kind")
        }
    }

    override fun newArray(size: Int): Array<out Any?> {
        return when (kind) {
            14 -> arrayOfNulls<export.ExportError>(size)
            15 -> arrayOfNulls<export.ExportSuccess>(size)
            16 -> arrayOfNulls<export.ExportedVideo>(size)
            17 -> arrayOfNulls<MdtaMetadataEntry>(size)
            18 -> arrayOfNulls<MotionPhotoMetadata>(size)
            19 -> arrayOfNulls<SlowMotionData>(size)
            20 -> arrayOfNulls<SlowMotionSegment>(size)
            21 ->  arrayOfNulls<SmtaMetadata>(size)
            23 -> arrayOfNulls<app.answers.GradientParams>(size)
            24 -> arrayOfNulls<app.answers.SolidParams>(size)
            25 -> arrayOfNulls<app.answers.InteractionAppearanceParams>(size)
            else -> throw IllegalArgumentException("ParcelCreator kind $kind")
        }
    }
}

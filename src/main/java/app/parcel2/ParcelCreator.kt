package app.parcel2

import android.os.Parcel
import android.os.Parcelable
import app.answers.InteractionAppearanceParams
import app.parcel.ParcelRecordEight
import app.parcel.ParcelRecordEleven
import app.parcel.ParcelRecordFive
import app.parcel.ParcelRecordFour
import app.parcel.ParcelRecordNine
import app.parcel.ParcelRecordSeven
import app.parcel.ParcelRecordSix
import app.parcel.ParcelRecordTen
import app.parcel.ParcelRecordThree
import app.parcel.ParcelRecordTwelve
import app.parcel.ParcelRecordTwo
import app.parcel13.ParcelRecordThirteen
import app.parcel9.ParcelRecordNineteen
import app.parcel9.ParcelRecordTwenty
import app.parcel9.ParcelRecordTwentyOne
import app.parcel9.ParcelRecordTwentyTwo
import export.ExportError
import export.ExportSuccess
import export.ExportedVideo
import media.metadata.MdtaMetadataEntry
import media.metadata.MotionPhotoMetadata
import media.metadata.SlowMotionData
import media.metadata.SlowMotionSegment
import media.metadata.SmtaMetadata

/**
 * One creator serves many types, chosen by kind. createFromParcel and newArray must map each kind
 * to the same type. Any kind outside 0..28 falls through to ParcelRecordTwentyTwo instead of
 * failing.
 */
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(parcel: Parcel): Any {
        return when (kind) {
            0 -> ParcelRecordZero(parcel)
            1 -> ParcelRecordOne(parcel)
            2 -> ParcelRecordTwo(parcel)
            3 -> ParcelRecordThree(parcel)
            4 -> ParcelRecordFour(parcel)
            5 -> ParcelRecordFive(parcel)
            6 -> ParcelRecordSix(parcel)
            7 -> ParcelRecordSeven(parcel)
            8 -> ParcelRecordEight(parcel)
            9 -> ParcelRecordNine(parcel)
            10 -> ParcelRecordTen(parcel)
            11 -> ParcelRecordEleven(parcel)
            12 -> ParcelRecordTwelve(parcel)
            13 -> ParcelRecordThirteen(parcel)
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
                    exportedVideos=exportedVideos,
                    previewUri=parcel.readParcelable(ExportSuccess::class.java.classLoader),
                    localUri=parcel.readParcelable(ExportSuccess::class.java.classLoader),
                    exportedVideo=parcel.readBundle(ExportSuccess::class.java.classLoader)
                )
            }
            16 -> {
                // Kotlin evaluates arguments in the order written, so the reads run: video URI,
                // width, height, thumbnail URI, local URI, duration. Reordering these arguments
                // changes the wire format.
                ExportedVideo(
                    videoUri=parcel.readParcelable(ExportedVideo::class.java.classLoader),
                    width=parcel.readInt(),
                    height=parcel.readInt(),
                    thumbnailUri=parcel.readParcelable(ExportedVideo::class.java.classLoader),
                    localUri=parcel.readParcelable(ExportedVideo::class.java.classLoader),
                    duration=parcel.readLong()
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
                val segments: MutableList<SlowMotionSegment> = mutableListOf()
                parcel.readList(segments, SlowMotionSegment::class.java.classLoader)
                media.metadata.SlowMotionData(segments)
            }
            20 -> {
                // Two longs and then an int, in this order. Swapping the two timestamps would
                // silently invert the segment.
                SlowMotionSegment(
                    startTimeMs = parcel.readLong(),
                    endTimeMs = parcel.readLong(),
                    speedDivisor = parcel.readInt()
                )
            }
            21 -> {
                media.metadata.SmtaMetadata(parcel)
            }
            22 -> {
               androidx.versionedparcelable.ParcelImpl(parcel)
            }
            23 -> {
                app.answers.GradientParams(
                    startColor = parcel.readInt(),
                    endColor = parcel.readInt()
                )
            }
            24 -> {
                app.answers.SolidParams(
                    color = parcel.readInt()
                )
            }
            25 -> {
                // The nested background Parcelable is read first and may be null. The three ints
                // follow it.
                InteractionAppearanceParams(
                    background = parcel.readParcelable(InteractionAppearanceParams::class.java.classLoader),
                    thickness = parcel.readInt(),
                    backgroundColor = parcel.readInt(),
                    textColor = parcel.readInt()
                )
            }
            26 -> {
                ParcelRecordNineteen(parcel)
            }
            27 -> {
                ParcelRecordTwenty(parcel)
            }
            28 -> {
                // This kind consumes nothing from the parcel. Bytes written for it would be left
                // for whatever reads next.
                ParcelRecordTwentyOne()
            }
            else ->
                ParcelRecordTwentyTwo(parcel)
        }
    }

    /**
     * The element type must match what createFromParcel builds for the same kind.
     */
    override fun newArray(size: Int): Array<out Any?> {
        return when (kind) {
            0 -> arrayOfNulls<ParcelRecordZero>(size)
            1 -> arrayOfNulls<ParcelRecordOne>(size)
            2 -> arrayOfNulls<ParcelRecordTwo>(size)
            3 -> arrayOfNulls<ParcelRecordThree>(size)
            4 ->  arrayOfNulls<ParcelRecordFour>(size)
            5 -> arrayOfNulls<ParcelRecordFive>(size)
            6 -> arrayOfNulls<ParcelRecordSix>(size)
            7 ->  arrayOfNulls<ParcelRecordSeven>(size)
            8 ->  arrayOfNulls<ParcelRecordEight>(size)
            9 ->  arrayOfNulls<ParcelRecordNine>(size)
            10 -> arrayOfNulls<ParcelRecordTen>(size)
            11 -> arrayOfNulls<ParcelRecordEleven>(size)
            12 -> arrayOfNulls<ParcelRecordTwelve>(size)
            13 -> arrayOfNulls<ParcelRecordThirteen>(size)
            14 -> arrayOfNulls<export.ExportError>(size)
            15 -> arrayOfNulls<export.ExportSuccess>(size)
            16 -> arrayOfNulls<export.ExportedVideo>(size)
            17 -> arrayOfNulls<MdtaMetadataEntry>(size)
            18 -> arrayOfNulls<MotionPhotoMetadata>(size)
            19 -> arrayOfNulls<SlowMotionData>(size)
            20 -> arrayOfNulls<SlowMotionSegment>(size)
            21 ->  arrayOfNulls<SmtaMetadata>(size)
            22 -> arrayOfNulls<androidx.versionedparcelable.ParcelImpl>(size)
            23 -> arrayOfNulls<app.answers.GradientParams>(size)
            24 -> arrayOfNulls<app.answers.SolidParams>(size)
            25 -> arrayOfNulls<app.answers.InteractionAppearanceParams>(size)
            26 -> arrayOfNulls<ParcelRecordNineteen>(size)
            27 -> arrayOfNulls<ParcelRecordTwenty>(size)
            28 -> arrayOfNulls<ParcelRecordTwentyOne>(size)
            else -> arrayOfNulls<ParcelRecordTwentyTwo>(size)
        }
    }
}

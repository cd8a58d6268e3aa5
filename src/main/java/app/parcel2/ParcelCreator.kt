/*
 * A single Parcelable.Creator serves many parcelable types, chosen by the kind passed at
 * construction. createFromParcel and newArray switch on the same kind values. Each kind therefore
 * rebuilds one record type from a Parcel and allocates null-filled arrays of that same type. Any
 * kind not listed falls through to ParcelRecordTwentyTwo in both methods.
 */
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
 * Each creator instance has a fixed kind, and both when blocks must map it to the same type, so
 * adding a case means editing them together.
 */
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(parcel: Parcel): Any {
        // Kinds 0 to 13 map one to one onto records Zero through Thirteen. Kinds 14 to 21 and 23
        // to 25 have no case and reach the else branch, so kind 17 yields ParcelRecordTwentyTwo.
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
            // Kind 22 reads an androidx.versionedparcelable.ParcelImpl instead of one of the app's
            // records.
            22 -> {
               androidx.versionedparcelable.ParcelImpl(parcel)
            }
            26 -> {
                ParcelRecordNineteen(parcel)
            }
            27 -> {
                ParcelRecordTwenty(parcel)
            }
            // Kind 28 builds ParcelRecordTwentyOne without reading the parcel, so no bytes are
            // consumed for it.
            28 -> {
                ParcelRecordTwentyOne()
            }
            else ->
                ParcelRecordTwentyTwo(parcel)
        }
    }

    /**
     * Returns an array of size nulls typed to the class that createFromParcel builds for this
     * kind, and a size of 0 gives an empty array.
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
            22 -> arrayOfNulls<androidx.versionedparcelable.ParcelImpl>(size)
            26 -> arrayOfNulls<ParcelRecordNineteen>(size)
            27 -> arrayOfNulls<ParcelRecordTwenty>(size)
            28 -> arrayOfNulls<ParcelRecordTwentyOne>(size)
            else -> arrayOfNulls<ParcelRecordTwentyTwo>(size)
        }
    }
}

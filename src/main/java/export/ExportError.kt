/*
 * A failed export result that carries only its error type. It can be written to a Parcel, and two
 * errors are equal exactly when their types are equal.
 */
package export

import android.os.Parcel
import android.os.Parcelable
import app.parcel2.ParcelCreator

/**
 * An error has happened during export.
 */
class ExportError(val type: ExportErrorType) : ExportResult(), Parcelable {

    /** The failure, under the name the screen reads its message by. */
    val error: ExportErrorType get() = type

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the type's name string goes into the parcel, so no other state survives the trip.
        dest.writeString(type.name)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExportError) return false

        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "Error(type=$type)"
    }

    companion object {

        @JvmField
        val CREATOR = ParcelCreator(14) as Parcelable.Creator<ExportError>
    }
}

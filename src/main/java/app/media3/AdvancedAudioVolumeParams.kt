/*
 * Immutable parcelable holding an original and an additional volume level, each with an
 * availability flag; equality, hashing and parceling cover all four fields.
 */
package app.media3

import android.os.Parcel
import android.os.Parcelable
import app.export2.CreatorFactory

class AdvancedAudioVolumeParams(
    @JvmField
    val originalVolume: Int,
    val additionalVolume: Int,
    @JvmField
    val originalAvailable: Boolean,
    val additionalAvailable: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AdvancedAudioVolumeParams) return false

        if (originalVolume != other.originalVolume) return false
        if (originalAvailable != other.originalAvailable) return false
        if (additionalVolume != other.additionalVolume) return false
        if (additionalAvailable != other.additionalAvailable) return false

        return true
    }

    /**
     * Folds the fields in the same order writeToParcel uses; e.g. 5, true (1231), 2, false (1237)
     * gives ((5*31+1231)*31+2)*31+1237 = 1333245.
     */
    override fun hashCode(): Int {
        var result = originalVolume
        result = 31 * result + originalAvailable.hashCode()
        result = 31 * result + additionalVolume
        result = 31 * result + additionalAvailable.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdvancedAudioVolumeParams(originalVolume=$originalVolume, originalAvailable=$originalAvailable, " +
            "additionalVolume=$additionalVolume, additionalAvailable=$additionalAvailable)"
    }

    /**
     * Booleans go out as the ints 1 or 0, and the order (original volume, original flag,
     * additional volume, additional flag) differs from the constructor's, so the reading side must
     * consume four ints in exactly this sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(originalVolume)
        dest.writeInt(if (originalAvailable) 1 else 0)
        dest.writeInt(additionalVolume)
        dest.writeInt(if (additionalAvailable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdvancedAudioVolumeParams> = CreatorFactory(6)
    }
}

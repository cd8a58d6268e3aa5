package app.export2

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.activityresult.ActivityResult
import app.activityresult.IntentSenderRequest
import app.media3.AdvancedAudioVolumeParams

/**
 * The Parcelable.Creator of the SDK's parcelable values; [kind] selects the class it reads, in the
 * field order that the class's writeToParcel writes.
 */
class CreatorFactory<T>(private val kind: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun createFromParcel(source: Parcel): T = when (kind) {
        4 -> ActivityResult(
            source.readInt(),
            if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source)
        )
        5 -> IntentSenderRequest(
            source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
            source.readParcelable<Intent>(Intent::class.java.classLoader),
            source.readInt(),
            source.readInt()
        )
        6 -> AdvancedAudioVolumeParams(
            originalVolume = source.readInt(),
            originalAvailable = source.readInt() != 0,
            additionalVolume = source.readInt(),
            additionalAvailable = source.readInt() != 0
        )
        else -> throw IllegalArgumentException("No parcelable of kind $kind")
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        4 -> arrayOfNulls<ActivityResult>(size)
        5 -> arrayOfNulls<IntentSenderRequest>(size)
        6 -> arrayOfNulls<AdvancedAudioVolumeParams>(size)
        else -> throw IllegalArgumentException("No parcelable of kind $kind")
    } as Array<T?>
}

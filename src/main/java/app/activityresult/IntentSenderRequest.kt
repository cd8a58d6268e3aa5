package app.activityresult

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.export2.CreatorFactory

/**
 * A value object that contains the information required to start a [IntentSender].
 *
 * @property intentSender The [IntentSender] to launch
 * @property fillInIntent The values to fill in to the [IntentSender]
 * @property flags Intent flags that should be used to start the [IntentSender]
 * @property flagsMask A mask of [flags]s which should be changed for the [IntentSender].
 * See [Intent.fillIn] for details
 */
class IntentSenderRequest(
    val intentSender: IntentSender,
    val fillInIntent: Intent?,
    val flags: Int,
    val flagsMask: Int
) : Parcelable {

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // Fields go in the order intentSender, fillInIntent, flags, flagsMask. The creator has to
        // read them back in exactly that order.
        dest.writeParcelable(intentSender, flags)
        // fillInIntent may be null, and writeParcelable accepts null.
        dest.writeParcelable(fillInIntent, flags)
        // this.flags is the request's intent flags. The bare flags parameter holds the parcel
        // write flags.
        dest.writeInt(this.flags)
        dest.writeInt(flagsMask)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Creates an intent sender request from the  [Parcelable].
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = CreatorFactory<IntentSenderRequest>(5) as Parcelable.Creator<IntentSenderRequest>
    }

}

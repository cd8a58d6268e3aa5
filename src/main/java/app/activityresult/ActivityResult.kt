package app.activityresult

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.export2.CreatorFactory

/**
 * An intent result, which can be used as input for another intent.
 *
 * @constructor Creates an activity result.
 * @property resultCode The integer result code originally returned by the activity.
 * @property data An Intent holding the resulting data.
 */
class ActivityResult(
    val resultCode: Int,
    val data: Intent?
) : Parcelable {

    companion object {
        /**
         * Creates an activity result from the [Parcelable].
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = CreatorFactory<ActivityResult>(4) as Parcelable.Creator<ActivityResult>
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeInt(resultCode)
        // A presence flag goes before the intent, so a reader can tell whether an Intent follows.
        // The creator must read these fields in this same order.
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    override fun toString(): String {
        // The two standard result codes print by name, and any other code prints as its number.
        return "ActivityResult{" + "resultCode=" +
                (if (resultCode == Activity.RESULT_OK) {
                    "RESULT_OK"
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    "RESULT_CANCELED"
                } else {
                    resultCode.toString()
                }) + ", data=" + data + '}'
    }
}

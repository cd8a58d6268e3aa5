package compat

import android.os.Bundle
import androidx.core.os.BundleCompat
import app.activityresult.ActivityResult

/** The typed Parcelable read of a Bundle (API 34's getParcelable(key, Class)) for the activity result the app keeps there. */
object BundleHelper {
    @JvmStatic
    fun getParcelable(key: String, bundle: Bundle): ActivityResult? =
        BundleCompat.getParcelable(bundle, key, ActivityResult::class.java)
}

// Stand-in for a shortened helper class of the app's merged code (io.sentry.config.a_2): only the member
// called here, b(context, resId), which gives the android.resource:// Uri of a resource; and I(activity),
// which opens the app's system settings page, where the user grants the permissions.
package io.sentry.config

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.net.Uri

object a_2 {
    @JvmStatic
    fun b(context: Context, resId: Int): Uri {
        val resources = context.resources
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(resources.getResourcePackageName(resId))
            .appendPath(resources.getResourceTypeName(resId))
            .appendPath(resources.getResourceEntryName(resId))
            .build()
    }

    @JvmStatic
    fun I(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}

// Stand-in for a shortened helper class of the app's merged code (io.sentry.config.a_2): only the member
// called here, b(context, resId), which gives the android.resource:// Uri of a resource.
package io.sentry.config

import android.content.ContentResolver
import android.content.Context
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
}

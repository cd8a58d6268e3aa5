// Stand-in for a shortened helper class of the app's merged code (io.sentry.config.a_2): only the members
// called: b(context, resId), which gives the android.resource:// Uri of a resource; I(activity), which
// opens the app's system settings page, where the user grants the permissions; c, where an effect
// ends on the timeline; q, the effect under a timeline position.
package io.sentry.config

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.net.Uri
import effect.timeline.TimelineEffect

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

    /** Where [effect] ends on the timeline, in ms. */
    @JvmStatic
    fun c(effect: TimelineEffect): Long = effect.startOnTimelineMs + effect.effectDurationMs

    /** The first of [effects] that spans [positionMs], both ends included, or null. */
    @JvmStatic
    fun <T : TimelineEffect> q(positionMs: Int, effects: List<T>): T? =
        effects.firstOrNull { positionMs >= it.startOnTimelineMs && positionMs <= c(it) }

    @JvmStatic
    fun I(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}

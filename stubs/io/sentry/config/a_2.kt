// Stand-in for a shortened helper class of the app's merged code (io.sentry.config.a_2): only the members
// called: b(context, resId), which gives the android.resource:// Uri of a resource; I(activity), which
// opens the app's system settings page, where the user grants the permissions; and C(liveData), a LiveData that a screen observes for its
// lifecycle under the names its callers use (or forever, until removed), each value handed to the observer (nulls skipped by
// observeNonNull); c, where an effect ends on the timeline; q, the effect under a timeline position;
// a(editText, text), which puts an edit field's cursor at the end of the text it holds; v(context), the
// input method manager that shows and hides the keyboard; L(items), the items as a set in their order.
package io.sentry.config

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.content.Intent
import android.provider.Settings
import android.net.Uri
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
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

    /** The items as a set, in their order. */
    @JvmStatic
    fun <T> L(items: Iterable<T>): Set<T> = items.toSet()

    @JvmStatic
    fun I(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    @JvmStatic
    fun <T> C(liveData: LiveData<T>): Observed<T> = Observed(liveData)

    /** [liveData] observed for a lifecycle: each form hands each value to the observer while the owner is started. */
    class Observed<T>(val liveData: LiveData<T>) {
        fun observe(owner: LifecycleOwner, observer: (T) -> Any?) = liveData.observe(owner, Observer { observer(it) })

        fun observe(owner: LifecycleOwner, observer: Observer<in T>) = liveData.observe(owner, observer)

        fun observeEvent(owner: LifecycleOwner, observer: (T) -> Any?) = observe(owner, observer)

        fun observeEvents(owner: LifecycleOwner, observer: (T) -> Any?) = observe(owner, observer)

        fun observeChanges(owner: LifecycleOwner, observer: (T) -> Any?) = observe(owner, observer)

        fun observeValue(owner: LifecycleOwner, observer: (T) -> Any?) = observe(owner, observer)

        fun onEvent(owner: LifecycleOwner, observer: (T) -> Any?) = observe(owner, observer)

        fun e(owner: LifecycleOwner, observer: (T) -> Any?) = observe(owner, observer)

        fun observeForever(observer: Observer<in T>) = liveData.observeForever(observer)

        fun removeObserver(observer: Observer<in T>) = liveData.removeObserver(observer)

        fun observeNonNull(owner: LifecycleOwner, observer: (T & Any) -> Any?) =
            liveData.observe(owner, Observer { if (it != null) observer(it) })
    }

    /** Where [effect] ends on the timeline, in ms. */
    @JvmStatic
    fun c(effect: TimelineEffect): Long = effect.startOnTimelineMs + effect.effectDurationMs

    /** The first of [effects] that spans [positionMs], both ends included, or null. */
    @JvmStatic
    fun <T : TimelineEffect> q(positionMs: Int, effects: List<T>): T? =
        effects.firstOrNull { positionMs >= it.startOnTimelineMs && positionMs <= c(it) }

    /** Puts [editText]'s cursor at the end of [text], within the field's own length. */
    @JvmStatic
    fun a(editText: EditText, text: CharSequence?) = editText.setSelection(minOf(text?.length ?: 0, editText.length()))

    @JvmStatic
    fun v(context: Context): InputMethodManager = context.getSystemService(InputMethodManager::class.java)
}

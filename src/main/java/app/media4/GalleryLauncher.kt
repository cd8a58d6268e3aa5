/*
 * Implements a SessionHandler that passes request extras through to a RequestUi and, when an
 * intent arrives, turns its extras into GalleryArgs2 for a new gallery fragment placed through the
 * host activity's fragment manager. createSession only copies the extras into a fresh Intent, and
 * attach does nothing. handleIntent keeps no state between calls, so each intent builds its own
 * arguments and fragment instance. The replace flag, fixed at construction, picks which of two
 * Z1_2 calls receives that fragment.
 */
package app.media4

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.gallery.host.DefaultsHolder
import app.gallery.host.RequestUi
import app.gallery.host.SessionHandler
import app.media7.MediaType
import androidx.fragment.app.Fragment
import com.bumptech.glide.d_2
import com.google.android.gms.internal.measurement.Z1_2
import gallery2.GalleryArgs2
import gallery2.GalleryFragmentFactory
import java.lang.ref.WeakReference

class GalleryLauncher(val replace: Boolean) : SessionHandler {

    /**
     * The extras are copied onto a new empty Intent, so nothing else from the caller reaches the
     * RequestUi.
     */
    override fun createSession(context: Context, extras: Bundle): DefaultsHolder {
        val intent = Intent()
        intent.putExtras(extras)
        return RequestUi(intent)
    }

    override fun attach(hostComponent: WeakReference<Any>) {
    }

    override fun handleIntent(hostComponent: WeakReference<Any>, intent: Intent, block: Function1<*, *>) {
        // An intent without extras is ignored.
        val bundle = intent.extras ?: return
        val parsed = d_2.w(bundle)
        // A MediaType is kept only if its toString text is listed in the parsed types, so unknown
        // strings are dropped and the result keeps enum declaration order.
        val types = MediaType.values().filter { it.toString() in parsed.types }
        val mode = parsed.mode

        // Each flag is set independently, so a request can ask for Video, Image and All at once.
        val hasVideo = types.contains(MediaType.Video)
        val hasImage = types.contains(MediaType.Image)
        val hasAll = types.contains(MediaType.All)

        val galleryArgs = GalleryArgs2(
            hasVideo,
            hasImage,
            hasAll,
            parsed.maxCount,
            parsed.minCount,
            mode,
            parsed.template
        )

        // Both branches use the same tag and container id and differ only in the Z1_2 call and its
        // last boolean, false for K and true for b.
        if (replace) {
            // A collected host reads as null and the request is dropped; a live host that isn't
            // a Fragment throws ClassCastException.
            val fragment = hostComponent.get() as Fragment?
            if (fragment != null) {
                // requireActivity throws if the fragment is not attached to an activity.
                val fm = fragment.requireActivity().supportFragmentManager ?: return
                val instance = GalleryFragmentFactory.newExtraArgumentsInstance(galleryArgs)
                val tag = "GalleryPagerFragment"
                Z1_2.K(fm, instance, tag, 2131363137, false)
            }
        } else {
            val fragment = hostComponent.get() as Fragment?
            if (fragment != null) {
                val fm = fragment.requireActivity().supportFragmentManager ?: return
                val instance = GalleryFragmentFactory.newExtraArgumentsInstance(galleryArgs)
                val tag = "GalleryPagerFragment"
                Z1_2.b(fm, instance, tag, 2131363137, true)
            }
        }
    }
}

/*
 * Picks, by an integer type fixed at construction, how a host session starts and how an incoming
 * Intent is handled. createSession gives either an empty ReadyResult or a RequestUi whose new
 * Intent carries the caller's extras. handleIntent then either hands the callback an empty list or
 * replaces the container with a fragment: drafts for type 2, and for other types a gallery built
 * from arguments read out of the intent's extras. Both fragment paths reach the activity through a
 * weak reference and do nothing if it is gone or a fragment with the same tag already exists.
 */
package app.gallery.host

import android.content.Context
import android.os.Bundle
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.R
import app.media7.MediaType
import app.util4.SdkLog
import app.utils.LogConfig
import drafts.DraftsFragment
import gallery2.GalleryArgs2
import gallery2.GalleryFragmentFactory
import java.lang.ref.WeakReference

class ScreenHandler : SessionHandler {
    /**
     * Read by both createSession and handleIntent, so one value picks matching branches in each;
     * any value other than 0, 1 or 2 takes the else branches.
     */
    val type: Int

    constructor(type: Int) {
        this.type = type
    }

    /**
     * Types 0 and 1 return an empty ReadyResult. Every other type returns a RequestUi whose
     * Intent carries the entries of extras.
     */
    public override fun createSession(context: Context, extras: Bundle): DefaultsHolder {
        when (this.type) {
            0 -> return ReadyResult(emptyList<Any>())
            1 -> {
                // In this branch the message always goes to Log.e, and to SdkLog only when
                // LogConfig.logger is set.
                Log.e("MediaContentProvider", "!!! Add ve-gallery-sdk module to start from Gallery !!!", null)
                if (LogConfig.logger != null) {
                    SdkLog.log(
                        "MediaContentProvider",
                        "!!! Add ve-gallery-sdk module to start from Gallery !!!"
                    )
                }

                // Shown on top of the logging, so the user also sees why nothing opens before the
                // empty result comes back.
                Toast.makeText(context, "Cannot open Gallery screen", Toast.LENGTH_SHORT).show()
                return ReadyResult(emptyList<Any>())
            }

            // Types 2 and above build the same kind of result, a fresh Intent holding a copy of
            // every entry in extras.
            2 -> {
                val result = Intent()
                result.putExtras(extras)
                return RequestUi(result)
            }

            else -> {
                val pickerIntent = Intent()
                pickerIntent.putExtras(extras)
                return RequestUi(pickerIntent)
            }
        }
    }

    /**
     * Empty for every type, so nothing has to be called here before handleIntent.
     */
    public override fun attach(hostComponent: WeakReference<*>) {
    }

    public override fun handleIntent(hostComponent: WeakReference<*>, intent: Intent, block: Function1<*, *>) {
        when (this.type) {
            // The untyped callback is cast and called with an empty list, so for types 0 and 1 the
            // caller gets no items and no screen opens.
            0 -> (block as (List<Any>) -> Unit).invoke(emptyList())
            1 -> (block as (List<Any>) -> Unit).invoke(emptyList())
            // If the weak reference was cleared or does not hold an activity, the let chain stops
            // and the drafts screen is not shown.
            2 -> {
                (hostComponent.get() as FragmentActivity?)?.let { fragmentActivity ->
                    fragmentActivity.supportFragmentManager?.let { fragmentManager ->
                        if (fragmentManager.findFragmentByTag("DraftsFragment") == null) {
                            // The same tag string is passed to findFragmentByTag, replace and
                            // addToBackStack, so keep the three in step.
                            fragmentManager.beginTransaction().also { fragmentTransaction ->
                                fragmentTransaction.setCustomAnimations(
                                    R.anim.drafts_enter,
                                    0,
                                    R.anim.drafts_pop_enter,
                                    0
                                )
                                fragmentTransaction.replace(R.id.container, DraftsFragment(), "DraftsFragment")
                                fragmentTransaction.addToBackStack("DraftsFragment")
                                // Adding to the back stack under the tag lets Back undo the
                                // replace and bring back what was in the container.
                                fragmentTransaction.commit()
                            }
                        }
                    }
                }
            }

            else -> {
                val extras = intent.extras
                // Without extras there is nothing to build a request from, so this branch opens
                // nothing.
                if (extras != null) {
                    val request = com.bumptech.glide.d_2.w(extras)
                    // Keeps each MediaType whose string form is in request.types; if the types
                    // hold only Video's string form, videoPicker is true and imagePicker and
                    // allTypes are false.
                    val picker = MediaType.values().filter { it.toString() in request.types }
                    val selectedTab = request.mode
                    val videoPicker = picker.contains(MediaType.Video)
                    val imagePicker = picker.contains(MediaType.Image)
                    val allTypes = picker.contains(MediaType.All)
                    val maxPicks = request.maxCount
                    val minPicks = request.minCount
                    val template = request.template
                    // The arguments are passed by position, so this order must match the
                    // GalleryArgs2 constructor.
                    val galleryArgs2 = GalleryArgs2(
                        videoPicker, imagePicker, allTypes,
                        maxPicks, minPicks, selectedTab, template
                    )
                    (hostComponent.get() as FragmentActivity?)?.let { fragmentActivity ->
                        fragmentActivity.supportFragmentManager?.let { fragmentManager ->
                            if (fragmentManager.findFragmentByTag("GalleryPagerFragment") == null) {
                                // As in the drafts branch, the three calls share one tag string.
                                fragmentManager.beginTransaction().also { fragmentTransaction ->
                                    fragmentTransaction.replace(
                                        R.id.container,
                                        GalleryFragmentFactory.newExtraArgumentsInstance(galleryArgs2),
                                        "GalleryPagerFragment"
                                    )
                                    fragmentTransaction.addToBackStack("GalleryPagerFragment")
                                    fragmentTransaction.commit()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

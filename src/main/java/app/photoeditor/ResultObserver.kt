/*
 * Observes a stream of OnceValue wrappers for PhotoEditorFragment and acts on what take() returns.
 * Mode 0 starts the host's fade animation when the effects type recycler isn't visible. Any other
 * mode treats the value as a saved photo Uri. Depending on the activity config, it either opens a
 * SharingFragment over the editor or passes the exported Uri to finishWithResult.
 */
package app.photoeditor

import android.net.Uri
import android.os.Bundle
import android.view.View
import app.R
import androidx.lifecycle.Observer
import app.gallery.host.OnceValue
import app.photo.SharingFragment
import com.fenriro.sdk.pe.CalraNixActivity

class ResultObserver(
    val host: PhotoEditorFragment,
    val mode: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                // A null value or a null take() result ends handling. Otherwise the taken value
                // itself is unused in this mode.
                val once = value as OnceValue<*>?
                if (once?.take() == null) return
                if (host.binding.actionEffectsTypeRecycler.visibility != View.VISIBLE) {
                    host.startFadeAnimation()
                }
            }

            else -> {
                // A taken value that is not a Uri makes this cast throw ClassCastException, while
                // a null one ends handling.
                val once = value as OnceValue<*>?
                val uri = once?.take() as Uri? ?: return
                // A photo that couldn't be saved (PhotoSaver's "Cannot save photo": Uri.EMPTY) goes neither to the
                // sharing screen nor to the host: the editor stays on it.
                if (uri == Uri.EMPTY) return
                // Nothing happens when the host activity is not a CalraNixActivity.
                val calraNixActivity = host.requireActivity() as? CalraNixActivity
                if (calraNixActivity != null) {
                    if (calraNixActivity.config().showSharingScreen) {
                        // Do not create multiple SharingFragment instances
                        if (calraNixActivity.supportFragmentManager.findFragmentByTag("SharingFragment") == null) {
                            val transaction = calraNixActivity.supportFragmentManager.beginTransaction()
                            transaction.setCustomAnimations(
                                R.anim.slide_sharing_in,
                                R.anim.slide_sharing_out,
                                R.anim.slide_sharing_in_back,
                                R.anim.slide_sharing_out_back
                            )
                            // prepareExport runs only after the tag check, so an emission arriving
                            // while the sharing screen is shown exports nothing.
                            val contentUri = calraNixActivity.prepareExport(uri)
                            val saved = calraNixActivity.config().publishToGallery
                            val enabled = calraNixActivity.config().enableShareButtons
                            val maxImageSize = calraNixActivity.imageQualityParams.getPreviewImageSize()
                            val sharingFragment = SharingFragment()
                            sharingFragment.arguments = Bundle().apply {
                                putParcelable("PHOTO_URI", contentUri)
                                putBoolean("PHOTO_SAVED_TO_GALLERY", saved)
                                putBoolean("ENABLE_SHARE_BUTTONS", enabled)
                                // The preview image size from the activity's quality parameters
                                // caps the image the sharing screen works with.
                                putInt("MAX_IMAGE_SIZE", maxImageSize)
                            }
                            // The back-stack entry and fragment share the tag used in the lookup
                            // above, so back removes the screen and the lookup sees it only while
                            // it is shown.
                            transaction.addToBackStack("SharingFragment")
                            transaction.add(
                                R.id.sharingFragmentContainer,
                                sharingFragment,
                                "SharingFragment"
                            )
                            transaction.commit()
                        }
                    } else {
                        // Without the sharing screen, the exported Uri goes straight to
                        // finishWithResult.
                        val contentUri = calraNixActivity.prepareExport(uri)
                        calraNixActivity.finishWithResult(contentUri)
                    }
                }
            }
        }
    }
}

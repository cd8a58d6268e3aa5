/*
 * Supplies one of the activity's launch inputs by kind: the editor config, the ViewModel factory,
 * the image Uri or the extras bundle.
 */
package calranix

import android.net.Uri
import android.os.Bundle
import com.fenriro.sdk.pe.CalraNixActivity
import config.PhotoCreationConfig

class CalraNixArgs(private val activity: CalraNixActivity, private val kind: Int) : () -> Any? {

    override fun invoke() = when (kind) {
        // requireNotNull throws IllegalArgumentException if the intent or the config extra is
        // absent.
        0 -> requireNotNull(activity.intent?.getParcelableExtra<PhotoCreationConfig>("PHOTO_EDITOR_CONFIG"))
        1 -> CalraNixViewModelFactory(activity.application)
        2 -> activity.intent.getParcelableExtra<Uri>("EXTRA_IMAGE")
        else -> activity.intent.getBundleExtra("EXTRAS_BUNDLE") ?: Bundle()
    }
}

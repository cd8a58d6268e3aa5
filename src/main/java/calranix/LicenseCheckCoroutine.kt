/*
 * Picks the activity's first screen. An inactive license shows the revoked-license screen. An
 * active license shows the photo editor when media permissions are already held, and otherwise
 * requests them.
 */
package calranix

import android.view.View
import databinding.RevokedLicenseBinding
import com.fenriro.sdk.pe.CalraNixActivity
import app.license.Platform
import app.dispatch2.hasAllPermissions
import app.dispatch2.mediaPermissions
import util.ViewUtils

class LicenseCheckCoroutine(private val activity: CalraNixActivity) {

    suspend fun run() {
        val isValid = Platform.isLicenseActive()
        if (!isValid) {
            // Show the revoked license screen; its button closes the activity
            val licenseRevokedRootView = (activity.binding.tertiaryView as RevokedLicenseBinding).root

            // The revoked screen's button gets a kind 1 callback, which finishes the activity.
            licenseRevokedRootView.visibility = View.VISIBLE
            ViewUtils.setClickListener(
                (activity.binding.tertiaryView as RevokedLicenseBinding).revokedLicenseButton,
                CalraNixCallback(activity, 1)
            )

            // Returning here keeps both the editor and the permission request from starting behind
            // the revoked screen.
            return
        }
        if (activity.hasAllPermissions(mediaPermissions)) {
            activity.showPhotoEditor()
        } else {
            activity.resultLauncher.launch(mediaPermissions)
        }
    }

}

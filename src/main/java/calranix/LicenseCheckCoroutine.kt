package calranix

import android.view.View
import binding.LicenseRevokedBinding
import com.fenriro.sdk.pe.CalraNixActivity
import app.license.Platform
import permissions.hasAllPermissions
import permissions.mediaPermissions
import ui.ViewUtils

class LicenseCheckCoroutine(private val activity: CalraNixActivity) {

    suspend fun run() {
        val isValid = Platform.isLicenseActive()
        // An inactive license stops here, and permissions are neither checked nor requested.
        if (!isValid) {
            // Show the revoked license screen; its button closes the activity
            val licenseRevokedRootView = (activity.i.tertiaryView as LicenseRevokedBinding).root

            licenseRevokedRootView.setVisibility(View.VISIBLE)
            ViewUtils.setOnClickAction(
                (activity.i.tertiaryView as LicenseRevokedBinding).revokedLicenseButton,
                CalraNixCallback(activity, 1)
            )

            return
        }
        // Proceeds directly only when every media permission is already granted.
        if (hasAllPermissions(activity, mediaPermissions)) {
            activity.G()
        } else {
            activity.w.a(mediaPermissions)
        }
    }

}

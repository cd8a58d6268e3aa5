/*
 * Handles the results of the activity's multi-permission requests, each given as a map from
 * permission name to granted flag, with callbackId choosing how to react. Ids 0 and 1 tell the
 * template or main camera fragment whether everything was granted and show an alert on denial. Id
 * 0 also opens the gallery for a waiting template. Id 2 either restores the session or removes the
 * camera fragment and picks one of two alerts. Id 3 either flags the storage fragment or starts an
 * export, and any other id runs the pending callback or starts a new session.
 */
package app.welvefen

import androidx.activity.result.ActivityResultCallback
import app.camera.ui.CameraFragment
import camerascreen.MainCameraFragment
import camerascreen.TemplateCameraFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import alert.dialog.AlertDialogHelper
import app.welvefen.WelveFenExtrasProvider
import storage.StorageFragment
import app.navigation.FragmentTags

class PermissionResultHandler(
    @JvmField val activity: WelveFenActivity,
    @JvmField val callbackId: Int,
) : ActivityResultCallback<Map<String, Boolean>> {

    /**
     * callbackId is fixed at construction; any value other than 0 to 3 reaches the else branch.
     */
    override fun onActivityResult(result: Map<String, Boolean>) {
        when (callbackId) {
            0 -> {
                val sttPermissions = result as Map<String, Boolean>
                // all() on an empty map is true, so an empty result counts as fully granted here
                // and opens the gallery below.
                val allGranted = sttPermissions.all { it.value }
                (com.bumptech.glide.e_2.p(activity) as? TemplateCameraFragment)
                    ?.onTemplatePermissionsResult(allGranted)

                // The fragment has already been told the outcome; the alert gets a single action
                // from WelveFenExtrasProvider kind 6 and no second one.
                if (!allGranted) {
                    AlertDialogHelper.showAlertDialog(
                        activity.supportFragmentManager,
                        activity.getString(2131952395),
                        activity.getString(2131952392),
                        WelveFenExtrasProvider(activity, 6),
                        null,
                        20
                    )
                }

                // Apply the template that was waiting for these permissions
                if (allGranted) {
                    activity.template?.let { activity.openGallery(it) }
                    // Cleared after use so that a later grant does not reopen the same template.
                    activity.template = null
                }
            }
            1 -> {
                val cameraPermissions = result as Map<String, Boolean>
                // As in case 0, an empty result counts as all granted and shows no alert.
                val allGranted = cameraPermissions.all { it.value }
                (com.bumptech.glide.e_2.p(activity) as? MainCameraFragment)
                    ?.onCameraPermissionsResult(allGranted)

                if (!allGranted) {
                    AlertDialogHelper.showAlertDialog(
                        activity.supportFragmentManager,
                        activity.getString(2131952390),
                        activity.getString(2131952392),
                        WelveFenExtrasProvider(activity, 8),
                        null,
                        20
                    )
                }
            }
            2 -> {
                val allPermissions = result as Map<String, Boolean>
                // A single false takes this branch; an empty map goes to the else branch and
                // restores the session.
                if (allPermissions.containsValue(false)) {
                    val cameraFragment = com.bumptech.glide.e_2.l(
                        activity, "CameraFragment", CameraFragment::class.java
                    )
                    // The removal by tag runs only when the lookup found a CameraFragment.
                    if (cameraFragment != null) {
                        FragmentTags.removeFragmentByTag(activity.supportFragmentManager, "CameraFragment")
                    }

                    // Only the denied permissions are kept, in the map's iteration order.
                    val filteredMap = allPermissions
                        .filterValues { granted -> !granted }
                        .toMap()

                    val permissions = filteredMap.keys.toTypedArray()

                    // A denied permission without rationale can only be granted from the settings
                    var counter = 0
                    // The when has only an else, so it runs for every index. counter becomes 1
                    // when no rationale would be shown for that permission. The first such
                    // permission shows the alert with actions 14 and 15 and returns, so at most
                    // one alert appears. For example, with camera denied (rationale shown) and
                    // microphone denied (none), index 0 leaves counter at 0 and index 1 sets it to
                    // 1 and shows that alert.
                    for (i in permissions.indices) {
                        when (i) {
                            else -> {
                                counter = if (activity.shouldShowRequestPermissionRationale(
                                        permissions[i]
                                    )
                                ) {
                                    0
                                } else {
                                    1
                                }
                            }
                        }
                        if (counter != 0) {
                            AlertDialogHelper.showAlertDialog(
                                activity.supportFragmentManager,
                                activity.getTitleForEntryPoint(),
                                activity.getString(2131952392),
                                WelveFenExtrasProvider(activity, 14),
                                WelveFenExtrasProvider(activity, 15),
                                4
                            )
                            // Returning here keeps the second alert below from also being shown.
                            return
                        }
                    }
                    // Reached only when every denied permission would still show a rationale; this
                    // alert uses actions 11 and 12 instead.
                    val fragmentManager = activity.supportFragmentManager
                    val title = activity.getTitleForEntryPoint()
                    val message = activity.getString(2131952391)
                    AlertDialogHelper.showAlertDialog(
                        fragmentManager,
                        title,
                        message,
                        WelveFenExtrasProvider(activity, 11),
                        WelveFenExtrasProvider(activity, 12),
                        4
                    )
                } else {
                    // Nothing was denied.
                    activity.restoreSession()
                }
            }
            3 -> {
                // Storage permission callback
                val permissions = result as Map<String, Boolean>
                // Comparing with false means a missing key (null) is not treated as denied, so
                // export starts; only an explicit false flags the fragment.
                val isStorageDenied = permissions["android.permission.WRITE_EXTERNAL_STORAGE"] == false
                if (isStorageDenied) {
                    (com.bumptech.glide.e_2.p(activity) as? StorageFragment)?.setStoragePermissionDenied(true)
                } else {
                    activity.startExport()
                }
            }
            else -> {
                val allPermissions = result as Map<String, Boolean>
                if (!allPermissions.containsValue(false)) {
                    // All granted, or an empty map, runs the pending callback; any denial starts a
                    // new session instead.
                    activity.pendingCallback.invoke()
                } else {
                    activity.startNewSession()
                }
            }
        }
    }
}

package permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** The permissions that the video editor asks for before it opens a screen. */
object Permissions {

    /** Camera and microphone, for recording. */
    val recordingPermissions: Array<String> = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /** Reading the device's videos and images, with their locations: all that the gallery checks before it loads media. */
    val storagePermissions: Array<String>
        get() = app.dispatch2.mediaPermissionsExtended

    /** Whether the system asks to explain any of [permissions] before requesting it again. */
    fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    /** Reading the device's images, which the photo gallery needs. */
    val requiredPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    /** Whether every one of [permissions] is granted. */
    fun isGranted(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun areGranted(context: Context, permissions: Array<String>): Boolean = isGranted(context, permissions)
}

package app.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import permissions.Permissions

/** The permission checks the camera screen makes before it opens the gallery. */
object PermissionsUtil {
    /** Reading the device's videos and images. */
    val galleryPermissions: Array<String> get() = Permissions.storagePermissions

    /** Whether every one of [permissions] is granted; an empty array gives true. */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}

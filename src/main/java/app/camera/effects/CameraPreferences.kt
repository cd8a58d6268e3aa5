/*
 * Opens the private SharedPreferences file CAMERA_PREFERENCE and holds it for callers.
 */
package app.camera.effects

import android.content.Context
import android.content.SharedPreferences

class CameraPreferences(context: Context) {

    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("CAMERA_PREFERENCE", Context.MODE_PRIVATE)
}

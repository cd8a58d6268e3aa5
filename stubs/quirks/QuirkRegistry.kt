// CameraX's device quirks of its camera2 backend, under the name the app's merged code gives them
// (quirks.QuirkRegistry, not served): [quirks] hands on to androidx.camera.camera2's DeviceQuirks, the
// quirks that apply to this device.
package quirks

import androidx.camera.camera2.compat.quirk.DeviceQuirks
import androidx.camera.core.impl.Quirks

object QuirkRegistry {
    @JvmStatic
    val quirks: Quirks
        get() = DeviceQuirks.all
}

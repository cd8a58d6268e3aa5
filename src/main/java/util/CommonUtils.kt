package util

import android.os.Build
import java.util.Locale

/** Small device helpers of the camera. */
object CommonUtils {
    /** True when the device's manufacturer or brand names [vendor] (any case), e.g. "samsung". */
    @JvmStatic
    fun isDeviceMatching(vendor: String): Boolean {
        val name = vendor.lowercase(Locale.ROOT)
        return Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT).contains(name) ||
            Build.BRAND.orEmpty().lowercase(Locale.ROOT).contains(name)
    }
}

package io.ion.app

import com.fenriro.sdk.core.DeviceAbi
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device side of the native core library (native-core-sdk, not served) under Robolectric: the tests that run the
 * program behind the licence list its packages in `instrumentedPackages` (its native calls become no-ops there) and
 * this shadow answers the one native call whose answer the code can't do without, the machine's ABI.
 */
@Implements(className = "com.fenriro.sdk.core.HardwareCapabilitiesDetector", isInAndroidSdk = false)
class NativeDevice {
    companion object {
        @JvmStatic
        @Implementation
        fun getAbi(): DeviceAbi = when (System.getProperty("os.arch")) {
            "aarch64", "arm64" -> DeviceAbi.ARM_V8
            "x86" -> DeviceAbi.X86
            "amd64", "x86_64" -> DeviceAbi.X86_64
            else -> DeviceAbi.ARM_V7
        }
    }
}

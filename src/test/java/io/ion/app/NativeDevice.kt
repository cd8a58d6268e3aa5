package io.ion.app

import com.fenriro.sdk.core.DeviceAbi
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device side of the native core library (native-core-sdk, not served) under Robolectric: the tests that run the
 * program behind the licence list its packages in `instrumentedPackages` (its native calls become no-ops there) and
 * this shadow answers the one native call whose answer the code can't do without, the device's ABI: always
 * x86-64, so that the tests take the same path on every machine.
 */
@Implements(className = "com.fenriro.sdk.core.HardwareCapabilitiesDetector", isInAndroidSdk = false)
class NativeDevice {
    companion object {
        @JvmStatic
        @Implementation
        fun getAbi(): DeviceAbi = DeviceAbi.X86_64
    }
}

package gallery2

import android.content.Intent
import android.net.Uri
import app.license.License
import app.license.LicenseParser
import com.fenriro.sdk.core.DeviceAbi
import io.ion.app.MainActivity
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/** Starts the program as its launcher does, behind the licence (set here by the test's own call): Koin comes up. */
fun startBehindTheLicence() {
    License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["Android"]}""")
    val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
    Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup()
}

fun stopTheProgram() {
    License.cachedState = null
    GlobalContext.stopKoin()
}

/** The device under the native core library (not loaded under Robolectric): an 8-core ARM v8 phone's ABI. */
@Implements(className = "com.fenriro.sdk.core.HardwareCapabilitiesDetector", isInAndroidSdk = false)
class ShadowHardwareCapabilitiesDetector {
    companion object {
        @JvmStatic
        @Implementation
        fun getAbi(): DeviceAbi = DeviceAbi.ARM_V8
    }
}

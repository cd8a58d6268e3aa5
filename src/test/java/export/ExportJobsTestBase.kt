package export

import android.app.Application
import android.content.Intent
import android.media.MediaCodec
import android.net.Uri
import app.license.License
import app.license.LicenseParser
import com.fenriro.sdk.core.DeviceAbi
import io.ion.app.MainActivity
import java.io.File
import org.junit.After
import org.junit.Before
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaCodec

/**
 * The start the export part's job tests take: the program's launcher, behind the licence (set by the
 * test's own call), which starts Koin as the program does.
 */
@Config(
    shadows = [ShadowHardwareAbi::class, ShadowSurfaceEncoder::class],
    instrumentedPackages = ["com.fenriro.sdk.core"]
)
abstract class ExportJobsTestBase {

    protected val context: Application get() = RuntimeEnvironment.getApplication()
    protected lateinit var koin: Koin

    @Before
    fun startBehindTheLicence() {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup()
        koin = GlobalContext.get()
    }

    @After
    fun stop() {
        License.cachedState = null
        GlobalContext.stopKoin()
        ShadowMediaCodec.clearCodecs()
    }
}

/** The device under the native core library (not loaded under Robolectric): an ARM v8 phone's ABI. */
@Implements(className = "com.fenriro.sdk.core.HardwareCapabilitiesDetector", isInAndroidSdk = false)
class ShadowHardwareAbi {
    companion object {
        @JvmStatic
        @Implementation
        fun getAbi(): DeviceAbi = DeviceAbi.ARM_V8
    }
}

/**
 * Robolectric's codec has no input surface: frames drawn there never reach it. Ending the input
 * stream queues the end-of-stream buffer that a device's encoder gives once its surface is done.
 */
@Implements(MediaCodec::class)
class ShadowSurfaceEncoder : ShadowMediaCodec() {
    @RealObject
    private lateinit var codec: MediaCodec

    @Implementation
    protected fun signalEndOfInputStream() {
        codec.queueInputBuffer(codec.dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }
}

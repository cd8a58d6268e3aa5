package export

import android.app.Application
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.view.Surface
import app.license.License
import app.license.LicenseParser
import io.ion.app.NativeDevice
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
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The start the export part's job tests take: the program's launcher, behind the licence (set by the
 * test's own call), which starts Koin as the program does; the native libraries as KoinGraphTest has them.
 */
@Config(
    shadows = [NativeDevice::class, ShadowSurfaceEncoder::class],
    instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer"]
)
abstract class ExportJobsTestBase {

    protected val context: Application get() = RuntimeEnvironment.getApplication()
    protected lateinit var koin: Koin
    protected lateinit var launcher: MainActivity

    @Before
    fun startBehindTheLicence() {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","peSdk":"*","platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()
        koin = GlobalContext.get()
        // What EGL14's native class set-up leaves on a device: the no-surface, no-display and no-context handles.
        EGL14.EGL_NO_SURFACE = ReflectionHelpers.callConstructor(EGLSurface::class.java, ClassParameter.from(Long::class.javaPrimitiveType, 0L))
        EGL14.EGL_NO_DISPLAY = ReflectionHelpers.callConstructor(EGLDisplay::class.java, ClassParameter.from(Long::class.javaPrimitiveType, 0L))
        EGL14.EGL_NO_CONTEXT = ReflectionHelpers.callConstructor(EGLContext::class.java, ClassParameter.from(Long::class.javaPrimitiveType, 0L))
    }

    @After
    fun stop() {
        License.cachedState = null
        GlobalContext.stopKoin()
        ShadowMediaCodec.clearCodecs()
    }
}

/**
 * Robolectric's codec has no input surface: it hands out a plain one, and frames drawn there never
 * reach it. Ending the input stream queues the end-of-stream buffer that a device's encoder gives
 * once its surface is done.
 */
@Implements(MediaCodec::class)
class ShadowSurfaceEncoder : ShadowMediaCodec() {
    @RealObject
    private lateinit var codec: MediaCodec

    @Implementation
    protected fun createInputSurface(): Surface = Surface(SurfaceTexture(0))

    @Implementation
    protected fun signalEndOfInputStream() {
        codec.queueInputBuffer(codec.dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }
}

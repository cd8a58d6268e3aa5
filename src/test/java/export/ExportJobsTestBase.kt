package export

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Bundle
import android.os.Looper
import app.captions2.ExportHelper
import app.effects.media.SourceType
import app.track.EntryPoint
import app.track.VideoRangeList
import app.track.VideoRecordRange
import com.fenriro.sdk.ve.flow.WelveFenActivity
import effect.timeline.Effects
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import analytics.events.EventHub
import app.license.License
import app.license.LicenseParser
import io.ion.app.EncoderInputSurface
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
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The start the export part's job tests take: the program's launcher, behind the licence (set by the
 * test's own call), which starts Koin as the program does; the native libraries as KoinGraphTest has them.
 */
@Config(
    shadows = [NativeDevice::class, EncoderInputSurface::class],
    instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "app.video.player"]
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

    /**
     * The video creation screen (opened on the drafts) whose editor hands [clips] 1 s clips of the launcher's
     * copy to the export step (ExportHelper); the step goes on with [next].
     */
    protected fun handToTheExportStep(clips: Int = 1, next: (WelveFenActivity) -> Unit): WelveFenActivity {
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.DRAFTS)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        // The device has room for the export (Robolectric's file system reports none by default).
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        val clip = VideoRecordRange(durationMs = 1000L, speed = 1f, sourceUri = Uri.fromFile(launcher.editingFile!!),
            type = SourceType.GALLERY, pipApplied = false, containsAudio = false)
        koin.get<ExportHelper>().export(true, VideoRangeList(List(clips) { clip }), { _, _ -> next(activity) },
            extras = Bundle(), musicEffects = emptyList(), videoVolume = 1f, effects = Effects())
        return activity
    }

    /** Runs the main looper and waits (20 s at most) while the export's threads work, until [done]. */
    protected fun idleUntil(done: () -> Boolean) {
        for (wait in 1..400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    @After
    fun stop() {
        License.cachedState = null
        // The screens' analytics reporters go with the program (their view models aren't cleared here).
        EventHub.reporters.clear()
        GlobalContext.stopKoin()
        ShadowMediaCodec.clearCodecs()
    }
}

package analytics

import analytics.events.EffectDescriptor
import analytics3.AnalyticsEventMapper
import app.analytics.ScreenOpenEvent
import app.utils.LogConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.content.Intent
import android.net.Uri
import app.license.License
import app.license.LicenseParser
import app.track.EntryPoint
import com.fenriro.sdk.ve.flow.WelveFenActivity
import gallery2.GalleryPagerFragment
import io.ion.app.MainActivity
import io.ion.app.NativeDevice
import java.io.File
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import permissions.Permissions

@RunWith(RobolectricTestRunner::class)
class EventReporterTest {

    private val sent = ArrayList<String>()

    @After
    fun removeSink() {
        LogConfig.logger = null
    }

    @Test
    fun photoEventsGoOutWithThePlatformKeysAndNamelessOnesStayBehind() {
        LogConfig.logger = app.util4.SdkLog.Sink { _, tag, message -> if (tag == "Analytics") sent.add(message) }
        val reporter = EventReporter(AnalyticsEventMapper())
        reporter.onEvent(ScreenOpenEvent("gallery", isLTR = true))
        reporter.onEvent(object : EffectDescriptor {
            override fun eventName() = ""
            override fun build() = mapOf("sdk_version" to "x")
        })
        assertEquals(1, sent.size)
        assertTrue(sent[0].startsWith("photo_editor: screen_open "))
        val values = JSONObject(sent[0].substringAfter("screen_open "))
        assertEquals("gallery", values.getString("screen"))
        assertEquals("1.2.15", values.getString("sdk_version"))
    }

    /**
     * The video editor, opened by the host (here on its gallery) behind a licence that collects its analytics,
     * reports its entry point and the gallery's opening to the video editor's target.
     */
    @Test
    @Config(shadows = [NativeDevice::class], instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "app.video.player.VideoPlayerThread"])
    fun theVideoEditorsEntryPointAndOpenedScreenReachTheSender() {
        License.cachedState = LicenseParser.parse("""{"veSdk":{"collectAnalytics":true},"platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()
        shadowOf(launcher.application).grantPermissions(*Permissions.storagePermissions)
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.DEFAULT)
        val screen = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup()
        val activity = screen.get()
        fun reported() = ShadowLog.getLogsForTag("SdkLogger").map { it.msg }.filter { it.startsWith("Analytics: video_editor: ") }
        val end = System.currentTimeMillis() + 10_000
        while (reported().size < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        try {
            assertTrue(activity.supportFragmentManager.fragments.single() is GalleryPagerFragment)
            val events = reported().map { it.removePrefix("Analytics: video_editor: ") }
            assertEquals("DEFAULT", JSONObject(events.single { it.startsWith("entry_point ") }.substringAfter(" ")).getString("entry_point"))
            assertEquals("gallery", JSONObject(events.single { it.startsWith("screen_open ") }.substringAfter(" ")).getString("screen"))
        } finally {
            // Its view model, cleared with the screen, takes the reporter off EventHub.
            screen.pause().stop().destroy()
            License.cachedState = null
            GlobalContext.stopKoin()
        }
    }
}

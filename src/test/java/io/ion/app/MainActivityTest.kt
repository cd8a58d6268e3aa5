package io.ion.app

import android.content.Intent
import android.net.Uri
import app.license.License
import app.license.LicenseParser
import app.track.EntryPoint
import com.fenriro.sdk.ve.flow.WelveFenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() {
        License.cachedState = null
        GlobalContext.stopKoin()
    }

    private fun launchOn(clip: File): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()

    private fun clip() = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }

    @Test
    fun withoutALicenceTheLaunchIsRefused() {
        val activity = launchOn(clip())
        assertEquals("ERR_SDK_LICENSE_REVOKED", activity.answer)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun behindTheLicenceTheLaunchStartsKoinAndOpensTheTrimmerOnACopyOfTheClip() {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["Android"]}""")
        val activity = launchOn(clip())
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(WelveFenActivity::class.java.name, started.intent.component?.className)
        assertEquals(7788, started.requestCode)
        assertEquals(EntryPoint.TRIMMER, started.intent.getSerializableExtra("EXTRA_ENTRY_POINT"))
        assertNotNull(GlobalContext.getOrNull())
        assertTrue(activity.editingFile!!.readBytes().contentEquals(ByteArray(64) { it.toByte() }))
        assertNull(activity.answer)
    }
}

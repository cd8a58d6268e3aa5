package com.fenriro.sdk.pe

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.license.License
import app.license.LicenseParser
import app.photoeditor.PhotoEditorFragment
import config.PhotoCreationConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.junit.Before
import android.os.Looper
import org.junit.Assert.fail
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core"])
class CalraNixActivityTest {

    /** The device: a model that the hardware table rates (the native ABI probe answers nothing here). */
    @Before
    fun setUp() = ShadowBuild.setModel("SM-A105F")

    @After
    fun tearDown() {
        License.cachedState = null
    }

    private fun image() = File.createTempFile("photo", ".jpg").apply {
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun launch(config: PhotoCreationConfig = PhotoCreationConfig(false, false, false, null)): CalraNixActivity {
        val intent = Intent(Intent.ACTION_EDIT, Uri.fromFile(image())).putExtra("PHOTO_EDITOR_CONFIG", config)
        val activity = Robolectric.buildActivity(CalraNixActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Idles the main thread while the editor's work off it runs, until [done]. */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** The editor opened on the image, once its player has shown the photo. */
    private fun openEditor(activity: CalraNixActivity): PhotoEditorFragment {
        val editor = activity.supportFragmentManager.findFragmentByTag("PhotoEditorFragment") as PhotoEditorFragment
        waitFor { editor.viewModel.isProcessingLiveData.value == false }
        return editor
    }

    @Test
    fun withoutAPhotoEditorLicenceTheActivityFinishes() {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["Android"]}""")
        val activity = launch()
        assertTrue(activity.isFinishing)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun behindTheLicenceTheActivityOpensThePhotoEditorOnTheImage() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val activity = launch()
        assertFalse(activity.isFinishing)
        val editor = openEditor(activity)
        assertTrue(editor.viewModel.previewSize!!.width == 64 && editor.viewModel.previewSize!!.height == 48)
    }
}

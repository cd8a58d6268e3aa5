package com.fenriro.sdk.pe

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import io.ion.app.NativeDevice
import io.ion.app.DisplaySurface
import io.ion.app.DisplayEgl
import android.os.Looper
import android.content.ContentUris
import android.provider.MediaStore
import android.widget.ImageView
import app.gallery.host.OnceValue
import org.junit.Assert.assertEquals
import io.ion.app.R
import app.photoeditor.PhotoEditorEventHandler
import app.di.EffectCategory
import android.view.View
import android.app.Activity
import org.junit.Assert.fail
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core"], shadows = [NativeDevice::class, DisplaySurface::class, DisplayEgl::class])
class CalraNixActivityTest {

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

    @Test
    fun editingThePhotoStoresItsRetouchMakeupBackdropAndFilter() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val editor = openEditor(launch())
        val model = editor.viewModel
        PhotoEditorEventHandler(editor, 5)(model.looksLiveData.value!!.single().data)
        PhotoEditorEventHandler(editor, 11)(model.blushLiveData.value!!.single { it.data.effectId == "Background/sky" }.data)
        PhotoEditorEventHandler(editor, 13)(model.filtersLiveData.value!!.single().data)
        // The retouch tab opens on the auto retouch; its slider, let go at the middle, sets every retouch.
        PhotoEditorEventHandler(editor, 7)(EffectCategory.RETOUCH)
        val slider = editor.binding.intensitySeekBar
        slider.progress = 100
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("50% High", model.sliderValues.value!!.text)
        val retouches = listOf("Retouch/Auto", "Retouch/Skin")
        assertEquals(listOf("Looks/Natural", "Background/sky", "Lut/Warm") + retouches, model.photoEditorRepository.effects.value.map { it.effectId })
        assertEquals(true, model.undoEnabled.value)
    }

    @Test
    fun theSavedPhotoIsPublishedAndTheSharingScreenReturnsItsUri() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val activity = launch(PhotoCreationConfig(true, true, true, null))
        val editor = openEditor(activity)
        // Robolectric's media store: the next image inserted.
        val entry = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        editor.requireView().findViewById<View>(R.id.saveButton).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("SharingFragment") != null }
        val sharing = activity.supportFragmentManager.findFragmentByTag("SharingFragment")!!
        val published = sharing.requireArguments().getParcelable<Uri>("PHOTO_URI")!!
        assertEquals(entry, published)
        // The export wrote the photo as a JPEG, and that file is what was published (its pixels come from the renderer's stand-in).
        val saved = File(activity.filesDir, "photos").listFiles()!!.single()
        assertTrue(saved.length() > 0 && BitmapFactory.decodeFile(saved.path) != null)
        assertTrue(activity.contentResolver.openInputStream(published)!!.use { it.readBytes() }.contentEquals(saved.readBytes()))
        // The sharing screen shows the published photo.
        waitFor { sharing.requireView().findViewById<ImageView>(R.id.image).drawable != null }
        sharing.requireView().findViewById<View>(R.id.whats_app).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(published, shadowOf(activity).resultIntent.getParcelableExtra<Uri>("EXTRA_EXPORTED"))
    }

    @Test
    fun withoutTheSharingScreenTheSavedPhotoReturnsAtOnceUnpublished() {
        License.cachedState = LicenseParser.parse("""{"peSdk":"*","platforms":["Android"]}""")
        val activity = launch(PhotoCreationConfig(false, false, true, null))
        val saved = Uri.fromFile(image())
        openEditor(activity).viewModel.previewLiveData.value = OnceValue(saved)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(saved, shadowOf(activity).resultIntent.getParcelableExtra<Uri>("EXTRA_EXPORTED"))
        assertTrue(shadowOf(activity.contentResolver).insertStatements.isEmpty())
    }
}

package io.ion.app

import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import app.license.License
import app.license.LicenseParser
import app.track.EntryPoint
import app.trimmer.VideoTrimmerFragment
import app.editor3.EditorFragment
import app.editortext.TextEditorFragment
import app.effects.model.TextEffect
import drafts.DraftsFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import permissions.Permissions
import template.editor.TemplatesListFragment
import java.io.File

/** WelveFenActivity, started as the launcher starts it, opens the screen of its entry point. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"], shadows = [NativeDevice::class])
class WelveFenNavigationTest {

    @After
    fun tearDown() {
        GlobalContext.stopKoin()
        License.cachedState = null
    }

    private fun openOn(entryPoint: EntryPoint): WelveFenActivity {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","peSdk":"*","platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()
        shadowOf(launcher.application).grantPermissions(*Permissions.storagePermissions)
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", entryPoint)
        // The launcher's copy of the clip is a 720x1280 video of 3 s, as the media extractor reads it.
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }
        val copy = launcher.editingFile!!
        for (source in listOf(DataSource.toDataSource(launcher, Uri.fromFile(copy)), DataSource.toDataSource(copy.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
        }
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun WelveFenActivity.shown() = supportFragmentManager.fragments.map { it.javaClass }

    @Test
    fun templatesEntryPointOpensTheTemplates() {
        assertEquals(listOf(TemplatesListFragment::class.java), openOn(EntryPoint.TEMPLATES).shown())
    }

    @Test
    fun trimmerEntryPointOpensTheTrimmerOnTheLaunchersClip() {
        assertEquals(listOf(VideoTrimmerFragment::class.java), openOn(EntryPoint.TRIMMER).shown())
    }

    @Test
    fun draftsEntryPointOpensTheDrafts() {
        assertEquals(listOf(DraftsFragment::class.java), openOn(EntryPoint.DRAFTS).shown())
    }

    @Test
    fun editorEntryPointOpensTheEditor() {
        assertEquals(listOf(EditorFragment::class.java), openOn(EntryPoint.EDITOR).shown())
    }

    @Test
    fun textWrittenInTheTextEditorIsPlacedOnTheVideo() {
        val activity = openOn(EntryPoint.EDITOR)
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        activity.showEffectFragment(TextEffect::class, null)
        shadowOf(Looper.getMainLooper()).idle()
        val textEditor = activity.supportFragmentManager.findFragmentByTag("JallaLioFragment") as TextEditorFragment
        textEditor.binding.editorTextInputText.setText("Hello")
        textEditor.onEditFinished()
        val text = editor.viewModel.objectEffectsLiveData.value!!.filterIsInstance<TextEffect>().single()
        assertEquals("Hello", text.appearanceParams.text)
        assertEquals(true, text.bitmap.width > 0)
    }
}

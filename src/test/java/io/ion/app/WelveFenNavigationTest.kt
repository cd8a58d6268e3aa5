package io.ion.app

import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import app.license.License
import app.license.LicenseParser
import app.track.EntryPoint
import app.camera.effects.PipConfig
import app.camera.ui.CameraFragment
import app.trimmer.VideoTrimmerFragment
import drafts.DraftsFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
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
        // The launcher's copy of the clip is a 720x1280 video of 3 s, as the media extractor and retriever read it.
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }
        val copy = launcher.editingFile!!
        for (source in listOf(DataSource.toDataSource(launcher, Uri.fromFile(copy)), DataSource.toDataSource(copy.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        // The PiP camera's host hands it the video to record over: here the launcher's clip.
        if (entryPoint == EntryPoint.PIP) intent.putExtra("EXTRA_PICTURE_IN_PICTURE_CONFIG", PipConfig(false, Uri.fromFile(copy)))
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
    fun cameraEntryPointOpensTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.recordingPermissions)
        assertEquals(listOf(CameraFragment::class.java), openOn(EntryPoint.CAMERA).shown())
    }

    @Test
    fun pipEntryPointOpensTheCameraOverItsVideo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.recordingPermissions)
        val camera = openOn(EntryPoint.PIP).supportFragmentManager.fragments.single() as CameraFragment
        assertTrue(camera.viewModel.isPipMode())
    }
}

package app.camera.ui

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import app.camera.pip.PipSourceItem
import app.effects.media.SourceType
import app.gallery.host.OnceValue
import app.license.License
import app.license.LicenseParser
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import io.ion.app.EncoderInputSurface
import io.ion.app.MainActivity
import io.ion.app.NativeDevice
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.android.sdk.camera"], shadows = [NativeDevice::class, EncoderInputSurface::class])
class CameraJobsTest {

    @After
    fun tearDown() {
        License.cachedState = null
        GlobalContext.stopKoin()
    }

    /** The camera screen's view model as its fragment gets it, Koin started by the launcher behind the licence. */
    private fun cameraViewModel(pip: PipSourceItem = PipSourceItem.DEFAULT): CameraViewModel {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","features":[],"platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup()
        return GlobalContext.get().get { parametersOf(pip, Bundle()) }
    }

    private fun holder(surface: Surface) = object : SurfaceHolder {
        override fun getSurface() = surface
        override fun addCallback(callback: SurfaceHolder.Callback?) {}
        override fun removeCallback(callback: SurfaceHolder.Callback?) {}
        override fun isCreating() = false
        override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
        override fun lockCanvas(): Canvas? = null
        override fun lockCanvas(dirty: Rect?): Canvas? = null
        override fun unlockCanvasAndPost(canvas: Canvas?) {}
        override fun getSurfaceFrame() = Rect(0, 0, 720, 1280)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun recordingAVideoWritesItsClipIntoTheCameraSession() {
        val viewModel = cameraViewModel()
        runBlocking { ObserveCameraJob(viewModel, null).invoke(this) }
        val camera = viewModel.sdkManagerProvider.get()
        camera.surfaceCallback.surfaceCreated(holder(Surface(SurfaceTexture(0))))
        camera.isActive = true
        camera.updateState()

        // The phone's free storage: 100,000 blocks, so the recording has room.
        val dir = viewModel.cameraSessionHelper.getOutputDirectory()
        ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000)
        CameraStateAction(0, viewModel).invoke()
        // The microphone muted: Robolectric's AudioRecord never tells its periodic position, which starts the clip's audio.
        viewModel.setMicMuted(true)
        viewModel.startRecording()
        assertEquals(RecordingInProgress, viewModel.recordingState)
        assertEquals(true, viewModel.recordingEvent.value?.take())
        waitFor { dir.listFiles()!!.any { it.name.endsWith(".mp4") } }
        assertTrue(dir.listFiles()!!.single().name.endsWith(".mp4"))

        // The stop finishes the clip: its file (as the phone's media extractor reads it, a 2 s video) is told back
        // as the recording's result.
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 2_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dir.listFiles()!!.single().path), video, ByteArray(16))
        viewModel.stopRecording()
        waitFor { viewModel.recordingResult.value != null }
        val clip = (viewModel.recordingResult.value as OnceValue<*>).take() as CameraVideoDetails
        assertEquals(dir.listFiles()!!.single(), File(clip.sourceUri.path!!))
        assertEquals(RecordingIdle, viewModel.recordingState)
    }

    @Test
    fun aMaskChosenOnTheCameraIsLoadedIntoTheEffectPlayer() {
        val viewModel = cameraViewModel()
        val folder = File(RuntimeEnvironment.getApplication().filesDir, "effects/Mask").apply { mkdirs() }
        val mask = ArEffect(id = 7, name = "Mask", uri = folder.path)
        viewModel.applyMaskEffect(mask)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(mask.uri, viewModel.sdkManagerProvider.get().e)
        assertEquals(true, viewModel.arEffectHandler.effectAppliedState.value)
        assertTrue(viewModel.hasActiveEffect())
    }

    @Test
    fun resettingTheSessionDeletesItsRecordedClips() {
        val viewModel = cameraViewModel()
        val clip = File(viewModel.cameraSessionHelper.getOutputDirectory(), "clip.mp4").apply { writeBytes(ByteArray(16)) }
        viewModel.cameraSessionHelper.saveRecording(Uri.fromFile(clip), arrayListOf(), false, SourceType.CAMERA, true, Uri.EMPTY)
        viewModel.discardRecordings()
        waitFor { viewModel.resetResult.value != null }
        assertFalse(clip.exists())
        assertTrue(viewModel.cameraSessionHelper.getOutputDirectory().listFiles()!!.isEmpty())
    }

    @Test
    fun theGreenScreenNeedsItsEffectFolderAndOtherEffectsDoNot() {
        val checker = cameraViewModel().arEffectHandler.effectPlayerActionDataManager
        val greenScreen = ArEffect(id = 8, name = "BeautyBGEffects", uri = "effects/BeautyBGEffects")
        assertFalse(checker.isEffectAvailable(greenScreen))
        File(checker.effectsDir, "BeautyBGEffects/config.json").apply { parentFile!!.mkdirs() }.writeText("{}")
        assertTrue(checker.isEffectAvailable(greenScreen))
        assertTrue(checker.isEffectAvailable(ArEffect(id = 9, name = "Mask", uri = "effects/Mask")))
    }
}

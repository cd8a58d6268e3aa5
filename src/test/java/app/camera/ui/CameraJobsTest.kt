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
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.editor2.CheckableSimpleGalleryResource
import app.camera.effects.PipConfig
import app.defaults.PipSettingsFragment
import app.effects.media.BackgroundAssetEffect
import app.track.EntryPoint
import app.garnerex.FinishDownloadingTrack
import app.garnerex.GarneRexFragment
import app.garnerex.putSongsOnTheDevice
import audio.track.DurationTrackData
import audio.track.TrackSource
import java.util.UUID
import camera.SplitPipLayout
import camera.reset.ResetDialogFragment
import com.fenriro.android.sdk.camera.RenderHandler
import com.fenriro.android.sdk.camera.RenderThread
import com.fenriro.sdk.ve.flow.WelveFenActivity
import io.ion.app.R
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import permissions.Permissions
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.io.File
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import arcloud.LocalArCloudService
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline
import com.fenriro.sdk.core.effects.CheckableArEffect
import effects.EffectsLocalDataSource
import result.Success
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.android.sdk.camera", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"], shadows = [NativeDevice::class, EncoderInputSurface::class])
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

    /** The launcher's clip: the video a PiP camera records over. */
    private lateinit var launchersClip: Uri

    /** The camera screen as WelveFenActivity opens it on [entryPoint], started by the launcher behind the licence. */
    private fun openCamera(entryPoint: EntryPoint): CameraFragment {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","features":[],"platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()
        shadowOf(launcher.application).grantPermissions(*Permissions.storagePermissions, *Permissions.recordingPermissions)
        // The launcher's copy of the clip is a 720x1280 video of 3 s, as the media extractor and retriever read it.
        launchersClip = Uri.fromFile(launcher.editingFile!!)
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }
        for (source in listOf(DataSource.toDataSource(launcher, launchersClip), DataSource.toDataSource(launchersClip.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", entryPoint)
        // The PiP camera's host hands it the video to record over, its settings opening with it.
        if (entryPoint == EntryPoint.PIP) intent.putExtra("EXTRA_PICTURE_IN_PICTURE_CONFIG", PipConfig(false, launchersClip))
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        // The user looks a moment before a tap (taps are taken 300 ms apart).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity.supportFragmentManager.fragments.single() as CameraFragment
    }

    private fun RecyclerView.tap(position: Int) {
        waitFor { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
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
    fun theGreenScreenNeedsItsEffectFolderAndOtherEffectsDoNot() {
        val checker = cameraViewModel().arEffectHandler.effectPlayerActionDataManager
        val greenScreen = ArEffect(id = 8, name = "BeautyBGEffects", uri = "effects/BeautyBGEffects")
        assertFalse(checker.isEffectAvailable(greenScreen))
        File(checker.effectsDir, "BeautyBGEffects/config.json").apply { parentFile!!.mkdirs() }.writeText("{}")
        assertTrue(checker.isEffectAvailable(greenScreen))
        assertTrue(checker.isEffectAvailable(ArEffect(id = 9, name = "Mask", uri = "effects/Mask")))
    }

    @Test
    fun aBackgroundPickedForTheGreenScreenIsSetOnItsEffect() {
        val camera = openCamera(EntryPoint.CAMERA)
        val viewModel = camera.viewModel
        // The green screen effect as the AR cloud leaves it, with one background picture among its assets.
        val effect = File(viewModel.arEffectHandler.storageEffectsDir, "BeautyBGEffects").apply { File(this, "assets").mkdirs() }
        File(effect, "config.json").writeText("{}")
        val picture = File(effect, "assets/sea.png")
        picture.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        viewModel.applyMaskEffect(ArEffect(id = 8, name = "BeautyBGEffects", uri = effect.path))
        shadowOf(Looper.getMainLooper()).idle()

        camera.binding.cameraOverlayView.mainBinding.cameraOverlayGreenScreenBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = camera.findBgPickerDialog()!!.binding.recyclerView
        val position = { (list.adapter as ListAdapter<*, *>).currentList.indexOfFirst { (it as CheckableSimpleGalleryResource).data.uri() == Uri.fromFile(picture) } }
        waitFor { position() >= 0 }
        list.tap(position())
        val greenScreen = viewModel.selectedMask.value as BackgroundAssetEffect
        waitFor { greenScreen.currentDescriptor != null }
        assertTrue(greenScreen.currentDescriptor != null)
    }

    @Test
    fun aPipLayoutChosenInItsSettingsIsRecordedBesideThePipVideo() {
        val camera = openCamera(EntryPoint.PIP)
        val viewModel = camera.viewModel
        // The PiP settings open with the camera: the split layout is chosen.
        val settings = camera.childFragmentManager.findFragmentByTag("PipSettingsDialog") as PipSettingsFragment
        settings.requireView().findViewById<RecyclerView>(R.id.settingsRecyclerView).tap(1)
        assertTrue(viewModel.pipLayouts.value!!.single { it.checked }.data is SplitPipLayout)

        val sdk = viewModel.sdkManagerProvider.get()
        sdk.surfaceCallback.surfaceCreated(holder(Surface(SurfaceTexture(0))))
        sdk.isActive = true
        sdk.updateState()
        val dir = viewModel.cameraSessionHelper.getOutputDirectory()
        ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000)
        CameraStateAction(0, viewModel).invoke()
        viewModel.startRecording()
        waitFor { dir.listFiles()!!.any { it.name.endsWith(".mp4") } }
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 2_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dir.listFiles()!!.single().path), video, ByteArray(16))
        viewModel.stopRecording()
        // The camera screen takes the clip into its recorded videos.
        waitFor { viewModel.recordedVideos.videos.isNotEmpty() }
        assertEquals(dir.listFiles()!!.toList(), viewModel.recordedVideos.videos.map { File(it.sourceUri.path!!) })

        // The camera drew the chosen layout, the PiP track playing the launcher's clip beside it.
        val render = (sdk.renderHandler as RenderHandler).worker as RenderThread
        assertTrue(render.pipeline.pipLayout is SplitPipLayout)
        val played = CompletableFuture<Uri?>()
        sdk.renderHandler!!.post { played.complete((render.pipeline.tracks.single().source.player as ExoPlayer).currentMediaItem?.localConfiguration?.uri) }
        assertEquals(launchersClip, played.get(5, TimeUnit.SECONDS))
    }

    @Test
    fun aTrackFromTheMusicButtonsBrowserBecomesTheCamerasTrack() {
        val songs = File.createTempFile("songs", "").apply { delete(); mkdirs() }
        putSongsOnTheDevice(songs, "Song" to 4.0)
        // Mubert's stand-in, its category tree a folder's: Moods / Calm / Ambient.
        app.garnerex.writeWav(songs.resolve("mubert/Moods/Calm/Ambient/a.wav"), 1.0)
        val service = mubert.LocalMubertService(songs.resolve("mubert")).start()
        System.setProperty("mubert.base.url", service.baseUrl)
        val camera = openCamera(EntryPoint.CAMERA)
        // The host's extras don't ask for the device's music: the music button opens the music browser V1, on Mubert's categories.
        camera.binding.cameraOverlayView.musicIconView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val browser = camera.childFragmentManager.findFragmentByTag("GarneRexBottomSheet") as GarneRexFragment
        val shown = { (browser.viewModel.currentState.value?.loadingStatus as? app.audio.browser.Success)?.trackList?.map { (it as app.audio.browser.Category).trackCategory.title } }
        try { waitFor { shown() != null } } finally { service.close(); System.clearProperty("mubert.base.url") }
        assertEquals(listOf("Calm"), shown())
        // A track's download ends in the browser with its file on the device: the browser hands it to the camera.
        val song = Uri.fromFile(songs.resolve("Song.wav"))
        browser.viewModel.stackState.tryEmit(FinishDownloadingTrack(DurationTrackData(UUID.randomUUID(), "Song", song, 4000L, TrackSource.LOCAL, "Artist")))
        waitFor { camera.viewModel.selectedTrackData != null }
        assertEquals("Song" to song, camera.viewModel.selectedTrackData!!.let { it.title to it.localUri })
    }

    @Test
    fun confirmingTheResetDialogDeletesTheSessionsClips() {
        val camera = openCamera(EntryPoint.CAMERA)
        val viewModel = camera.viewModel
        val clip = File(viewModel.cameraSessionHelper.getOutputDirectory(), "clip.mp4").apply { writeBytes(ByteArray(16)) }
        viewModel.cameraSessionHelper.saveRecording(Uri.fromFile(clip), arrayListOf(), false, SourceType.CAMERA, true, Uri.EMPTY)
        camera.resetSessionDialog()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = camera.childFragmentManager.findFragmentByTag("CameraResetDialogFragment") as ResetDialogFragment
        dialog.requireView().findViewById<View>(R.id.alertResetButton).performClick()
        waitFor { !clip.exists() }
        assertFalse(clip.exists())
        assertTrue(viewModel.cameraSessionHelper.getOutputDirectory().listFiles()!!.isEmpty())
    }

    /** Lets the phone's clock run, 50 ms at a time, until [condition] holds (at most 60 s of it). */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(1200) { if (!condition()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(2) } }
    }

    /** A finger put down and lifted at ([x], [y]) of the view. */
    private fun View.touch(x: Float, y: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theHandsFreeTimerCountsDownThenRecordsAClipOfTheChosenLength() {
        val camera = openCamera(EntryPoint.CAMERA)
        val viewModel = camera.viewModel
        val sdk = viewModel.sdkManagerProvider.get()
        sdk.surfaceCallback.surfaceCreated(holder(Surface(SurfaceTexture(0))))
        sdk.isActive = true
        sdk.updateState()
        val dir = viewModel.cameraSessionHelper.getOutputDirectory()
        ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000)
        viewModel.setMicMuted(true)

        // The timer button opens the hands-free sheet: its second timer (10 s) is picked, and half the timeline.
        camera.binding.cameraOverlayView.mainBinding.cameraOverlayTimerBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = camera.childFragmentManager.findFragmentByTag("HandsFreeDialog")!!.requireView()
        val picker = sheet.findViewById<ViewGroup>(R.id.handsFreeTimerPicker)
        picker.getChildAt(1).let { picker.touch(it.left + it.width / 2f, it.height / 2f) }
        assertEquals(10_000L, viewModel.timerState.value!!.durationMillis)
        val timeline = sheet.findViewById<VideoDurationTimeline>(R.id.handsFreeTimeline)
        timeline.touch(timeline.width / 2f, timeline.height / 2f)
        val length = timeline.getRequestedDurationMs()
        assertTrue(length > timeline.minDurationMs && length < timeline.maxDurationMs)
        sheet.findViewById<View>(R.id.handsFreeRecordButton).performClick()

        // Nothing is recorded while the timer counts down (10 s); then the recording starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(RecordingPending, viewModel.recordingState)
        assertTrue(dir.listFiles()!!.isEmpty())
        idleUntil { viewModel.recordingState == RecordingInProgress }
        val started = SystemClock.elapsedRealtime()
        waitFor { dir.listFiles()!!.any { it.name.endsWith(".mp4") } }
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, length * 1000) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dir.listFiles()!!.single().path), video, ByteArray(16))

        // It stops once the chosen length has passed, and the clip joins the session.
        idleUntil { viewModel.recordingState != RecordingInProgress }
        assertTrue(SystemClock.elapsedRealtime() - started in length - 100..length + 1000)
        waitFor { viewModel.recordedVideos.videos.isNotEmpty() }
        assertEquals(dir.listFiles()!!.toList(), viewModel.recordedVideos.videos.map { File(it.sourceUri.path!!) })
    }

    @Test
    fun theArCloudsMasksReachTheCameraAndAChosenOneIsDownloadedAndApplied() {
        // The AR cloud's stand-in serves one mask, Sparkles, from a folder made for it.
        val cloud = Files.createTempDirectory("arcloud").toFile()
        File(cloud, "Sparkles/config.json").apply { parentFile!!.mkdirs() }.writeText("{}")
        File(cloud, "Sparkles/preview.png").outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val service = LocalArCloudService(cloud).start()
        System.setProperty("arcloud.base.url", service.baseUrl)
        try {
            val camera = openCamera(EntryPoint.CAMERA)
            val viewModel = camera.viewModel
            val sparkles = { viewModel.masks.value.orEmpty().map { it as CheckableArEffect }.firstOrNull { it.a.name == "Sparkles" } }
            waitFor { sparkles() != null }
            // The cloud's list is in the "Effects" database, and its mask in the camera's masks, at its archive's address.
            val stored = runBlocking { GlobalContext.get().get<EffectsLocalDataSource>().getAllEffects() } as Success<*>
            assertEquals(listOf(service.baseUrl + "effects/Sparkles.zip"), (stored.data as List<*>).map { it as ArEffect }.filter { it.name == "Sparkles" }.map { it.uri })
            assertEquals(service.baseUrl + "effects/Sparkles.zip", sparkles()!!.a.uri)

            // The masks button shows the masks in the camera's list. Sparkles' cell, tapped, is downloaded into the
            // effects folder; tapped again (its cell now showing the downloaded mask), it is loaded into the effect player.
            camera.binding.cameraOverlayView.mainBinding.cameraOverlayMasksBtn.performClick()
            val list = camera.binding.cameraOverlayView.mainBinding.effectsPicker
            val cell = { (list.adapter as ListAdapter<*, *>).currentList.indexOfFirst { (it as CheckableArEffect).a.name == "Sparkles" } }
            waitFor { cell() >= 0 }
            list.scrollToPosition(cell())
            list.tap(cell())
            val folder = File(viewModel.arEffectHandler.storageEffectsDir, "Sparkles")
            waitFor { sparkles()!!.a.uri == folder.path }
            assertEquals(folder.path, sparkles()!!.a.uri)
            assertEquals("{}", File(folder, "config.json").readText())
            waitFor { (list.findViewHolderForAdapterPosition(cell())?.itemView?.tag as CheckableArEffect?)?.a?.uri == folder.path }
            list.tap(cell())
            assertEquals(folder.path, viewModel.sdkManagerProvider.get().e)
        } finally {
            System.clearProperty("arcloud.base.url")
            service.close()
        }
    }

    @Test
    fun theBeautyButtonPutsTheBeautyEffectOnTheEffectPlayer() {
        // The AR cloud's stand-in serves the beauty effect; its folder is in the effects folder, as a download leaves it.
        val cloud = Files.createTempDirectory("arcloud").toFile()
        File(cloud, "BeautyBGEffects/config.json").apply { parentFile!!.mkdirs() }.writeText("{}")
        val service = LocalArCloudService(cloud).start()
        System.setProperty("arcloud.base.url", service.baseUrl)
        try {
            val camera = openCamera(EntryPoint.CAMERA)
            val handler = camera.viewModel.arEffectHandler
            File(handler.storageEffectsDir, "BeautyBGEffects/config.json").apply { parentFile!!.mkdirs() }.writeText("{}")
            waitFor { handler.beautyEffect != null }
            val button = camera.binding.cameraOverlayView.mainBinding.cameraOverlayBeautyBtn
            button.performClick()
            waitFor { button.isActivated }
            assertEquals(handler.beautyEffect!!.uri, camera.viewModel.sdkManagerProvider.get().e)
        } finally {
            System.clearProperty("arcloud.base.url")
            service.close()
        }
    }
}

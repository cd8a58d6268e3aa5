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
import app.videoeditor.EditorStart.tap
import app.garnerex.GarneRexFragment
import app.videoeditor.EditorStart
import androidx.core.view.children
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
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import arcloud.LocalArCloudService
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline
import com.fenriro.sdk.core.effects.CheckableArEffect
import effects.EffectsLocalDataSource
import app.effectplayer.EffectPlayerController
import com.fenriro.sdk.effect_player.EffectPlayer
import result.Success
import java.nio.file.Files
import android.graphics.PixelFormat
import android.media.Image
import com.fenriro.sdk.core.params.CameraOrientation
import com.fenriro.sdk.core.params.FullImageDataParams
import java.nio.ByteBuffer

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
    fun openCamera(entryPoint: EntryPoint): CameraFragment {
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

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The camera's preview surface made and the camera on, the phone's storage with room (100,000 blocks free), the microphone muted. */
    fun startCamera(viewModel: CameraViewModel): File {
        val sdk = viewModel.sdkManagerProvider.get()
        sdk.surfaceCallback.surfaceCreated(holder(Surface(SurfaceTexture(0))))
        sdk.isActive = true
        sdk.updateState()
        val dir = viewModel.cameraSessionHelper.getOutputDirectory()
        ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000)
        // Robolectric's AudioRecord never tells its periodic position, which starts the clip's audio.
        viewModel.setMicMuted(true)
        return dir
    }

    /**
     * One take with the record button: a tap starts it, a tap [lengthMs] later stops it; its file, as the phone's media
     * extractor reads it, runs [lengthMs]. The take joins the session's clips.
     */
    private fun recordATake(camera: CameraFragment, dir: File, lengthMs: Long, during: (Long) -> Unit = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(it)) },
                            stop: (View) -> Unit = { it.touch(it.width / 2f, it.height / 2f) }): File {
        val viewModel = camera.viewModel
        val button = camera.binding.cameraOverlayView.mainBinding.cameraOverlayTouchArea
        val before = viewModel.recordedVideos.videos.size
        val clips = { dir.listFiles()!!.filter { it.name.endsWith(".mp4") } }
        // A clip's file is named by the second it starts in: a take starts in another second than the one before.
        val last = clips().maxOfOrNull { it.nameWithoutExtension }
        waitFor { viewModel.mediaFileNameHelper.formatNow() != last }
        // The user looks a moment before the tap (taps are taken half a second apart).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        button.touch(button.width / 2f, button.height / 2f)
        assertEquals(RecordingInProgress, viewModel.recordingState)
        waitFor { clips().size == before + 1 }
        val clip = clips().maxBy { it.nameWithoutExtension }
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, lengthMs * 1000) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), video, ByteArray(16))
        during(lengthMs)
        stop(button)
        waitFor { viewModel.recordedVideos.videos.size == before + 1 }
        return clip
    }

    @Test
    fun theRecordButtonRecordsATakeFromATapToTheNext() {
        val camera = openCamera(EntryPoint.CAMERA)
        val viewModel = camera.viewModel
        val dir = startCamera(viewModel)
        // Two takes: each tap to start and tap to stop writes one clip into the camera session.
        val first = recordATake(camera, dir, 2000)
        val second = recordATake(camera, dir, 1500)
        assertEquals(listOf(first, second), viewModel.recordedVideos.videos.map { File(it.sourceUri.path!!) })
        assertEquals(3500L, viewModel.recordedVideos.totalDuration())
        assertEquals(RecordingIdle, viewModel.recordingState)
    }

    /** A camera frame (4x4 RGBA) handed to the render thread as the camera thread hands it: this host's camera sends none. */
    fun handAFrame(viewModel: CameraViewModel) {
        val plane = object : Image.Plane() {
            override fun getRowStride() = 16
            override fun getPixelStride() = 4
            override fun getBuffer() = ByteBuffer.allocateDirect(64)
        }
        val image = object : Image() {
            override fun getFormat() = PixelFormat.RGBA_8888
            override fun getWidth() = 4
            override fun getHeight() = 4
            override fun getTimestamp() = SystemClock.elapsedRealtimeNanos()
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = arrayOf<Plane>(plane)
            override fun close() {}
        }
        val render = viewModel.sdkManagerProvider.get().renderHandler as RenderHandler
        val at = image.timestamp
        (render.worker as RenderThread).frameSource.pushFrame(FullImageDataParams(image, CameraOrientation.DEG_90, false, 0), at)
        render.sendMessage(render.obtainMessage(4, (at shr 32).toInt(), at.toInt()))
    }

    /** During a take of 2.6 s, a frame a second: the recording time label shows its running time, on screen beside the remaining time. */
    private fun theRecordingTimeLabelShowsTheTakesRunningTime() {
        val camera = openCamera(EntryPoint.CAMERA)
        val main = camera.binding.cameraOverlayView.mainBinding
        val time = main.cameraOverlayRecordingTime
        val remaining = main.cameraOverlayRemainingTime
        val seen = mutableListOf<List<Any>>()
        recordATake(camera, startCamera(camera.viewModel), 2600, during = {
            for (second in 1..2) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                handAFrame(camera.viewModel)
                waitFor { time.text.toString() == "00:0$second" && time.width > 0 }
                val at = IntArray(2).also(time::getLocationInWindow)
                val remainingAt = IntArray(2).also(remaining::getLocationInWindow)
                seen += listOf(time.text.toString(), time.isShown && time.width > 0 && at[0] + time.width <= remainingAt[0] && at[1] == remainingAt[1] &&
                    remainingAt[0] + remaining.width <= time.rootView.width && at[1] + time.height <= time.rootView.height, remaining.text.toString())
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        })
        assertEquals(listOf(listOf<Any>("00:01", true, "00:14"), listOf<Any>("00:02", true, "00:13")), seen)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theRecordingTimeLabelShowsTheTakesRunningTimeOn320x470() = theRecordingTimeLabelShowsTheTakesRunningTime()

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun theRecordingTimeLabelShowsTheTakesRunningTimeOn411x891() = theRecordingTimeLabelShowsTheTakesRunningTime()

    /** The Back key as the device sends it: down and up dispatched to the window's root. */
    private fun pressBack(camera: CameraFragment) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) camera.requireActivity().window.decorView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The reset dialog's button [id], tapped where it stands. */
    private fun tapInResetDialog(camera: CameraFragment, id: Int) =
        tap((camera.childFragmentManager.findFragmentByTag("CameraResetDialogFragment") as ResetDialogFragment).requireView().findViewById(id))

    @Test
    fun theBackKeyStopsATakeThenAsksBeforeTheTakesAreReset() {
        val camera = openCamera(EntryPoint.CAMERA)
        // Back during a take stops it, and the take joins the session's clips.
        recordATake(camera, startCamera(camera.viewModel), 2000, stop = { pressBack(camera) })
        assertEquals(RecordingIdle, camera.viewModel.recordingState)
        // Back with takes asks in the reset dialog.
        pressBack(camera)
        assertTrue(camera.childFragmentManager.findFragmentByTag("CameraResetDialogFragment") is ResetDialogFragment)
    }

    @Test
    fun theBackControlOfAFreshCameraLeavesTheApp() {
        val camera = openCamera(EntryPoint.CAMERA)
        val activity = camera.requireActivity()
        tap(camera.binding.cameraOverlayView.mainBinding.cameraOverlayBackView)
        waitFor { activity.isFinishing }
        assertTrue("the camera, the only screen, left an empty screen", activity.isFinishing)
    }

    @Test
    fun afterStartOverANewTakesResetLeavesTheApp() {
        val camera = openCamera(EntryPoint.CAMERA)
        val activity = camera.requireActivity()
        val dir = startCamera(camera.viewModel)
        val back = camera.binding.cameraOverlayView.mainBinding.cameraOverlayBackView
        recordATake(camera, dir, 2000)
        tap(back)
        tapInResetDialog(camera, R.id.alertStartOverButton)
        waitFor { camera.viewModel.recordsStack.items.isEmpty() }
        recordATake(camera, dir, 1500)
        tap(back)
        tapInResetDialog(camera, R.id.alertResetButton)
        waitFor { activity.isFinishing }
        assertTrue("Reset after Start over left the camera open or an empty screen", activity.isFinishing)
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

    /** The AR cloud's stand-in, serving the effects that [make] puts in its folder, the app pointed at it while [block] runs. */
    private fun withArCloud(make: (File) -> Unit, block: (LocalArCloudService) -> Unit) {
        val cloud = Files.createTempDirectory("arcloud").toFile()
        make(cloud)
        val service = LocalArCloudService(cloud).start()
        System.setProperty("arcloud.base.url", service.baseUrl)
        try {
            block(service)
        } finally {
            System.clearProperty("arcloud.base.url")
            service.close()
        }
    }

    /** A picture of one [color] written to [file]. */
    private fun picture(file: File, color: Int) = file.apply { parentFile!!.mkdirs() }.outputStream().use {
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    /** The AR cloud's beauty and background effect (BeautyBGEffects), two background pictures among its assets. */
    private fun beautyAndBackgrounds(cloud: File) {
        File(cloud, "BeautyBGEffects/config.json").apply { parentFile!!.mkdirs() }.writeText("{}")
        picture(File(cloud, "BeautyBGEffects/assets/sea.png"), Color.BLUE)
        picture(File(cloud, "BeautyBGEffects/assets/sky.png"), Color.CYAN)
    }

    /** The url of the effect that the effect player (its stand-in) has loaded; null when none is. */
    private fun CameraViewModel.playersEffect(): String? {
        val player = EffectPlayerController::class.java.getDeclaredField("effectPlayer").apply { isAccessible = true }
        return (player.get(sdkManagerProvider.get().g) as EffectPlayer).effectManager()!!.current()?.url
    }

    /** The background picker's cell of [picture], tapped. */
    private fun pickBackground(camera: CameraFragment, picture: File) {
        val list = camera.findBgPickerDialog()!!.binding.recyclerView
        val position = { (list.adapter as ListAdapter<*, *>).currentList.indexOfFirst { (it as CheckableSimpleGalleryResource).data.uri() == Uri.fromFile(picture) } }
        waitFor { position() >= 0 }
        list.tap(position())
    }

    @Test
    fun backgroundsPickedForTheGreenScreenAndTheWeathermanAreSetOnTheirEffect() = withArCloud(::beautyAndBackgrounds) {
        val camera = openCamera(EntryPoint.CAMERA)
        val viewModel = camera.viewModel
        val main = camera.binding.cameraOverlayView.mainBinding
        // The camera downloads the background effect with the cloud's list.
        val folder = File(viewModel.arEffectHandler.storageEffectsDir, "BeautyBGEffects")
        waitFor { viewModel.arEffectHandler.greenScreenEffect?.uri == folder.path }

        // The green screen button's picker lists the effect's pictures: the sea, tapped, turns the green screen on with it.
        tap(main.cameraOverlayGreenScreenBtn)
        pickBackground(camera, File(folder, "assets/sea.png"))
        val background = { viewModel.selectedMask.value as? BackgroundAssetEffect }
        waitFor { background()?.currentDescriptor != null && main.cameraOverlayGreenScreenBtn.isActivated }
        assertTrue(main.cameraOverlayGreenScreenBtn.isActivated)
        assertEquals(folder.path, viewModel.playersEffect())
        val sea = background()!!.currentDescriptor!!

        // Back closes the picker; the weatherman button's picker puts the sky behind the weatherman.
        camera.findBgPickerDialog()!!.dialog!!.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(main.cameraOverlayWeathermanBtn)
        pickBackground(camera, File(folder, "assets/sky.png"))
        waitFor { background()?.currentDescriptor.let { it != null && it != sea } && main.cameraOverlayWeathermanBtn.isActivated }
        assertTrue(main.cameraOverlayWeathermanBtn.isActivated)
        assertTrue(background()!!.currentDescriptor != sea)
        assertEquals(folder.path, viewModel.playersEffect())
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
        val dir = startCamera(viewModel)
        // A take with the record button: the camera screen takes the clip into its recorded videos.
        val clip = recordATake(camera, dir, 2000)
        assertEquals(listOf(clip), viewModel.recordedVideos.videos.map { File(it.sourceUri.path!!) })

        // The camera drew the chosen layout, the PiP track playing the launcher's clip beside it.
        val render = (sdk.renderHandler as RenderHandler).worker as RenderThread
        assertTrue(render.pipeline.pipLayout is SplitPipLayout)
        val played = CompletableFuture<Uri?>()
        sdk.renderHandler!!.post { played.complete((render.pipeline.tracks.single().source.player as ExoPlayer).currentMediaItem?.localConfiguration?.uri) }
        assertEquals(launchersClip, played.get(5, TimeUnit.SECONDS))
    }

    /** The [at]th row of the music browser V1's list that shows an [item] (a category, or a track), once it stands there. */
    private fun GarneRexFragment.row(at: Int = 0, item: (Any?) -> Boolean): View {
        val rows = { binding.garneRexTrackList.children.filter { item(it.tag) && it.width > 0 } }
        waitFor { rows().count() > at }
        return rows().elementAt(at)
    }

    @Test
    fun useOnTwoMubertTracksInTurnMakesEachTheCamerasTrack() {
        // Mubert's stand-in, its category tree a folder's: Genres / Rock / Indie.
        val songs = File.createTempFile("songs", "").apply { delete(); mkdirs() }
        app.garnerex.writeWav(songs.resolve("mubert/Genres/Rock/Indie/a.wav"), 1.0)
        val service = mubert.LocalMubertService(songs.resolve("mubert")).start()
        System.setProperty("mubert.base.url", service.baseUrl)
        try {
            val camera = openCamera(EntryPoint.CAMERA)
            for (index in 0..1) {
                // The host's extras don't ask for the device's music: the music button opens the music browser V1, on Mubert's categories.
                EditorStart.tap(camera.binding.cameraOverlayView.musicIconView)
                val browser = camera.childFragmentManager.findFragmentByTag("GarneRexBottomSheet") as GarneRexFragment
                for (name in listOf("Rock", "Indie")) EditorStart.tap(browser.row { (it as? app.audio.browser.Category)?.trackCategory?.title == name })
                // Use on a track of Indie downloads it into the session's folder (which the device's music loader watches).
                val track = browser.row(index) { it is app.audio.browser.Track }
                val data = (track.tag as app.audio.browser.Track).durationTrackData
                val file = File(GlobalContext.get().get<app.drafts.DraftsManager>().getSession().sessionDir, "${data.id}.wav")
                // The phone's media extractor reads the downloaded file.
                val audio = MediaFormat.createAudioFormat("audio/raw", 8000, 1).apply { setLong(MediaFormat.KEY_DURATION, data.durationMs * 1000) }
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), audio, ByteArray(0))
                EditorStart.tap((browser.binding.garneRexTrackList.getChildViewHolder(track) as app.garnerex.TrackViewHolder).binding.trackUseBtn)
                // The whole file (30 s of 16-bit mono at 8 kHz) becomes the camera's track.
                waitFor { camera.viewModel.selectedTrackData?.title == data.title }
                assertEquals(data.title to Uri.fromFile(file), camera.viewModel.selectedTrackData?.let { it.title to it.localUri })
                assertEquals(44 + 30 * 16000L, file.length())
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            }
        } finally {
            service.close()
            System.clearProperty("mubert.base.url")
        }
    }

    @Test
    fun theCamerasTrackCutAgainKeepsItsNewRangeInTheSession() {
        val camera = openCamera(EntryPoint.CAMERA)
        val track = app.media3.TrackData(java.util.UUID.randomUUID(), "Song", Uri.parse("file:///song.wav"), null, 0L, 4000L, "", "", "")
        for (range in listOf(0L to 4000L, 1000L to 3000L)) {
            camera.viewModel.selectTrack(track.copy(fromMs = range.first, toMs = range.second))
            waitFor { camera.viewModel.selectedTrackData?.fromMs == range.first }
        }
        // The session, read again as on the next start, holds the range last chosen.
        val stored = app.media3.TrackSessionStore(GlobalContext.get().get()).loadTrack()
        assertEquals(1000L to 3000L, stored?.let { it.fromMs to it.toMs })
    }

    @Test
    fun aSearchInTheMusicBrowsersTracksListsTheMatchingOnes() {
        // Mubert's stand-in, its category tree a folder's: Genres / Rock / Indie.
        val songs = File.createTempFile("songs", "").apply { delete(); mkdirs() }
        app.garnerex.writeWav(songs.resolve("mubert/Genres/Rock/Indie/a.wav"), 1.0)
        val service = mubert.LocalMubertService(songs.resolve("mubert")).start()
        System.setProperty("mubert.base.url", service.baseUrl)
        try {
            val camera = openCamera(EntryPoint.CAMERA)
            EditorStart.tap(camera.binding.cameraOverlayView.musicIconView)
            val browser = camera.childFragmentManager.findFragmentByTag("GarneRexBottomSheet") as GarneRexFragment
            for (name in listOf("Rock", "Indie")) EditorStart.tap(browser.row { (it as? app.audio.browser.Category)?.trackCategory?.title == name })
            browser.row(1) { it is app.audio.browser.Track }
            fun titles() = browser.binding.garneRexTrackList.children.filter { it.width > 0 }.mapNotNull { (it.tag as? app.audio.browser.Track)?.durationTrackData?.title }.toList()
            val all = titles()
            // Typed into the search field, a query lists the tracks whose titles it begins, and no other.
            browser.binding.garneRexTrackSearch.searchInput.setText("Track 2")
            waitFor { titles() == all.filter { it.startsWith("Track 2") } }
            assertEquals(all.filter { it.startsWith("Track 2") }, titles())
            browser.binding.garneRexTrackSearch.searchInput.setText("zzq nada")
            waitFor { titles().isEmpty() }
            assertEquals(emptyList<String>(), titles())
        } finally {
            service.close()
            System.clearProperty("mubert.base.url")
        }
    }

    @Test
    fun aQueryTypedByKeysInTheMusicBrowsersSearchFieldStaysWholeAndListsTheMatchingCategories() {
        // Mubert's stand-in, its category tree a folder's: Genres / Rock / Indie and Genres / Pop / Dance.
        val songs = File.createTempFile("songs", "").apply { delete(); mkdirs() }
        for (channel in listOf("Rock/Indie", "Pop/Dance")) app.garnerex.writeWav(songs.resolve("mubert/Genres/$channel/a.wav"), 1.0)
        val service = mubert.LocalMubertService(songs.resolve("mubert")).start()
        System.setProperty("mubert.base.url", service.baseUrl)
        try {
            val camera = openCamera(EntryPoint.CAMERA)
            tap(camera.binding.cameraOverlayView.musicIconView)
            val browser = camera.childFragmentManager.findFragmentByTag("GarneRexBottomSheet") as GarneRexFragment
            browser.row(1) { it is app.audio.browser.Category }
            fun titles() = browser.binding.garneRexTrackList.children.filter { it.width > 0 }.mapNotNull { (it.tag as? app.audio.browser.Category)?.trackCategory?.title }.toList()
            val field = browser.binding.garneRexTrackSearch.searchInput
            val keys = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD)
            // Typed a key at a time, at a quick typist's pace and at a slow one's, then deleted by keys.
            for (ms in listOf(90L, 400L)) {
                tap(field)
                for (key in "Rock") {
                    keys.getEvents(charArrayOf(key)).forEach { field.rootView.dispatchKeyEvent(it) }
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
                }
                waitFor { titles() == listOf("Rock") }
                assertEquals("Rock" to listOf("Rock"), field.text.toString() to titles())
                repeat(4) {
                    for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) field.rootView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_DEL))
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
                }
                waitFor { titles().size == 2 }
                assertEquals("" to setOf("Pop", "Rock"), field.text.toString() to titles().toSet())
            }
        } finally {
            service.close()
            System.clearProperty("mubert.base.url")
        }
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

    /** The timer button's hands-free sheet: its second timer (10 s) picked, and its timeline touched at [at] of its width. */
    private fun openHandsFree(camera: CameraFragment, at: Float): HandsFreeFragment {
        tap(camera.binding.cameraOverlayView.mainBinding.cameraOverlayTimerBtn)
        val sheet = camera.childFragmentManager.findFragmentByTag("HandsFreeDialog") as HandsFreeFragment
        val picker = sheet.requireView().findViewById<ViewGroup>(R.id.handsFreeTimerPicker)
        picker.getChildAt(1).let { picker.touch(it.left + it.width / 2f, it.height / 2f) }
        assertEquals(10_000L, camera.viewModel.timerState.value!!.durationMillis)
        val timeline = sheet.requireView().findViewById<VideoDurationTimeline>(R.id.handsFreeTimeline)
        timeline.touch(timeline.width * at, timeline.height / 2f)
        return sheet
    }

    @Test
    fun theHandsFreeTimerCountsDownThenRecordsToTheChosenMark() {
        val camera = openCamera(EntryPoint.CAMERA)
        val viewModel = camera.viewModel
        val dir = startCamera(viewModel)
        // The sheet's record button (a mark at the timeline's start), tapped again a second into the countdown: it stops, nothing is recorded.
        val clips = { dir.listFiles()!!.filter { it.name.endsWith(".mp4") } }
        val record = openHandsFree(camera, 0f).requireView().findViewById<View>(R.id.handsFreeRecordButton)
        tap(record)
        tap(record)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertEquals(RecordingIdle, viewModel.recordingState)
        assertEquals(emptyList<File>(), clips())
        // Tapped once more, the sheet closed 2 s into the countdown: it stops.
        tap(record)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        (camera.childFragmentManager.findFragmentByTag("HandsFreeDialog") as HandsFreeFragment).dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(RecordingIdle, viewModel.recordingState)
        assertEquals(View.GONE, camera.binding.cameraOverlayView.mainBinding.cameraOverlayRecordHint.visibility)
        // A first take (10 s) with the record button runs to the user's tap, past the old countdown's end and mark.
        val first = recordATake(camera, dir, 10_000)
        assertEquals(RecordingIdle, viewModel.recordingState)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The timer button opens the hands-free sheet again: 10 s, nine tenths of the timeline.
        val sheet = openHandsFree(camera, 0.9f).requireView()
        val timeline = sheet.findViewById<VideoDurationTimeline>(R.id.handsFreeTimeline)
        // Touched at its start, the mark stops where the first take ends.
        timeline.touch(0f, timeline.height / 2f)
        assertEquals(10_000L, timeline.getRequestedDurationMs())
        timeline.touch(timeline.width * 0.9f, timeline.height / 2f)
        val length = timeline.getRequestedDurationMs()
        assertTrue(length > timeline.minDurationMs && length < timeline.maxDurationMs)
        // The take starts in another second than the first (a clip's file is named by its second).
        waitFor { viewModel.mediaFileNameHelper.formatNow() != first.nameWithoutExtension }
        tap(sheet.findViewById(R.id.handsFreeRecordButton))

        // Nothing is recorded while the timer counts down (10 s); then the recording starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(RecordingPending, viewModel.recordingState)
        assertEquals(listOf(first), clips())
        idleUntil { viewModel.recordingState == RecordingInProgress }
        val started = SystemClock.elapsedRealtime()
        // The sheet closed while it records: the recording goes on (the sheet's duration label no longer updates).
        val sheetFragment = camera.childFragmentManager.findFragmentByTag("HandsFreeDialog") as HandsFreeFragment
        sheetFragment.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, sheetFragment.view)
        waitFor { clips().size == 2 }
        val take = clips().single { it != first }
        // The mark is a total: the take runs to it from the first take's end.
        val takeLength = length - 10_000
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, takeLength * 1000) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(take.path), video, ByteArray(16))
        // The sheet opened again during the take, its record button tapped: the take goes on.
        tap(openHandsFree(camera, 0.5f).requireView().findViewById(R.id.handsFreeRecordButton))

        // It stops once the mark is reached, and the take joins the session.
        idleUntil { viewModel.recordingState != RecordingInProgress }
        assertTrue(SystemClock.elapsedRealtime() - started in takeLength - 100..takeLength + 1000)
        waitFor { viewModel.recordedVideos.videos.size == 2 }
        assertEquals(listOf(first, take), viewModel.recordedVideos.videos.map { File(it.sourceUri.path!!) })
        assertEquals(length, viewModel.recordedVideos.totalDuration())
    }

    @Test
    fun theArCloudsMasksReachTheCameraAndAChosenOneIsDownloadedAppliedAndTakenOff() = withArCloud({ cloud ->
        // The AR cloud's stand-in serves one mask, Sparkles, from a folder made for it.
        File(cloud, "Sparkles/config.json").apply { parentFile!!.mkdirs() }.writeText("{}")
        picture(File(cloud, "Sparkles/preview.png"), Color.MAGENTA)
    }) { service ->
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
        tap(camera.binding.cameraOverlayView.mainBinding.cameraOverlayMasksBtn)
        val list = camera.binding.cameraOverlayView.mainBinding.effectsPicker
        val cell = { name: String -> (list.adapter as ListAdapter<*, *>).currentList.indexOfFirst { (it as CheckableArEffect).a.name == name } }
        waitFor { cell("Sparkles") >= 0 }
        list.scrollToPosition(cell("Sparkles"))
        list.tap(cell("Sparkles"))
        val folder = File(viewModel.arEffectHandler.storageEffectsDir, "Sparkles")
        waitFor { sparkles()!!.a.uri == folder.path }
        assertEquals(folder.path, sparkles()!!.a.uri)
        assertEquals("{}", File(folder, "config.json").readText())
        waitFor { (list.findViewHolderForAdapterPosition(cell("Sparkles"))?.itemView?.tag as CheckableArEffect?)?.a?.uri == folder.path }
        list.tap(cell("Sparkles"))
        waitFor { viewModel.playersEffect() == folder.path }
        assertEquals(folder.path, viewModel.playersEffect())
        assertTrue(viewModel.hasActiveEffect())
        // The masks button is lit while the mask is applied.
        val masksButton = camera.binding.cameraOverlayView.mainBinding.cameraOverlayMasksBtn
        waitFor { masksButton.isActivated }
        assertTrue("the masks button unlit with a mask applied", masksButton.isActivated)

        // The "none" cell (the list's empty effect), no longer checked, takes the mask off the effect player.
        list.scrollToPosition(cell(""))
        waitFor { (list.findViewHolderForAdapterPosition(cell(""))?.itemView?.tag as CheckableArEffect?)?.checked == false }
        list.tap(cell(""))
        waitFor { viewModel.playersEffect() == null }
        assertEquals(null, viewModel.playersEffect())
        assertEquals(false, viewModel.arEffectHandler.effectAppliedState.value)
        waitFor { !masksButton.isActivated }
        assertFalse("the masks button lit with no mask", masksButton.isActivated)

        // The colour effects' button shows the colour effects in the list in place of the masks: none and the bundled LUT.
        tap(camera.binding.cameraOverlayView.mainBinding.cameraOverlayColorEffectsBtn)
        val shown = { (list.adapter as ListAdapter<*, *>).currentList.map { (it as CheckableArEffect).a.name } }
        waitFor { shown() == listOf("", "Warm") }
        assertEquals(listOf("", "Warm"), shown())
    }

    @Test
    fun theBeautyButtonPutsTheBeautyEffectOnTheEffectPlayerAndTakesItOff() = withArCloud(::beautyAndBackgrounds) {
        val camera = openCamera(EntryPoint.CAMERA)
        val handler = camera.viewModel.arEffectHandler
        // The camera downloads the beauty effect with the cloud's list.
        val folder = File(handler.storageEffectsDir, "BeautyBGEffects")
        waitFor { handler.beautyEffect?.uri == folder.path }
        assertEquals("{}", File(folder, "config.json").readText())
        val button = camera.binding.cameraOverlayView.mainBinding.cameraOverlayBeautyBtn
        tap(button)
        waitFor { button.isActivated && camera.viewModel.playersEffect() != null }
        assertEquals(folder.path, camera.viewModel.playersEffect())

        // Tapped again (a moment later), beauty goes off the effect player.
        tap(button)
        waitFor { !button.isActivated && camera.viewModel.playersEffect() == null }
        assertFalse(button.isActivated)
        assertEquals(null, camera.viewModel.playersEffect())
    }

    @Test
    fun theBeautySliderDraggedToAValueTurnsBeautyOnAtThatIntensityAndToZeroTogglesIt() {
        val camera = openCamera(EntryPoint.CAMERA)
        val viewModel = camera.viewModel
        val bar = camera.binding.cameraOverlayView.mainBinding.beautySeekBar
        // The x in the window where the slider's thumb stands at [progress].
        val x = { progress: Int -> IntArray(2).also(bar::getLocationOnScreen)[0] - IntArray(2).also(bar.rootView::getLocationOnScreen)[0] +
            bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * progress / bar.max.toFloat() }
        EditorStart.drag(bar, x(0), x(79) - x(0))
        waitFor { viewModel.arEffectHandler.beautificationIntensity == 0.79f }
        assertEquals(listOf(true, 0.79f, 0.79f), listOf(viewModel.isBeautyEnabled(), viewModel.beautyIntensity, viewModel.arEffectHandler.beautificationIntensity))
        // Back to 0, beauty is toggled (off).
        EditorStart.drag(bar, x(79), x(0) - x(79))
        assertEquals(listOf(false, 0f), listOf(viewModel.isBeautyEnabled(), viewModel.beautyIntensity))
    }
}

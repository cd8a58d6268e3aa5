package app.camera.ui

import android.media.MediaFormat
import android.os.Looper
import app.editor3.EditorFragment
import app.track.EntryPoint
import app.videoeditor.EditorStart.tap
import io.ion.app.DeviceFileDup
import io.ion.app.EncoderInputSurface
import io.ion.app.NativeDevice
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodec

/**
 * The camera's Photo mode: each tap of the shutter takes the camera's next frame as a photo, made a clip of the
 * camera's session (a slide, as a gallery photo becomes one: Robolectric's AVC encoder hands each frame on, and the
 * photo's file is read through a duplicate of its descriptor, DeviceFileDup), its PNG preview beside it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.android.sdk.camera", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"], shadows = [NativeDevice::class, EncoderInputSurface::class, DeviceFileDup::class])
class CameraPhotoJobTest {

    private val jobs = CameraJobsTest()

    @After
    fun tearDown() = jobs.tearDown()

    /** Photo tab, then the shutter tapped twice before the camera's next frame, and once more: two photos, two clips, which Next takes to the editor. */
    private fun eachShutterTapInPhotoModeTakesOnePhotoThatNextTakesToTheEditor() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(4_000_000, 4_000_000) { input, output -> output.put(input) })
        val camera = jobs.openCamera(EntryPoint.CAMERA)
        val viewModel = camera.viewModel
        jobs.startCamera(viewModel)
        val main = camera.binding.cameraOverlayView.mainBinding
        tap(main.recordModeTabLayout.getTabAt(1)!!.view)
        assertEquals(VideoRecordingMode.PHOTO, camera.binding.cameraOverlayView.recordingMode)
        // The camera's frames, every 100 ms, until the photo is a clip of the session.
        val frames = { until: () -> Boolean -> jobs.waitFor { jobs.handAFrame(viewModel); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); until() } }
        // A second tap while the first photo is being taken (its frame not yet come) takes no other, in 30 frames more.
        tap(main.cameraOverlayTouchArea)
        tap(main.cameraOverlayTouchArea)
        frames { viewModel.recordedVideos.videos.isNotEmpty() }
        var more = 0
        frames { ++more > 30 || viewModel.recordedVideos.videos.size == 2 }
        assertEquals(1, viewModel.recordedVideos.videos.size)
        tap(main.cameraOverlayTouchArea)
        frames { viewModel.recordedVideos.videos.size == 2 }
        val clips = viewModel.recordedVideos.videos.map { File(it.sourceUri.path!!) }
        assertEquals(2, clips.toSet().size)
        for (clip in clips) assertTrue("$clip or its PNG missing", clip.length() > 0 && File(clip.path.replace("mp4", "png")).length() > 0)
        assertEquals(clips, viewModel.recordsStack.items.map { File(it.sourceUri.path!!) })

        val activity = camera.requireActivity()
        tap(main.cameraOverlayNextBtn)
        val editor = { activity.supportFragmentManager.fragments.lastOrNull() as? EditorFragment }
        jobs.waitFor { editor() != null }
        assertEquals(clips, editor()?.getVideoRanges()?.data?.map { File(it.sourceUri.path!!) })
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun eachShutterTapInPhotoModeTakesOnePhotoThatNextTakesToTheEditorOn320x470() = eachShutterTapInPhotoModeTakesOnePhotoThatNextTakesToTheEditor()

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun eachShutterTapInPhotoModeTakesOnePhotoThatNextTakesToTheEditorOn411x891() = eachShutterTapInPhotoModeTakesOnePhotoThatNextTakesToTheEditor()
}

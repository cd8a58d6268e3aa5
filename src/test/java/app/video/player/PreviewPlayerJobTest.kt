package app.video.player

import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Looper
import android.util.Size
import app.captions2.TimelineUtils
import app.effects.error.VideoPlayerPool
import app.effects.media.SourceType
import app.track.Dimensions
import app.track.VideoRecordRange
import app.watermark.WatermarkEffect
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.effects.ve.visual.FxEffectProvider
import com.fenriro.sdk.effects.ve.visual.zoom.ZoomDrawable
import editor.effects.EditorEffects
import editor.effects.EffectTimeRange
import editor.effects.VideoEffectsManager
import editor.effects.startKoinBehindTheLicence
import editor.effects.stopKoinAndLicence
import io.ion.app.NativeDevice
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NativeDevice::class], instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "app.video.player"])
class PreviewPlayerJobTest {

    @After
    fun tearDown() = stopKoinAndLicence()

    // read on the player's thread once the messages sent so far are handled
    private fun <T> VideoPlayer.handled(read: VideoPlayerThread.() -> T): T {
        shadowOf(Looper.getMainLooper()).idle()
        val done = CountDownLatch(1)
        var value: T? = null
        handler!!.post { value = (handler!!.worker as VideoPlayerThread).read(); done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return value as T
    }

    @Test
    fun thePreviewPlaysTheSessionWithItsEffectsUnderTheWatermark() {
        val koin = startKoinBehindTheLicence("""{"veSdk":"*","peSdk":"*","platforms":["Android"]}""")
        // What EGL14's native class set-up leaves on a device: the null handles.
        val none = ClassParameter.from(Long::class.javaPrimitiveType, 0L)
        EGL14.EGL_NO_SURFACE = ReflectionHelpers.callConstructor(EGLSurface::class.java, none)
        EGL14.EGL_NO_DISPLAY = ReflectionHelpers.callConstructor(EGLDisplay::class.java, none)
        EGL14.EGL_NO_CONTEXT = ReflectionHelpers.callConstructor(EGLContext::class.java, none)
        val manager = koin.get<VideoEffectsManager>()
        val zoom = (koin.get<EditorEffects>().visual as List<*>).filterIsInstance<FxEffectProvider>().single { it.clazz == ZoomDrawable::class.java }
        val seconds1to3 = EffectTimeRange(0, Dimensions(0, 1000), Dimensions(0, 3000), 1000, 3000, 1000, 3000, null)
        manager.addCheckableEffect(TimelineUtils.createTimedEffect(Effect2("Zoom", 2002, provider = zoom), seconds1to3, Size(720, 1280), null)!!, null)

        val pool = koin.get<VideoPlayerPool>()
        val player = pool.acquire(Size(720, 1280))
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        player.setVideoRanges(0, listOf(VideoRecordRange(durationMs = 4000, speed = 1f, sourceUri = Uri.fromFile(clip),
            type = SourceType.GALLERY, pipApplied = false, containsAudio = false)))
        player.setEffects(manager.effectsStorage)
        player.play(false)

        // no licence term leaves the watermark out: it is drawn over the session's effects
        assertEquals(listOf(ZoomDrawable::class.java, WatermarkEffect::class.java), player.handled { effects.map { it.drawable.javaClass } })
        assertTrue(player.handled { playerWrapper.hasMusic && playerWrapper.exoPlayer!!.playWhenReady })

        pool.release(player)
        assertTrue(player.handled { !playerWrapper.exoPlayer!!.playWhenReady })
        pool.releaseAll(true)
        assertTrue(!player.isPlaybackAlive())
    }
}

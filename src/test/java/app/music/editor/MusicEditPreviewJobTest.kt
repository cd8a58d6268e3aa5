package app.music.editor

import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.garnerex.GarneRexV2BottomSheet
import app.garnerex.putSongsOnTheDevice
import app.garnerex.tapSong
import app.music.config.AddTrackCommand
import app.music.config.EditCommand
import app.track.EntryPoint
import app.videoeditor.EditorStart
import com.fenriro.sdk.ve.flow.WelveFenActivity
import editor.effects.TimelineEffectEditorActionButton
import io.ion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import permissions.Permissions
import java.io.File
import java.time.Duration

/**
 * The V1 editor's music editor on a 10 s clip, songs "Largo" (12 s) and "Medio" (8 s) on the device: "Largo" placed,
 * its Edit track sheet's preview plays at the sheet's volume and only inside the range its handles keep.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class MusicEditPreviewJobTest {

    @After
    fun tearDown() = EditorStart.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** A finger put on [view] where it stands on screen, at [x] px into it (mid-height), moved to [toX], lifted. */
    private fun finger(view: View, x: Float, toX: Float) {
        assertTrue(view.isShown && view.width > 0 && view.height > 0)
        val root = view.rootView
        val at = IntArray(2).also(view::getLocationOnScreen)
        val rootAt = IntArray(2).also(root::getLocationOnScreen)
        val now = SystemClock.uptimeMillis()
        for ((action, px) in listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] - rootAt[0] + px, at[1] - rootAt[1] + view.height / 2f, 0))
        }
        idle()
    }

    /** The music editor's action that [action] picks, tapped where its row shows it. */
    private fun tap(music: MusicEditorFragment, action: (Any) -> Boolean) {
        val actions = music.requireView().findViewById<RecyclerView>(R.id.timelineList)
        val button = { (0 until actions.childCount).map { actions.getChildAt(it) }.firstOrNull { action((it.tag as TimelineEffectEditorActionButton).action) } }
        EditorStart.idleUntil { button() != null }
        EditorStart.tap(button()!!)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theEditSheetsPreviewPlaysAtItsVolumeInsideItsTrimmedRangeOnASmallScreen() = previewFollowsTheSheet()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theEditSheetsPreviewPlaysAtItsVolumeInsideItsTrimmedRangeOnALargeScreen() = previewFollowsTheSheet()

    private fun previewFollowsTheSheet() {
        putSongsOnTheDevice(File.createTempFile("songs", "").apply { delete(); mkdirs() }, "Largo" to 12.0, "Medio" to 8.0)
        // The V1 editor, as the program opens it, on the launcher's clip made a 10 s video.
        val none = ClassParameter.from(Long::class.javaPrimitiveType, 0L)
        EGL14.EGL_NO_SURFACE = ReflectionHelpers.callConstructor(EGLSurface::class.java, none)
        EGL14.EGL_NO_DISPLAY = ReflectionHelpers.callConstructor(EGLDisplay::class.java, none)
        EGL14.EGL_NO_CONTEXT = ReflectionHelpers.callConstructor(EGLContext::class.java, none)
        val intent = Intent(EditorStart.launch()).putExtra("EXTRA_ENTRY_POINT", EntryPoint.EDITOR).putExtra("EXTRA_BUNDLE", Bundle())
        val clip = intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")!!.single() as Uri
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 10_000_000L) }
        for (source in listOf(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip), DataSource.toDataSource(clip.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.storagePermissions, "android.permission.READ_MEDIA_AUDIO")
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get().also { idle() }

        // Music, its add-music action, "Largo" in the music browser, its cut applied: the song goes in selected.
        EditorStart.tap(activity.findViewById<View>(2131362254))
        EditorStart.idleUntil { activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") != null }
        val music = activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") as MusicEditorFragment
        tap(music) { it is AddTrackCommand }
        EditorStart.idleUntil { music.childFragmentManager.findFragmentByTag("ABV2") != null }
        val browser = music.childFragmentManager.findFragmentByTag("ABV2") as GarneRexV2BottomSheet
        EditorStart.idleUntil { browser.viewModel.getMainPageTracks().isNotEmpty() }
        idle()
        browser.tapSong("Largo")
        EditorStart.idleUntil { browser.childFragmentManager.findFragmentByTag("TrackCutBottomSheet") != null }
        idle()
        EditorStart.tap(browser.childFragmentManager.findFragmentByTag("TrackCutBottomSheet")!!.requireView().findViewById(R.id.trackCutApply))
        EditorStart.idleUntil { music.viewModel.timelineEffects().size == 1 }

        // The action row swiped along to its Edit, which opens the song's sheet: its volume bar dragged to 30, its
        // handles to 25 % and 60 % of the song (3000..7200 ms).
        val row = music.binding.timelineList
        EditorStart.drag(row, row.width * 0.95f, -row.width * 0.9f)
        tap(music) { it is EditCommand }
        val sheet = { activity.supportFragmentManager.findFragmentByTag("EditTrackBottomSheet") as EditTrackDialogFragment? }
        EditorStart.idleUntil { sheet()?.isResumed == true }
        idle()
        val bar = sheet()!!.binding.editTrackVolumeProgress
        val along = { p: Int -> bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * p / bar.max.toFloat() }
        finger(bar, along(bar.progress), along(30))
        val trimmer = sheet()!!.binding.editTrackTrimmer
        val handle = trimmer.contentAreaStart - trimmer.paddingStart
        val at = { part: Float -> trimmer.contentAreaStart + trimmer.contentAreaWidth * part }
        finger(trimmer, trimmer.contentAreaStart + trimmer.trimStart - handle / 2, at(0.25f) - handle / 2)
        finger(trimmer, trimmer.contentAreaStart + trimmer.trimEnd + handle / 2, at(0.6f) + handle / 2)

        // The preview plays for 10 s: its player's position and volume, read on its thread (the main one), and its cursor
        // on the sheet's trimmer, in % of the song. This host's AudioTrack takes a stream at once, so after a seek back
        // into what is loaded the player may leap to the song's end, whence the sheet takes it back too.
        val player = sheet()!!.viewModel.editMusicPlayer.player!!
        // Sampled until it went back, for at most 60 s (the host's player runs slower on a busy machine).
        val samples = mutableListOf<Triple<Long, Float, Float>>()
        val wentBack = { samples.zipWithNext().any { (a, b) -> a.first > 6800L && b.first < 3500L } }
        while (samples.size < 600 && (samples.size < 100 || !wentBack())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            samples += Triple(player.currentPosition, player.volume, trimmer.playerPositionProgress)
        }
        assertEquals(setOf(0.3f), samples.map { it.second }.toSet())
        assertTrue("$samples", samples.all { it.third in 24f..60f })
        assertTrue("$samples", wentBack())
    }
}

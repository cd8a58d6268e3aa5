package app.prirenix

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import app.editor.PlaybackMode
import app.editor.session.SessionFileEditor
import app.videoeditor.EditorStart
import io.ion.app.R
import org.junit.Assert.assertFalse
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.SeekBar
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import app.effectplayer.ThemeProvider
import app.effects.media.SourceType
import app.license.License
import app.license.LicenseParser
import app.track.EntryPoint
import app.track.VideoRecordRange
import app.video.player.VideoPlayerThread
import app.ui.cover.ExtendedCoverImageFragment
import app.zalvaza.PrireNixParser
import autocut.LocalAutoCutService
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import gallery2.GalleryFragment
import gallery2.GalleryPagerFragment
import io.ion.app.MainActivity
import io.ion.app.NativeDevice
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import permissions.Permissions
import ui.prirenix.PrireNixFragment
import kotlinx.coroutines.runBlocking
import prirenix.AutoCutUrls
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** AI clipping, from the program's start: a video picked in the clipping gallery is cut to a track's beats and goes on to the export's cover screen. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [NativeDevice::class])
class AiClippingJobTest {

    internal val tracks = Files.createTempDirectory("autocut").toFile()
    private val pulse = ByteArray(16_000) { (it % 40 - 20).toByte() }.also { File(tracks, "pulse.wav").writeBytes(it) }
    private val tide = ByteArray(16_000) { (it % 25 - 12).toByte() }.also { File(tracks, "tide.wav").writeBytes(it) }
    internal val service = LocalAutoCutService(tracks).start()

    @After
    fun tearDown() {
        GlobalContext.stopKoin()
        License.cachedState = null
        System.clearProperty("autocut.base.url")
        service.close()
    }

    /** The device's media store: one video of 4 s in Camera, a file made for it. */
    class OneVideoStore : ContentProvider() {
        private val row = mapOf("_id" to 1L, "bucket_display_name" to "Camera", "media_type" to 3, "mime_type" to "video/mp4",
            "duration" to "4000", "width" to 720, "height" to 1280, "orientation" to 0, "_data" to video.path)

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { addRow(projection!!.map { row[it] }) }
        override fun getType(uri: Uri) = "video/mp4"
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(video, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object { val video: File = File.createTempFile("store", ".mp4") }
    }

    internal fun idleUntil(done: () -> Boolean) {
        repeat(300) { if (!done()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }
    }

    /** The music effects that [clipping]'s player thread plays, read on that thread. */
    internal fun played(clipping: PrireNixFragment): List<EditorMusicEffect> {
        val player = clipping.viewModel.playerControl ?: return emptyList()
        val read = CompletableFuture<List<EditorMusicEffect>>()
        player.handler!!.post { read.complete((player.handler!!.worker as VideoPlayerThread).playerWrapper.musicEffects.map { it as EditorMusicEffect }) }
        return read.get(10, TimeUnit.SECONDS)
    }

    /** The seek bar dragged by a finger from its thumb to [progress]. */
    internal fun drag(bar: SeekBar, progress: Int) {
        val x = { p: Int -> bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * p / bar.max.toFloat() }
        val at = IntArray(2).also(bar::getLocationOnScreen)
        val origin = IntArray(2).also(bar.rootView::getLocationOnScreen)
        val now = SystemClock.uptimeMillis()
        for ((action, p) in listOf(MotionEvent.ACTION_DOWN to bar.progress, MotionEvent.ACTION_MOVE to progress, MotionEvent.ACTION_UP to progress)) {
            bar.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] - origin[0] + x(p), at[1] - origin[1] + bar.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The screen with its theme's track applied, then the music button tapped where it stands: the sounds panel, shown. */
    internal fun openSoundsPanel(clipping: PrireNixFragment = openClipping().second): PrireNixFragment {
        val manager = clipping.viewModel.prireNixManager
        idleUntil { manager.selectedEffect?.sourceUri?.scheme == "file" && (manager.sessionProvider.sessionHelper as SessionFileEditor).deserializePrireNixSession() != null }
        EditorStart.tap(clipping.binding.titledImage)
        val panel = clipping.binding.sidePanel.root
        idleUntil { panel.isShown && panel.alpha == 1f && clipping.binding.sidePanel.listView.childCount > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return clipping
    }

    /** The launcher opens the editor's AI clipping gallery, a video is picked and goes on: the clipping screen. */
    internal fun openClipping(): Pair<WelveFenActivity, PrireNixFragment> {
        System.setProperty("autocut.base.url", service.baseUrl)
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","peSdk":"*","platforms":["Android"]}""")
        val picked = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1L)
        Robolectric.setupContentProvider(OneVideoStore::class.java, "media")
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }
        for (source in listOf(DataSource.toDataSource(RuntimeEnvironment.getApplication(), picked), DataSource.toDataSource(OneVideoStore.video.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)

        // The launcher opens the editor on the AI clipping entry point: its gallery.
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()
        shadowOf(launcher.application).grantPermissions(*Permissions.storagePermissions)
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent)
            .putExtra("EXTRA_ENTRY_POINT", EntryPoint.AI_CLIPPING).putExtra("EXTRA_BUNDLE", Bundle())
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        val gallery = activity.supportFragmentManager.fragments.single() as GalleryPagerFragment
        val grid = { (gallery.childFragmentManager.fragments.single() as GalleryFragment).binding.galleryRecyclerView }
        idleUntil { grid().findViewHolderForAdapterPosition(0) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { gallery.viewModel.selectedItems.isNotEmpty() }
        gallery.binding.fullWidthActionButton.performClick()
        idleUntil { activity.supportFragmentManager.fragments.last() is PrireNixFragment }
        return activity to activity.supportFragmentManager.fragments.last() as PrireNixFragment
    }

    @Test
    fun aPickedVideoIsCutToTheTracksBeatsAndGoesToExportWithTheTrack() {
        val (activity, clipping) = openClipping()
        val picked = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1L)

        // The themes load: the clip is cut at the beats of the template's track (every 0.6 s), and the track comes from AutoCut.
        val manager = clipping.viewModel.prireNixManager
        idleUntil { (manager.uiState.audioItem as? EditorMusicEffect)?.sourceUri?.scheme == "file" }
        val theme = manager.uiState.theme!!
        val cuts = listOf(0L, 600L, 1200L, 1800L, 2400L, 3000L, 3600L, 4000L)
        assertEquals(cuts.zipWithNext(), theme.videos.map { it.playFromMs to it.playToMs })
        assertEquals(listOf(picked), theme.videos.map { it.sourceUri }.distinct())
        val music = manager.uiState.audioItem as EditorMusicEffect
        assertArrayEquals(pulse, File(music.sourceUri.path!!).readBytes())
        assertEquals(listOf(0L, 4000L, service.baseUrl + "tracks/pulse"), listOf(music.startOnSourceMs, music.effectDurationMs, music.sourceTrackUrl))

        // Next hands the clipped clips and the track on to the editor's export.
        clipping.binding.footerControls.secondary.performClick()
        idleUntil { activity.viewModel.exportParamsHolder.params != null }
        val params = activity.viewModel.exportParamsHolder.params!!
        assertEquals(theme.videos, params.videoRanges.data)
        assertEquals(listOf(music), params.musicEffects)
        // The host takes the export on: its cover screen opens.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("CoverFragment") != null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("CoverFragment") is ExtendedCoverImageFragment)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theMusicButtonOpensTheThemesTracksOn320x470() = theMusicButtonOpensTheThemesTracksAndATappedRowBecomesTheMusic()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theMusicButtonOpensTheThemesTracksOn411x891() = theMusicButtonOpensTheThemesTracksAndATappedRowBecomesTheMusic()

    /**
     * The screen's controls each stand on it, none over another; the music button, tapped where it stands, pauses the
     * preview and slides up the sounds panel with the themes' tracks; the other track's row tapped there makes its
     * track the clip's music, named on the button, and its row the one with the adjust button.
     */
    private fun theMusicButtonOpensTheThemesTracksAndATappedRowBecomesTheMusic() {
        val (_, clipping) = openClipping()
        val binding = clipping.binding
        val button = binding.titledImage
        val manager = clipping.viewModel.prireNixManager
        idleUntil { manager.selectedEffect?.sourceUri?.scheme == "file" && (manager.sessionProvider.sessionHelper as SessionFileEditor).deserializePrireNixSession() != null }
        val music = manager.selectedEffect!!
        idleUntil { button.binding.titledImageText.text == "${music.sourceTitle} - ${music.sourceArtist}" }
        val controls = listOf(binding.closeButton, binding.thumbnail, button, binding.overlayImage, binding.listView, binding.footerControls.primary, binding.footerControls.secondary)
        val frames = controls.map { view -> Rect().also { assertTrue("$view is hidden or off the screen", view.isShown && view.getGlobalVisibleRect(it) && it.width() == view.width && it.height() == view.height) } }
        for ((i, frame) in frames.withIndex()) for (j in i + 1 until frames.size) assertFalse("${controls[i]} and ${controls[j]} overlap", Rect.intersects(frame, frames[j]))
        assertTrue(button.binding.titledImageImage.width > 0 && button.binding.titledImageText.width > 0)

        EditorStart.tap(button)
        val panel = binding.sidePanel.root
        idleUntil { panel.isShown && binding.sidePanel.listView.childCount > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(clipping.viewModel.isRecommendedSoundShown)
        assertEquals(PlaybackMode.PAUSED, clipping.viewModel.playbackState.value)
        val rows = binding.sidePanel.listView.children.toList()
        assertEquals(listOf(music.sourceTitle, "tide"), rows.map { it.findViewById<TextView>(R.id.trackTitle).text.toString() })
        assertEquals(listOf(true, false), rows.map { it.findViewById<View>(R.id.adjustButton).isShown })

        EditorStart.tap(rows[1].findViewById(R.id.clickArea))
        idleUntil { manager.selectedEffect?.sourceTrackUrl == service.baseUrl + "tracks/tide" && button.binding.titledImageText.text.startsWith("tide") }
        val chosen = manager.selectedEffect!!
        assertEquals(service.baseUrl + "tracks/tide", chosen.sourceTrackUrl)
        assertArrayEquals(tide, File(chosen.sourceUri.path!!).readBytes())
        assertEquals("${chosen.sourceTitle} - ${chosen.sourceArtist}", button.binding.titledImageText.text.toString())
        idleUntil { binding.sidePanel.listView.children.map { it.findViewById<View>(R.id.adjustButton).isShown }.toList() == listOf(false, true) }
        assertEquals(listOf(false, true), binding.sidePanel.listView.children.map { it.findViewById<View>(R.id.adjustButton).isShown }.toList())
    }

    @Test
    fun aBeatCutAcrossTwoClipsEndsTheFirstClipAndStartsTheNext() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val autoCut = AutoCutTrackLoader(context, ApiHolder { it.proceed(it.request()) }.apiService.value, AutoCutUrls(), Config)
        val repository = PrireNixRepository(ThemeProvider(0), object : PrireNixParser {}, autoCut)
        val (first, second) = listOf("first", "second").map { Uri.fromFile(File.createTempFile(it, ".mp4")) }
        // A clip trimmed to 0.5..1.5 s, then a clip of 2 s: the track's beats (every 0.6 s) cut the joined 3 s.
        val clips = listOf(
            VideoRecordRange(durationMs = 2000, speed = 1f, sourceUri = first, playFromMs = 500, playToMs = 1500, type = SourceType.GALLERY, pipApplied = false, containsAudio = true),
            VideoRecordRange(durationMs = 2000, speed = 1f, sourceUri = second, type = SourceType.GALLERY, pipApplied = false, containsAudio = true),
        )
        val results = ArrayList<LoadingResult>()
        TracksLoader(clips, repository, true, context, this).load { results.add(it) }

        val cut = results.single().themes.first().videos.map { Triple(it.sourceUri, it.playFromMs, it.playToMs) }
        assertEquals(listOf(Triple(first, 500L, 1100L), Triple(first, 1100L, 1500L), Triple(second, 0L, 200L),
            Triple(second, 200L, 800L), Triple(second, 800L, 1400L), Triple(second, 1400L, 2000L)), cut)
    }
}

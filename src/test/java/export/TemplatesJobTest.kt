package export

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.garnerex.writeWav
import app.track.EntryPoint
import app.ui.cover.ExtendedCoverImageFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import gallery.resources.ResourceState
import gallery2.GalleryAdapter
import gallery2.GalleryFragment
import gallery2.GalleryPagerFragment
import gallery2.GalleryViewModel
import io.ion.app.R
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import permissions.Permissions
import template.editor.Category
import template.editor.TemplateEditorFragment
import template.editor.TemplatePreviewFragment
import template.editor.TemplatesListFragment
import template.editor.TemplatesListViewModel
import template.editor.Title
import templates.LocalTemplatesService

/** Templates: the list screen reads the templates service (here, the one on this machine); a template picked there is filled with the gallery's clips and exported. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "app.video.player.VideoPlayerThread",
    "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "com.fenriro.sdk.ve.media"])
class TemplatesJobTest : ExportJobsTestBase() {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var service: LocalTemplatesService

    @After
    fun stopService() {
        if (::service.isInitialized) service.close()
        System.clearProperty("templates.base.url")
    }

    @Test
    fun theListShowsEachCategoryAndItsTemplatesWhoseFilesTheServiceHands() {
        val beach = File(folder.root, "Travel/Beach").apply { mkdirs() }
        File(beach, "template.json").writeText("""{"clips":[3000,6000],"effects":[]}""")
        File(beach, "video.mp4").writeBytes(ByteArray(32) { it.toByte() })
        service = LocalTemplatesService(folder.root).start()
        System.setProperty("templates.base.url", service.baseUrl)
        val viewModel = koin.get<TemplatesListViewModel>()

        viewModel.loadTemplates()
        val state = runBlocking { withTimeout(10_000) { viewModel.state.first { it.viewCells.isNotEmpty() || it.error } } }

        assertEquals(Title("Travel"), state.viewCells[0])
        val template = (state.viewCells[1] as Category).templates.single().item
        assertEquals(listOf("Beach", "9000", "[3000, 6000]"), listOf(template.name, "${template.duration}", "${template.clips}"))
        assertEquals(ByteArray(32) { it.toByte() }.toList(), URL(template.videoUrl).readBytes().toList())
    }

    /** The device's media store: two videos of 4 s in Camera, each a file made for it (a sound the player reads). */
    class TwoVideoStore : ContentProvider() {
        private fun row(id: Long) = mapOf("_id" to id, "bucket_display_name" to "Camera", "media_type" to 3, "mime_type" to "video/mp4",
            "duration" to "4000", "width" to 720, "height" to 1280, "orientation" to 0, "_data" to videos[id.toInt() - 1].path)

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { for (id in 1L..2L) addRow(projection!!.map { row(id)[it] }) }
        override fun getType(uri: Uri) = "video/mp4"
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(videos[ContentUris.parseId(uri).toInt() - 1], ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object { val videos = List(2) { writeWav(File.createTempFile("store", ".mp4"), 4.0) } }
    }

    @Test
    fun aTemplatePickedInTheListTakesTheGallerysClipsInItsSlotsAndGoesOnToTheExport() {
        val beach = File(folder.root, "Travel/Beach").apply { mkdirs() }
        File(beach, "template.json").writeText("""{"clips":[1000,2000],"effects":[]}""")
        File(beach, "video.mp4").writeBytes(ByteArray(32))
        val music = ByteArray(16_000) { (it % 40 - 20).toByte() }.also { File(beach, "audio.wav").writeBytes(it) }
        service = LocalTemplatesService(folder.root).start()
        System.setProperty("templates.base.url", service.baseUrl)
        // The device: two videos in its media store, media access granted, a network that reaches the internet.
        Robolectric.setupContentProvider(TwoVideoStore::class.java, "media")
        // Their tracks hold no samples: Robolectric's extractor only advances past a sample it has read, and the export reads the last sample's time without reading.
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }
        for (id in 1L..2L) {
            val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
            for (source in listOf(DataSource.toDataSource(context, uri), DataSource.toDataSource(TwoVideoStore.videos[id.toInt() - 1].path))) {
                ShadowMediaExtractor.addTrack(source, video, ByteArray(0))
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
            }
        }
        shadowOf(context).grantPermissions(*Permissions.storagePermissions)
        val network = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })

        // The editor opens on the templates: the template in the list's first category opens its preview, whose button uses it.
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent)
            .putExtra("EXTRA_ENTRY_POINT", EntryPoint.TEMPLATES).putExtra("EXTRA_BUNDLE", Bundle())
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        val shown = { activity.supportFragmentManager.fragments.last() }
        val list = shown() as TemplatesListFragment
        val templateRow = { (list.binding.recyclerView.findViewHolderForAdapterPosition(1)?.itemView as RecyclerView?)?.findViewHolderForAdapterPosition(0) }
        idleUntil { templateRow() != null }
        templateRow()!!.itemView.performClick()
        idleUntil { shown() is TemplatePreviewFragment }
        shown().requireView().findViewById<View>(R.id.action_button).performClick()

        // The gallery fills the template's two slots with the two videos picked.
        idleUntil { shown() is GalleryPagerFragment }
        val gallery = shown() as GalleryPagerFragment
        val grid = { (gallery.childFragmentManager.fragments.single() as GalleryFragment).binding.galleryRecyclerView }
        idleUntil { grid().findViewHolderForAdapterPosition(1) != null &&
            (grid().adapter as GalleryAdapter).currentList.all { it.state == ResourceState.AVAILABLE && it.validationResult != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { gallery.viewModel.selectedItems.count(GalleryViewModel::isPlaceholder) == 1 }
        grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil { gallery.viewModel.selectedItems.none(GalleryViewModel::isPlaceholder) }
        val picked = gallery.viewModel.selectedItems.map { it.sourceUri }
        // The template's music, as the media extractor reads the file it is downloaded to.
        val track = File(koin.get<app.drafts.DraftsManager>().getSession().sessionDir, "template_track.wav")
        val audio = MediaFormat.createAudioFormat("audio/raw", 16_000, 1).apply { setLong(MediaFormat.KEY_DURATION, 1_000_000L) }
        for (source in listOf(DataSource.toDataSource(context, Uri.fromFile(track)), DataSource.toDataSource(track.path))) {
            ShadowMediaExtractor.addTrack(source, audio, ByteArray(0))
        }
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        gallery.binding.fullWidthActionButton.performClick()

        // The template editor takes the picks, each cut to its slot, and the template's music from the service.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("TemplateEditorFragment")?.isResumed == true }
        val editor = activity.supportFragmentManager.findFragmentByTag("TemplateEditorFragment") as TemplateEditorFragment
        val state = editor.viewModel.effectsManager.state
        idleUntil { state.value.music.isNotEmpty() }
        val clips = editor.viewModel.sessionState.effects
        assertEquals(picked, clips.map { it.sourceUri })
        assertEquals(listOf(1000L, 2000L), clips.map { it.playToMs - it.playFromMs })
        assertArrayEquals(music, File((state.value.music.single() as EditorMusicEffect).sourceUri.path!!).readBytes())

        // Its next step hands the clips and the music on to the export, then the cover, whose Done starts the export.
        // Robolectric's extractor doesn't read what its muxer writes: the export's file (named by the second it is made in) is a video to it too, as in ExportJobTest.
        val exportDir = File(context.getExternalFilesDir(""), "export")
        val now = System.currentTimeMillis()
        for (second in 0..60) {
            val name = "export_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(Date(now + second * 1000L)) + ".mp4"
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.parse(File(exportDir, name).path)), video, ByteArray(16))
        }
        editor.binding.topBar.endButton.performClick()
        idleUntil { activity.supportFragmentManager.findFragmentByTag("CoverFragment") != null }
        val export = editor.viewModel.exportHelper.exportParamsHolder.params!!
        assertEquals(picked, export.videoRanges.data.map { it.sourceUri })
        assertEquals(1, export.musicEffects.size)
        (activity.supportFragmentManager.findFragmentByTag("CoverFragment") as ExtendedCoverImageFragment).binding.extendedCoverImageDoneButton.performClick()

        // The host gets the exported video file.
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<ExportSuccess>("EXTRA_EXPORTED_SUCCESS")!!
        assertTrue(File(result.videoList.single().sourceUri.path!!).exists())
    }
}

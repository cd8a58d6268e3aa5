package gallery2

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.BitmapDrawable
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import app.license.License
import app.license.LicenseParser
import app.track.EntryPoint
import app.videoeditor.EditorStart
import app.trimmer.VideoTrimmerFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import gallery.resources.ImageGalleryResource
import gallery.resources.VideoGalleryResource
import io.ion.app.MainActivity
import io.ion.app.NativeDevice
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
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import permissions.Permissions
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player.VideoPlayerThread"], shadows = [NativeDevice::class])
class GalleryViewModelTest {

    @After
    fun tearDown() = stopTheProgram()

    /**
     * The device's media store, queried as the device's is (its selection and order kept): in Camera, videos 11
     * and 13 of 4 s and photos 12 and 14, each added after the one before.
     */
    class TwoVideosTwoPhotosStore : ContentProvider() {
        private val files by lazy {
            SQLiteDatabase.create(null).apply {
                execSQL("CREATE TABLE files (_id INTEGER, _display_name TEXT, bucket_display_name TEXT, date_added INTEGER, orientation INTEGER, " +
                    "media_type INTEGER, mime_type TEXT, duration INTEGER, title TEXT, width INTEGER, height INTEGER)")
                // The store made no thumbnails of its own: the cells' pictures are drawn from the media.
                execSQL("CREATE TABLE thumbnails (_data TEXT, kind INTEGER, image_id INTEGER, video_id INTEGER)")
                for (id in 11..14) {
                    val video = id % 2 == 1
                    execSQL("INSERT INTO files VALUES (?, ?, 'Camera', ?, 0, ?, ?, ?, ?, 720, 1280)",
                        arrayOf<Any?>(id, "m$id", id, if (video) 3 else 1, if (video) "video/mp4" else "image/png", if (video) 4000 else null, "m$id"))
                }
            }
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            files.query(if ("thumbnails" in uri.path!!) "thumbnails" else "files", projection, selection?.takeIf { it.isNotEmpty() }, args, null, null, order)
        override fun getType(uri: Uri) = if ("video" in uri.path!!) "video/mp4" else "image/png"
        /** A photo's file holds a red picture of 2x2 px (a PNG); a video's, nothing the device can read. */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val file = File.createTempFile("store", ".mp4")
            if ("images" in uri.path!!) file.writeBytes(("89504e470d0a1a0a0000000d4948445200000002000000020802000000fdd49a730000001049444154789c63f8cf" +
                "c000440c100a001fee03fd8b5f14d40000000049454e44ae426082").chunked(2).map { it.toInt(16).toByte() }.toByteArray())
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(200) { if (!done()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }
    }

    /** A tap on the grid's row at [position], a moment after the last (the grid takes taps 300 ms apart). */
    private fun RecyclerView.tap(position: Int) {
        idleUntil { findViewHolderForAdapterPosition(position) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun video(id: Long) = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)

    private fun GalleryPagerFragment.page(position: Int) = childFragmentManager.findFragmentByTag("f$position") as GalleryFragment?

    /** The gallery as WelveFenActivity opens it from the launcher, on [TwoVideosTwoPhotosStore]'s media (the videos 4 s clips). */
    private fun openGallery(): Pair<WelveFenActivity, GalleryPagerFragment> {
        Robolectric.setupContentProvider(TwoVideosTwoPhotosStore::class.java, "media")
        for (id in listOf(11L, 13L)) {
            val source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), video(id))
            ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        // Behind the licence (set by the test's own call; without AI clipping, so Next goes on to the trimmer), the gallery's entry point.
        License.cachedState = LicenseParser.parse("""{"veSdk":{},"enterprise":true,"platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()
        shadowOf(launcher.application).grantPermissions(*Permissions.storagePermissions)
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.DEFAULT)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = activity.supportFragmentManager.fragments.single() as GalleryPagerFragment
        idleUntil { gallery.page(0)?.galleryAdapter?.currentList?.isNotEmpty() == true }
        return activity to gallery
    }

    @Test
    fun theGalleryShowsItsAlbumAndEachTabsMediaAndHandsThePicksOnInTheOrderTheyWereTapped() {
        val (activity, gallery) = openGallery()
        val page = { position: Int -> gallery.page(position) }

        // The all-media album's title reads as one.
        assertEquals("All media", gallery.binding.galleryTitleView.text.toString())

        // The Photos tab shows the photos, and one is picked there (and dropped again).
        gallery.binding.galleryTabs.getTabAt(1)!!.view.performClick()
        idleUntil { page(1)?.galleryAdapter?.currentList?.isNotEmpty() == true }
        val photos = page(1)!!.galleryAdapter.currentList
        assertTrue(photos.all { it is ImageGalleryResource })
        assertEquals(2, photos.size)
        page(1)!!.binding.galleryRecyclerView.tap(0)
        assertEquals(listOf(photos[0].sourceUri), gallery.viewModel.selectedItems.map { it.sourceUri })
        page(1)!!.binding.galleryRecyclerView.tap(0)

        // Back on the Videos tab, video 11 then video 13 are tapped; Next hands them on to the trimmer in that order.
        gallery.binding.galleryTabs.getTabAt(0)!!.view.performClick()
        val videos = page(0)!!.galleryAdapter.currentList
        assertEquals(listOf(video(13L), video(11L)), videos.map { it.sourceUri })
        assertTrue(videos.all { it is VideoGalleryResource })
        page(0)!!.binding.galleryRecyclerView.tap(1)
        page(0)!!.binding.galleryRecyclerView.tap(0)
        assertEquals(listOf(video(11L), video(13L)), gallery.viewModel.selectedItems.map { it.sourceUri })
        gallery.binding.galleryNextButtonView.performClick()
        idleUntil { activity.supportFragmentManager.fragments.lastOrNull() is VideoTrimmerFragment }
        val trimmer = activity.supportFragmentManager.fragments.last() as VideoTrimmerFragment
        assertEquals(listOf(video(11L), video(13L)), trimmer.viewModel.getRanges().map { it.sourceUri })
    }

    /**
     * Each valid cell shows its picture and its select button; picks tapped where they stand on screen (photos 14 and
     * 12, then video 13 on the Videos tab) show their numbers, 1, 2, 3, in the order they were picked.
     */
    @Test
    fun validCellsShowTheirPictureAndSelectButtonAndPicksTheirNumbersInPickOrder() {
        val (_, gallery) = openGallery()
        fun cell(page: Int, position: Int): GalleryItemViewHolder {
            val grid = { gallery.page(page)?.binding?.galleryRecyclerView }
            idleUntil { (grid()?.findViewHolderForAdapterPosition(position) as GalleryItemViewHolder?)?.currentItem?.validationResult != null }
            return grid()!!.findViewHolderForAdapterPosition(position) as GalleryItemViewHolder
        }
        // What a cell shows: its picture (the media's own, drawn from the store, or the error picture), whether its select
        // button shows, the pick's number.
        fun shown(page: Int, position: Int) = cell(page, position).binding.let {
            idleUntil { it.thumbnailImageView.drawable is BitmapDrawable }
            val picture = it.thumbnailImageView.drawable
            Triple(when {
                picture != null && shadowOf(picture).createdFromResId == app.R.drawable.ic_gallery_item_check_error -> "error"
                picture is BitmapDrawable -> "picture"
                else -> null
            }, it.selectRadioBtnContainer.isShown && it.selectRadioBtn.isShown, it.selectRadioBtn.serialNumber)
        }
        EditorStart.tap(gallery.binding.galleryTabs.getTabAt(1)!!.view)
        assertEquals(listOf(Triple("picture", true, ""), Triple("picture", true, "")), (0..1).map { shown(1, it) })

        EditorStart.tap(cell(1, 0).itemView)
        EditorStart.tap(cell(1, 1).itemView)
        EditorStart.tap(gallery.binding.galleryTabs.getTabAt(0)!!.view)
        EditorStart.tap(cell(0, 0).itemView)
        assertEquals(Triple("picture", true, "3"), shown(0, 0))
        EditorStart.tap(gallery.binding.galleryTabs.getTabAt(1)!!.view)
        assertEquals(listOf(Triple("picture", true, "1"), Triple("picture", true, "2")), (0..1).map { shown(1, it) })
    }
}

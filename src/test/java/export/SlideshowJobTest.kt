package export

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import app.effects.media.SourceType
import app.license.License
import app.license.LicenseParser
import app.stories.StoriesMaker
import app.track.EntryPoint
import app.trimmer.VideoTrimmerFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import gallery2.GalleryFragment
import gallery2.GalleryPagerFragment
import io.ion.app.DeviceFileDup
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowStatFs
import permissions.Permissions

/**
 * Photos to a slideshow: two photos picked in the gallery become a video each (their slides), which the
 * trimmer opens on. ExifInterface reads each photo's orientation through a duplicate of its file
 * descriptor, which DeviceFileDup makes as the device does. Robolectric's AVC encoder here hands each
 * I420 frame on unchanged, and its muxer writes the samples one after another, so each file holds the
 * frames of its slide (their pixels aren't drawn: the letterbox's canvas draws nothing under
 * Robolectric's legacy graphics).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceFileDup::class], instrumentedPackages = ["com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"])
class SlideshowJobTest : ExportJobsTestBase() {

    /** The device's media store: two photos in Camera, each read as a file made for it. */
    class TwoPhotoStore : ContentProvider() {
        private fun row(id: Long) = mapOf("_id" to id, "bucket_display_name" to "Camera", "media_type" to 1,
            "mime_type" to "image/jpeg", "width" to 640, "height" to 480, "orientation" to 0)

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { for (id in 1L..2L) addRow(projection!!.map { row(id)[it] }) }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(64)) }, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun twoPhotosPickedInTheGalleryBecomeSlidesThatTheTrimmerOpensOn() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
            ShadowMediaCodec.CodecConfig(4_000_000, 4_000_000) { input, output -> output.put(input) })
        Robolectric.setupContentProvider(TwoPhotoStore::class.java, "media")
        // The device has room for the slides (Robolectric's file system reports none by default).
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        // A licence without AI clipping (so the gallery's Next goes on to the trimmer), set by the test's own call.
        License.cachedState = LicenseParser.parse("""{"veSdk":{},"enterprise":true,"platforms":["Android"]}""")
        shadowOf(context).grantPermissions(*Permissions.storagePermissions)
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.DEFAULT)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        val gallery = activity.supportFragmentManager.fragments.single() as GalleryPagerFragment
        val grid = { (gallery.childFragmentManager.fragments.single() as GalleryFragment).binding.galleryRecyclerView }
        idleUntil { grid().findViewHolderForAdapterPosition(1) != null }
        // The user picks both photos (the grid takes taps 300 ms apart) and goes on.
        for (position in 0..1) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            grid().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        idleUntil { gallery.viewModel.selectedItems.size == 2 }
        gallery.binding.galleryNextButtonView.performClick()
        // Each photo is encoded into its slide's video on a worker thread: the trimmer opens once both are.
        idleUntil { activity.supportFragmentManager.fragments.lastOrNull() is VideoTrimmerFragment }

        val photos = (1L..2L).map { ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it) }
        val slides = (activity.supportFragmentManager.fragments.last() as VideoTrimmerFragment).viewModel.getRanges()
        assertEquals(photos.toSet(), slides.map { it.imageSourceUri }.toSet())
        val duration = koin.get<StoriesMaker>().editorConfig.slideShowSourceVideoDurationMs
        for (slide in slides) {
            assertEquals(SourceType.SLIDESHOW to duration, slide.type to slide.durationMs)
            assertTrue(File(slide.sourceUri.path!!).length() > 0)
        }
    }
}

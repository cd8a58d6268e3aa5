package app.media4

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.media3.FileStatus
import app.media3.MediaContentLoader
import app.media3.MediaValidationWrapper
import app.media3.MediaValidator
import app.media7.MediaType
import gallery.resources.ImageGalleryResource
import gallery.resources.VideoGalleryResource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaRepositoryTest {

    /** The device's media store, newest first: a video and an image in Camera, an image in Screenshots. */
    class MediaStoreProvider : ContentProvider() {
        private val rows = listOf(
            mapOf("_id" to 1L, "bucket_display_name" to "Camera", "media_type" to 3, "mime_type" to "video/mp4",
                "duration" to "4000", "width" to 1920, "height" to 1080, "orientation" to 0),
            mapOf("_id" to 2L, "bucket_display_name" to "Camera", "media_type" to 1, "mime_type" to "image/jpeg",
                "width" to 4000, "height" to 3000, "orientation" to 90),
            mapOf("_id" to 3L, "bucket_display_name" to "Screenshots", "media_type" to 1, "mime_type" to "image/png",
                "width" to 720, "height" to 1280, "orientation" to 0),
        )

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row[it] }) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val context = RuntimeEnvironment.getApplication()
    private val validator = object : MediaValidator {
        override fun validate(uri: Uri) = FileStatus.VALID_FILE
    }

    private fun repository(): MediaRepository {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        return MediaRepository(context, 3000L, MediaValidationWrapper(context, validator, validator))
    }

    @Test
    fun albumsGroupTheItemsByBucketAfterTheAllMediaAlbum() {
        val albums = repository().getAlbums("All media", listOf(MediaType.Video, MediaType.Image))

        assertEquals(listOf("All media", "Camera", "Screenshots"), albums.map { it.title })
        assertEquals(listOf(3, 2, 1), albums.map { it.itemsCount })
        assertEquals(listOf(true, false, false), albums.map { it.isParent })
        assertEquals(ContentUris.withAppendedId(MediaContentLoader.FILES_URI, 1L), albums[0].sourceUri)
        assertEquals(ContentUris.withAppendedId(MediaContentLoader.VIDEO_URI, 1L), albums[1].sourceUri)
        assertEquals(ContentUris.withAppendedId(MediaContentLoader.IMAGE_URI, 3L), albums[2].sourceUri)
    }

    @Test
    fun mediaRowsBecomeVideosAndTurnedImages() {
        val media = repository().getMedia(listOf(MediaType.Video, MediaType.Image))

        val video = media[0] as VideoGalleryResource
        assertEquals(listOf(4000L, 1920, 1080, "Camera"), listOf(video.durationMs, video.width, video.height, video.album))
        val turned = media[1] as ImageGalleryResource
        assertEquals(listOf(3000, 4000), listOf(turned.width, turned.height))
        assertEquals(ContentUris.withAppendedId(MediaContentLoader.IMAGE_URI, 3L), media[2].sourceUri)
    }
}

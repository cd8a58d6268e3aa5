package app.media3

import android.content.ContentUris
import android.database.MatrixCursor
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import app.gallery.DefaultGalleryItem
import app.gallery.VideoResource
import app.media7.MediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaContentLoaderTest {

    private val validator = object : MediaValidator {
        override fun validate(uri: Uri) = FileStatus.VALID_FILE
    }

    @Test
    fun galleryQueryKeepsTheDurationLimitOnVideosOnly() {
        val loader = MediaContentLoader(RuntimeEnvironment.getApplication(), 3000L,
            MediaValidationWrapper(RuntimeEnvironment.getApplication(), validator, validator))

        assertEquals(
            "((mime_type='video/mp4' OR mime_type='video/avc' OR mime_type='video/quicktime') AND duration >= 3000)" +
                " OR media_type = 1",
            loader.buildSelectionQuery(listOf(MediaType.Image, MediaType.Video))
        )
        assertEquals("media_type = 1", loader.buildSelectionQuery(listOf(MediaType.Image)))
    }

    @Test
    fun cursorRowsBecomeVideosOrTheDefaultItem() {
        val cursor = MatrixCursor(arrayOf("_id", "_display_name", "mime_type", "bucket_display_name", "duration")).apply {
            addRow(arrayOf<Any?>(42L, "clip.mp4", "video/mp4", "Camera", "1500"))
            addRow(arrayOf<Any?>(7L, "song.mp3", "audio/mpeg", "Music", null))
        }

        cursor.moveToFirst()
        assertEquals(
            VideoResource(ContentUris.withAppendedId(MediaContentLoader.VIDEO_URI, 42L), "42-clip.mp4", "Camera", 1500L),
            createMediaItem(cursor)
        )
        cursor.moveToNext()
        assertTrue(createMediaItem(cursor) is DefaultGalleryItem)
    }
}

package gallery

import android.net.Uri
import android.webkit.MimeTypeMap
import app.media3.FileStatus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageValidatorTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun knownTypes() {
        shadowOf(MimeTypeMap.getSingleton()).apply {
            addExtensionMimeTypeMapping("png", "image/png")
            addExtensionMimeTypeMapping("mp4", "video/mp4")
        }
    }

    @Test
    fun onlyPicturesPassAndOnlyTheDecodingKindOpensTheFile() {
        val missing = Uri.fromFile(File(context.cacheDir, "missing.png"))
        val quick = ImageValidator(context, 0)
        assertEquals(FileStatus.UNSUPPORTED_FORMAT, quick.validate(Uri.EMPTY))
        assertEquals(FileStatus.UNSUPPORTED_FORMAT, quick.validate(Uri.fromFile(File(context.cacheDir, "clip.mp4"))))
        assertEquals(FileStatus.VALID_FILE, quick.validate(missing))
        // The decoding kind opens the file, and one that can't be read counts as broken.
        assertEquals(FileStatus.BROKEN_FILE, ImageValidator(context, 1).validate(missing))
    }
}

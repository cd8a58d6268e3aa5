package gallery

import android.net.Uri
import android.os.Looper
import androidx.lifecycle.viewModelScope
import app.media3.FileStatus
import app.media3.MediaValidationWrapper
import app.media4.MediaRepository
import gallery.resources.Album
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PicturesResolveCoroutineTest {

    @Test
    fun expandingTheAlbumsValidatesTheUncheckedOnesAndShowsThemAll() {
        val app = RuntimeEnvironment.getApplication()
        val validator = ImageValidator(app, 0)
        val wrapper = MediaValidationWrapper(app, ValidFileChecker(), validator)
        val viewModel = GalleryViewModel(MediaRepository(app, 0L, wrapper), validator, wrapper, app)
        val unchecked = Album(Uri.EMPTY, "Camera", 3, false, null)
        val checked = Album(Uri.parse("content://media/external/images/2"), "Screenshots", 1, false, FileStatus.VALID_FILE)
        viewModel.albums += listOf(unchecked, checked)

        // As the gallery starts it when its albums list opens: on the IO dispatcher.
        @Suppress("UNCHECKED_CAST")
        viewModel.viewModelScope.launch(Dispatchers.IO, block = PicturesResolveCoroutine(viewModel, null) as suspend CoroutineScope.() -> Unit)
        val deadline = System.currentTimeMillis() + 5000
        while (viewModel.albumsLiveData.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val shown = viewModel.albumsLiveData.value!!
        assertEquals(listOf("Camera", "Screenshots"), shown.map { it.title })
        assertEquals(listOf(FileStatus.UNSUPPORTED_FORMAT, FileStatus.VALID_FILE), shown.map { it.validationResult })
        assertEquals(shown, viewModel.albums)
    }
}

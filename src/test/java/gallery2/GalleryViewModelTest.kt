package gallery2

import android.os.Looper
import app.effects.media.GalleryMode
import app.media4.MediaRepositoryTest
import gallery.resources.VideoGalleryResource
import io.ion.app.NativeDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core"], shadows = [NativeDevice::class])
class GalleryViewModelTest {

    @After
    fun tearDown() = stopTheProgram()

    @Test
    fun theGalleryReadsTheDevicesAlbumsAndHandsOnThePickedItems() {
        startBehindTheLicence()
        Robolectric.setupContentProvider(MediaRepositoryTest.MediaStoreProvider::class.java, "media")
        val viewModel = GlobalContext.get().get<GalleryViewModel>()
        viewModel.init(GalleryArgs2(true, true, true, 2, 1, GalleryMode.NORMAL, null))

        viewModel.prepareMediaData("All media")
        repeat(50) { if (viewModel.galleryAlbums.value == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

        val albums = viewModel.galleryAlbums.value!!
        assertEquals(listOf("All media", "Camera", "Screenshots"), albums.map { it.title })
        assertEquals(albums[0], viewModel.selectedItemView.value)

        val media = GlobalContext.get().get<app.media4.MediaQueryProvider>().getMedia(listOf(app.media7.MediaType.Video, app.media7.MediaType.Image))
        media.forEachIndexed { index, item -> viewModel.updateSelection(item, index) }
        // No more than maxCount (2) stay picked; they go on in the order they were picked.
        assertEquals(media.take(2).map { it.sourceUri }, viewModel.collectSourceUris())
        assertEquals(listOf(1, 2), viewModel.selectedItemsData.value!!.map { it.selectedIndex })
        assertEquals(4000L, (viewModel.selectedItems[0] as VideoGalleryResource).durationMs)
    }
}

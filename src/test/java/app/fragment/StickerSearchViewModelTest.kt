package app.fragment

import app.editor5.EmptyLoadError
import app.videoeditor.EditorStart
import giphy.LocalStickerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The sticker screen's search: its view model, as Koin makes it, lists trending and searched stickers from the local Giphy. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer"], shadows = [io.ion.app.NativeDevice::class])
class StickerSearchViewModelTest {

    private val folder = File.createTempFile("stickers", "").apply { delete(); mkdirs() }
    private lateinit var service: LocalStickerService

    @Before
    fun start() {
        listOf("happy-cat", "sad-cat", "dancing-dog").forEach { File(folder, "$it.gif").writeText("GIF89a $it") }
        service = LocalStickerService(folder).start()
        System.setProperty("giphy.base.url", service.baseUrl)
        EditorStart.launch()
    }

    @After
    fun stop() {
        EditorStart.stop()
        service.close()
        System.clearProperty("giphy.base.url")
        folder.deleteRecursively()
    }

    private fun StickerSearchViewModel.ids(): List<String>? =
        stickersLiveData.value?.takeIf { EmptyState !in it }?.map { (it as Success).sticker.id }

    @Test
    fun trendingOpensTheListAndAQueryReplacesItAndAnEmptyResultIsAnError() {
        val viewModel = GlobalContext.get().get<StickerSearchViewModel>()
        EditorStart.idleUntil { viewModel.ids() != null }
        assertEquals(listOf("dancing-dog", "happy-cat", "sad-cat"), viewModel.ids())

        viewModel.search(0, "cat")
        EditorStart.idleUntil { viewModel.ids()?.size == 2 }
        assertEquals(listOf("happy-cat", "sad-cat"), viewModel.ids())

        viewModel.search(0, "bird")
        EditorStart.idleUntil { viewModel.stateLiveData.value != null }
        assertEquals(emptyList<String>(), viewModel.ids())
        assertEquals(EmptyLoadError, viewModel.stateLiveData.value)
    }

    @Test
    fun theNextPageGoesOnWhereTheFirstEnded() {
        (1..54).forEach { File(folder, "more-%02d.gif".format(it)).writeText("GIF89a $it") }
        val viewModel = GlobalContext.get().get<StickerSearchViewModel>()
        EditorStart.idleUntil { viewModel.ids()?.size == 50 }
        // The results grid scrolled to its end asks for the next page (StickerEditorFragment.listListener).
        viewModel.search(1, "")
        EditorStart.idleUntil { viewModel.ids()?.size == 57 }
        assertEquals(57, viewModel.ids()!!.distinct().size)
    }
}

package app.sticker.giphy

import com.fenriro.sdk.veui.data.stickers.GiphyStickerRepository
import giphy.LocalStickerService
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sticker search job: StickerModule's service, pointed by giphy.base.url at the local
 * replacement of Giphy, and GiphyStickerRepository list trending and searched stickers, and the
 * chosen one is downloaded.
 */
@RunWith(RobolectricTestRunner::class)
class StickerSearchJobTest {

    private val folder = File.createTempFile("stickers", "").apply { delete(); mkdirs() }
    private lateinit var service: LocalStickerService

    @Before
    fun start() {
        listOf("happy-cat", "sad-cat", "dancing-dog").forEach { File(folder, "$it.gif").writeText("GIF89a $it") }
        service = LocalStickerService(folder).start()
        System.setProperty("giphy.base.url", service.baseUrl)
    }

    @After
    fun stop() {
        service.close()
        System.clearProperty("giphy.base.url")
        folder.deleteRecursively()
    }

    private fun repository(): GiphyStickerRepository {
        val module = StickerModule(Interceptor { it.proceed(it.request()) }, object : StickerKeyProvider {})
        return GiphyStickerRepository(module.stickerService, "g")
    }

    @Test
    fun trendingAndSearchListStickersAndTheChosenOneDownloads() = runBlocking {
        val trending = repository().searchStickers("", 0)
        assertEquals(listOf("dancing-dog", "happy-cat", "sad-cat"), trending.stickers.map { it.id })
        assertEquals(3, trending.pagination?.totalCount)

        val cats = repository().searchStickers("Cat", 1)
        assertEquals(listOf("sad cat"), cats.stickers.map { it.title })
        assertEquals(2, cats.pagination?.totalCount)

        assertEquals(emptyList<Any>(), repository().searchStickers("bird", 0).stickers)

        val file = File(folder, "chosen.bin")
        repository().downloadGif(file, cats.stickers.single().originalUrl)
        assertArrayEquals("GIF89a sad-cat".toByteArray(), file.readBytes())
    }
}

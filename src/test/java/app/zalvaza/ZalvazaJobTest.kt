package app.zalvaza

import app.audio.browser.Data
import app.audio.browser.SdkDownloadManager
import app.fenriro.mubert.TrackDownloader
import app.garnerex.startBehindTheLicence
import app.garnerex.stopTheProgram
import app.garnerex.writeWav
import audio.track.AudioContentCategory
import audio.track.AudioContentType
import audio.track.MainContent
import audio.track.SuccessState
import audio.track.TrackState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvaza.LocalZalvazaService
import zalvaza.ZalvazaApiService
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ZalvazaJobTest {

    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var service: LocalZalvazaService

    @After
    fun tearDown() {
        stopTheProgram()
        service.close()
        System.clearProperty("zalvaza.base.url")
    }

    @Test
    fun theCatalogueGivesSongsPlaylistsSearchTagsAndATrackThatDownloads() = runBlocking {
        writeWav(folder.root.resolve("Chill/Ann - Morning Sun #genre=Ambient #mood=Calm.wav"), 1.0)
        writeWav(folder.root.resolve("Chill/Bob - Night Drive #genre=Electronic #mood=Calm.wav"), 2.0)
        writeWav(folder.root.resolve("Party/Cid - Jump #genre=Electronic #mood=Happy.wav"), 0.5)
        service = LocalZalvazaService(folder.root).start()
        System.setProperty("zalvaza.base.url", service.baseUrl)
        val koin = startBehindTheLicence()
        // Built as the program's V2 browser definition builds it for a provider other than the device's.
        val source = ZalvazaGarneRex(ZalvazaRepository(koin.get<ZalvazaApiService>(), koin.get<SdkDownloadManager>() as TrackDownloader))

        val main = source.search() as MainContent
        assertNull(main.error)
        assertEquals(listOf("Morning Sun", "Night Drive", "Jump"), main.trendingTracks.map { it.source.title })
        assertEquals(listOf("Chill", "Party"), main.playlists.map { it.data.title })
        assertEquals(2000L, main.trendingTracks[1].source.durationMs)

        val found = (source.loadRange("night", 1) as SuccessState).items.map { (it as TrackState).source }
        assertEquals(listOf("Bob"), found.map { it.subtitle })
        assertTrue((source.loadRange("no such song", 1) as SuccessState).items.isEmpty())

        val genres = (source.loadPlaylist("genre") as SuccessState).items.map { (it as audio.track.CategoryItem).data }
        assertEquals(listOf("Ambient", "Electronic"), genres.map { it.title })
        val electronic = (source.loadTrackList(genres[1], "genre", 1) as SuccessState).items.map { (it as TrackState).source.title }
        assertEquals(listOf("Night Drive", "Jump"), electronic)

        val saved = (source.repository.sdkDownloadManager as SdkDownloadManager).download(found[0].uri, "night") as Data
        assertTrue(File(saved.data.path!!).readBytes().contentEquals(folder.root.resolve("Chill/Bob - Night Drive #genre=Electronic #mood=Calm.wav").readBytes()))
    }

    @Test
    fun aPlaylistOfNineSongsShowsEightAndItsNextPageTheNinth() = runBlocking {
        for (n in 1..9) writeWav(folder.root.resolve("Long/Ann - Song $n.wav"), 0.1)
        service = LocalZalvazaService(folder.root).start()
        System.setProperty("zalvaza.base.url", service.baseUrl)
        val koin = startBehindTheLicence()
        val source = ZalvazaGarneRex(ZalvazaRepository(koin.get<ZalvazaApiService>(), koin.get<SdkDownloadManager>() as TrackDownloader))
        val playlist = source.search().playlists[0].data

        // Opened from its row, as the browser opens a playlist: with no tag, so the query is empty.
        assertEquals(8, (source.loadTrackList(playlist, "", 1) as SuccessState).items.size)
        val next = (source.loadTrackList(playlist, "", source.pagination!!.index) as SuccessState).items
        assertEquals(listOf("Song 9"), next.map { (it as TrackState).source.title })
    }
}

package app.fenriro.mubert

import app.audio.browser.Data
import app.garnerex.startBehindTheLicence
import app.garnerex.stopTheProgram
import app.garnerex.writeWav
import app.media3.LoadFlag
import audio.track.DeviceTrackLoader
import audio.track.TrackSource
import kotlinx.coroutines.runBlocking
import mubert.LocalMubertService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import app.audio.browser.SdkDownloadManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MubertJobTest {

    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var service: LocalMubertService

    @After
    fun tearDown() {
        stopTheProgram()
        service.close()
        System.clearProperty("mubert.base.url")
    }

    @Test
    fun theProgramsMubertLoaderAsksAccessGeneratesAChannelsTracksPollsThemAndTheyDownload() = runBlocking {
        writeWav(folder.root.resolve("Moods/Calm/Ambient/a.wav"), 1.0)
        writeWav(folder.root.resolve("Moods/Calm/Ambient/b.wav"), 0.5, 660.0)
        writeWav(folder.root.resolve("Moods/Calm/Piano/c.wav"), 1.0)
        service = LocalMubertService(folder.root).start()
        System.setProperty("mubert.base.url", service.baseUrl)
        val koin = startBehindTheLicence()
        val loader = koin.get<DeviceTrackLoader>(named("remoteTrackLoader"))

        val calm = (loader.loadCategories(null, "") as Data).data.single()
        assertEquals("Calm", calm.title)
        val channels = (loader.loadCategories(calm, "") as Data).data
        assertEquals(listOf("Ambient", "Piano"), channels.map { it.title })

        val tracks = (loader.loadTracks(channels[0], LoadFlag.NONE, "", 0) as Data).data
        assertEquals(5, tracks.size)
        assertTrue(tracks.all { it.source == TrackSource.REMOTE })
        // Each generated track lasts the 30 s asked for: 16-bit mono at 8 kHz after a 44-byte header.
        val saved = koin.get<SdkDownloadManager>().download(tracks[1].uri, "mubert") as Data
        assertEquals(44 + 30 * 16000L, File(saved.data.path!!).length())
    }
}

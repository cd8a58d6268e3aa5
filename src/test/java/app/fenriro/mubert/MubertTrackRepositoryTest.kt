package app.fenriro.mubert

import android.net.Uri

import app.audio.browser.ApiError301
import app.audio.browser.Category
import app.audio.browser.Data
import app.audio.browser.Error
import app.audio.browser.NoMatchingTracksError
import app.audio.browser.NoTracksError
import app.audio.browser.Success
import app.audio.browser.UnknownApiError
import app.garnerex.TracksLoadCoroutine
import app.audio.browser.Failure
import app.audio.browser.ServerApiError
import app.media3.LoadFlag
import audio.track.PlayMusicResponseMapper
import audio.track.TrackCategory
import audio.track.TrackSource
import audio.track.TrackType
import browser.MubertApiConfig
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MubertTrackRepositoryTest {

    private lateinit var server: HttpServer
    private val requests = mutableListOf<Pair<String, String>>()
    private val replies = HashMap<String, Pair<Int, String>>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/v2/") { exchange ->
            val method = exchange.requestURI.path.removePrefix("/v2/")
            requests += method to exchange.requestBody.readBytes().decodeToString()
            val (code, body) = replies.getValue(method)
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("mubert.base.url", "http://localhost:${server.address.port}/v2/")
        replies["GetServiceAccess"] = 200 to """{"data":{"code":"1","text":"ok","pat":"PAT-1"},"error":null}"""
    }

    @After
    fun stopServer() {
        server.stop(0)
        System.clearProperty("mubert.base.url")
    }

    private fun repository(): MubertTrackRepository {
        val parser = ExceptionParser()
        return MubertTrackRepository(
            RuntimeEnvironment.getApplication(),
            MubertApiService(Interceptor { it.proceed(it.request()) }),
            MubertApiConfig(),
            PlayMusicResponseMapper(parser, RuntimeEnvironment.getApplication()),
            TrackResponseMapper(parser, TrackResponseMapper.Type.REQUEST),
            TrackResponseMapper(parser, TrackResponseMapper.Type.STATUS),
            parser,
        )
    }

    private val playMusic = """{"data":{"categories":[{"category_id":1,"name":"Moods","playlist":"1",
        "groups":[{"name":"Calm","group_id":2,"channels":[{"channel_id":3,"name":"Ambient"}]},
                  {"name":"Piano","group_id":5,"channels":[]}]}]},"error":null}"""

    @Test
    fun categoriesComeFromTheServiceTreeAndAreFilteredByTitle() = runBlocking {
        replies["GetPlayMusic"] = 200 to playMusic
        val repository = repository()

        val all = repository.loadCategories(null, "") as Data
        assertEquals(listOf("Calm", "Piano"), all.data.map { it.title })
        assertEquals(listOf(TrackType.GROUPS, TrackType.GROUPS), all.data.map { it.type })
        val filtered = repository.loadCategories(null, "pi") as Data
        assertEquals(listOf("Piano"), filtered.data.map { it.title })

        // The access token asked for first goes with the request for the tree, which is asked once.
        assertEquals(listOf("GetServiceAccess", "GetPlayMusic"), requests.map { it.first })
        assertTrue(requests[1].second.contains("\"pat\":\"PAT-1\""))
    }

    @Test
    fun tracksOfAChannelAreGeneratedPolledAndThenServedFromTheCache() = runBlocking {
        replies["GetPlayMusic"] = 200 to playMusic
        replies["RequestTrack"] = 200 to """{"data":{"tasks":[{"task_id":"t1","task_status_code":1,
            "task_status_text":"processing","download_link":""}]},"error":null}"""
        replies["TrackStatus"] = 200 to """{"data":{"tasks":[{"task_id":"t1","task_status_code":2,
            "task_status_text":"done","download_link":"https://files.local/t1.mp3"}]},"error":null}"""
        val repository = repository()
        repository.loadCategories(null, "")
        val moods = TrackCategory(1, "Moods", TrackType.CATEGORY, Uri.EMPTY, null)
        val calm = TrackCategory(2, "Calm", TrackType.GROUPS, Uri.EMPTY, moods)
        val ambient = TrackCategory(3, "Ambient", TrackType.TRACKS, Uri.EMPTY, calm)

        val tracks = (repository.loadTracks(ambient, LoadFlag.NONE, "", 0) as Data).data
        assertEquals(1, tracks.size)
        assertEquals("Track 1", tracks[0].title)
        assertEquals(Uri.parse("https://files.local/t1.mp3"), tracks[0].uri)
        assertEquals(TrackSource.REMOTE, tracks[0].source)
        val requestTrack = requests.first { it.first == "RequestTrack" }.second
        assertTrue(requestTrack, requestTrack.contains("\"playlist\":\"1.2.3\""))

        val asked = requests.size
        val again = (repository.loadTracks(ambient, LoadFlag.NONE, "track", 0) as Data).data
        assertEquals(tracks, again)
        assertEquals(asked, requests.size)
    }

    @Test
    fun aTrackThatIsNeverDoneFailsOnceTheTimeIsUpInsteadOfBeingPolledOnAndOn() = runBlocking {
        replies["GetPlayMusic"] = 200 to playMusic
        val processing = """{"data":{"tasks":[{"task_id":"t1","task_status_code":1,
            "task_status_text":"processing","download_link":""}]},"error":null}"""
        replies["RequestTrack"] = 200 to processing
        replies["TrackStatus"] = 200 to processing
        val repository = repository()
        repository.loadCategories(null, "")
        val moods = TrackCategory(1, "Moods", TrackType.CATEGORY, Uri.EMPTY, null)
        val ambient = TrackCategory(3, "Ambient", TrackType.TRACKS, Uri.EMPTY, TrackCategory(2, "Calm", TrackType.GROUPS, Uri.EMPTY, moods))

        // The server goes on saying "processing" while the device's clock runs on, a minute every 100 ms.
        val clock = launch { while (true) { delay(100); ShadowSystemClock.advanceBy(Duration.ofMinutes(1)) } }
        val result = withTimeout(30_000) { repository.loadTracks(ambient, LoadFlag.NONE, "", 0) }
        clock.cancel()
        assertTrue((result as Failure).exception is UnknownApiError)
    }

    @Test
    fun theBrowserShowsTheCategoriesOfACategoryOrWhyThereAreNone() = runBlocking {
        replies["GetPlayMusic"] = 200 to playMusic
        val repository = repository()
        val (calm, piano) = (repository.loadCategories(null, "") as Data).data

        val shown = TracksLoadCoroutine(repository, calm, "").invoke(this as CoroutineScope) as Success
        assertEquals(listOf("Ambient"), shown.trackList.map { (it as Category).trackCategory.title })
        val unmatched = TracksLoadCoroutine(repository, calm, "rock").invoke(this as CoroutineScope) as Error
        assertTrue(unmatched.error is NoMatchingTracksError)
        val empty = TracksLoadCoroutine(repository, piano, "").invoke(this as CoroutineScope) as Error
        assertTrue(empty.error is NoTracksError)
    }

    @Test
    fun serviceAndHttpErrorsBecomeTheirFailures() = runBlocking {
        replies["GetPlayMusic"] = 200 to """{"data":null,"error":{"code":301,"text":"bad playlist"}}"""
        val refused = repository().loadCategories(null, "") as Failure
        assertTrue(refused.exception is ApiError301)

        replies["GetPlayMusic"] = 503 to "{}"
        val failed = repository().loadCategories(null, "") as Failure
        assertTrue(failed.exception is ServerApiError)

        // A category without its groups can't be read: the reply counts as an unknown failure.
        replies["GetPlayMusic"] = 200 to """{"data":{"categories":[{"category_id":1,"name":"Moods","playlist":"1"}]}}"""
        val unreadable = repository().loadCategories(null, "") as Failure
        assertTrue(unreadable.exception is UnknownApiError)
    }
}

package app.localaudio

import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import app.audio.browser.Data
import app.garnerex.startBehindTheLicence
import app.garnerex.stopTheProgram
import app.media3.LoadFlag
import audio.track.DeviceTrackLoader
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContentResolver

/** The device's media store as the test fills it: one audio table queried as MediaStore is. */
class AudioStore : ContentProvider() {
    val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE audio (_display_name TEXT, _data TEXT, duration INTEGER, date_added INTEGER, album TEXT, author TEXT, is_music INTEGER)")
    }
    fun add(name: String, durationMs: Long, music: Boolean = true, added: Int = 0, album: String? = null) = db.insert("audio", null, ContentValues().apply {
        put("_display_name", name); put("_data", "/sdcard/Music/$name.mp3"); put("duration", durationMs)
        put("date_added", added); put("album", album); put("is_music", if (music) 1 else 0)
    })
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        db.query("audio", projection, selection, args, null, null, sortOrder)
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class DeviceAudioJobTest {

    @After
    fun tearDown() = stopTheProgram()

    @Test
    fun theDevicesMusicIsListedAsTracks() = runBlocking {
        val store = AudioStore()
        store.add("Song A", 3000, added = 2, album = "Blue")
        store.add("Alarm", 3000, music = false, added = 3)
        store.add("Song B", 3000, added = 1)
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store)
        val koin = startBehindTheLicence()
        val loader = koin.get<DeviceTrackLoader>(named("localTrackLoader"))

        val all = (loader.loadTracks(null, LoadFlag.DESC, "", 0) as Data).data
        assertEquals(listOf("Song A", "Song B"), all.map { it.title })
        assertEquals(listOf(3000L, 3000L), all.map { it.durationMs })
        assertEquals("Blue", all[0].subtitle)
        assertEquals(listOf("Song B"), (loader.loadTracks(null, LoadFlag.DESC, "song b", 0) as Data).data.map { it.title })
        assertEquals(emptyList<Any>(), (loader.loadTracks(null, LoadFlag.DESC, "xyz", 0) as Data).data)
    }
}

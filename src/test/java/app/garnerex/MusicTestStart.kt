package app.garnerex

import android.content.ContentValues
import android.content.Intent
import android.media.MediaFormat
import android.provider.MediaStore
import app.localaudio.AudioStore
import android.net.Uri
import app.license.License
import app.license.LicenseParser
import io.ion.app.MainActivity
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

/** The program started as its launcher starts it, behind the licence (with [features]) that the test's own call sets: its Koin. */
fun startBehindTheLicence(features: String = ""): Koin {
    License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["Android"]$features}""")
    val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
    Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup()
    return GlobalContext.get()
}

fun stopTheProgram() {
    License.cachedState = null
    GlobalContext.stopKoin()
}

/** A mono 16-bit WAV file of a [hz] tone lasting [seconds] at 8 kHz. */
fun writeWav(file: File, seconds: Double, hz: Double = 440.0): File {
    val samples = (8000 * seconds).toInt()
    val bytes = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    bytes.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(samples * 2)
    repeat(samples) { bytes.putShort((8000 * sin(2 * Math.PI * hz * it / 8000)).toInt().toShort()) }
    file.parentFile.mkdirs()
    file.writeBytes(bytes.array())
    return file
}

/** Songs on the device, [seconds] long each, made in [dir]: the media store lists them, the media extractor reads their files. */
fun putSongsOnTheDevice(dir: File, vararg songs: Pair<String, Double>) {
    val store = AudioStore()
    for ((name, seconds) in songs) {
        val file = writeWav(dir.resolve("$name.wav"), seconds)
        store.db.insert("audio", null, ContentValues().apply {
            put("_display_name", name); put("_data", file.path); put("duration", (seconds * 1000).toLong()); put("is_music", 1)
        })
        val format = MediaFormat.createAudioFormat("audio/raw", 8000, 1).apply { setLong(MediaFormat.KEY_DURATION, (seconds * 1e6).toLong()) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, ByteArray(0))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)), format, ByteArray(0))
    }
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store)
}

/** Taps the row of the song [title] on the V2 music browser's main page. */
fun GarneRexV2BottomSheet.tapSong(title: String) {
    val main = childFragmentManager.fragments.filterIsInstance<GarneRexMainFragment>().single()
    val list = main.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(io.ion.app.R.id.mainRecycler)
    list.measure(0, 0); list.layout(0, 0, 1080, 1920)
    (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
        .filterIsInstance<app.tracks.TrackViewHolder>().single { it.binding.trackTitle.text == title }
        .binding.trackTapArea.performClick()
}

package app.garnerex

import android.content.Intent
import android.net.Uri
import app.license.License
import app.license.LicenseParser
import io.ion.app.MainActivity
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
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

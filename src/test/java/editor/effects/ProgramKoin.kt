package editor.effects

import android.content.Intent
import android.net.Uri
import app.license.License
import app.license.LicenseParser
import io.ion.app.MainActivity
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import java.io.File

/**
 * Behind the licence (set by the test's own call), the program's launcher on a clip: it starts Koin as
 * the program does (TrimmerLaunchTask → KoinStarter).
 */
internal fun startKoinBehindTheLicence(licence: String = """{"veSdk":"*","platforms":["Android"]}"""): Koin {
    License.cachedState = LicenseParser.parse(licence)
    val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
    Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup()
    return GlobalContext.get()
}

internal fun stopKoinAndLicence() {
    GlobalContext.stopKoin()
    License.cachedState = null
}

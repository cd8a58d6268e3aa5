package gallery2

import android.content.Intent
import android.net.Uri
import app.license.License
import app.license.LicenseParser
import io.ion.app.MainActivity
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import java.io.File

/** Starts the program as its launcher does, behind the licence (set here by the test's own call): Koin comes up. */
fun startBehindTheLicence() {
    License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["Android"]}""")
    val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
    Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup()
}

fun stopTheProgram() {
    License.cachedState = null
    GlobalContext.stopKoin()
}

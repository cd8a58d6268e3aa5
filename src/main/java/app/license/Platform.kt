package app.license

import app.util4.SdkLog
import java.util.Date

/**
 * The SDK's licence as its screens check it: the state that a verified token leaves
 * ([License.cachedState]), while its time bomb allows. This program holds no means to verify a
 * token and nothing in it sets that state: until then the SDK runs unlicensed, [checkLicense]
 * refuses and [license] grants no feature.
 */
object Platform {

    /** What an unlicensed SDK may do: nothing. */
    private val unlicensed = License(
        collectStats = false, collectVEAnalytics = false, timeBombInfo = null, supportsFaceAR = false,
        maxFaces = 1, postProcessingEffects = emptySet(), arCloudUrl = null, supportsPip = false,
        isPlatformSupported = false, supportsFHD = false, supportsBgSeparation = false,
        supportsVeSdk = false, supportsPlaybackApi = false, supportsExportApi = false,
        supportsClosedCaptions = false, supportsAutoCut = false, supportsZalvaza = false,
        supportsPhotoEditor = false, faceARonlyForPhotoEditor = false, supportsFeedFM = false,
        supportsTemplates = false, supportsWeatherman = false, supportsDrawing = false
    )

    /** The licence in force. */
    fun license(): License = License.cachedState?.takeIf { isLicenseActive() } ?: unlicensed

    /** Whether a verified licence is in force: one for this platform, within its time bomb. */
    fun isLicenseActive(): Boolean {
        val license = License.cachedState ?: return false
        val timeBomb = license.timeBombInfo ?: return license.isPlatformSupported
        val now = Date()
        return license.isPlatformSupported && !now.before(timeBomb.startDate) && now.before(timeBomb.endDate)
    }

    /** Whether the video editor may run. */
    fun checkLicense(): Boolean = isLicenseActive()

    /** The analytics targets of the two editors. */
    class Settings(val videoTarget: String, val photoTarget: String)

    fun settings(): Settings = Settings("video_editor", "photo_editor")

    /** Hands analytics events on to the SDK's log. */
    class Sender {
        fun send(event: String, values: String, target: String) {
            SdkLog.log("Analytics", "$target: $event $values")
        }
    }

    val sender = Sender()
}

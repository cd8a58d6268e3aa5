package app.license

import app.util4.Logger2

/**
 * The SDK's licence as its screens check it. The licence is read from a token only once the token
 * is verified, and this program holds no means to verify one: until then the SDK runs unlicensed,
 * [checkLicense] refuses and [license] grants no feature.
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
    fun license(): License = unlicensed

    /** Whether a verified licence is in force. */
    fun isLicenseActive(): Boolean = false

    /** Whether the video editor may run. */
    fun checkLicense(): Boolean = isLicenseActive()

    /** The analytics targets of the two editors. */
    class Settings(val videoTarget: String, val photoTarget: String)

    fun settings(): Settings = Settings("video_editor", "photo_editor")

    /** Hands analytics events on to the SDK's log. */
    class Sender {
        fun send(event: String, values: String, target: String) {
            Logger2.log("Analytics", "$target: $event $values")
        }
    }

    val sender = Sender()
}

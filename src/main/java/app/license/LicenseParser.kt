/*
 * Turns a licence token's JSON text into a License value, setting each feature flag from the keys
 * present. parse reads the top-level keys first (stats, enterprise, faces, platforms, time bomb),
 * then one of three VE forms (a veSdk object, a veSdk of "*", or a veApi object), then the
 * photo-editor block. Face AR is worked out last, because the photo-editor step can change its
 * inputs. Most absent keys fall back to false, empty or null, but some wrongly typed values make
 * parse throw JSONException.
 */
package app.license

import org.json.JSONException
import org.json.JSONObject
import util.getBooleanOrNull
import util.getJsonObjectOrNull
import java.util.Calendar

/**
 * Holds no instance state; all parsing lives in the companion.
 */
abstract class LicenseParser {
    companion object {
        // Effect ids enabled when veSdk is "*"
        @JvmField
        val defaultEffectIds = listOf(
            101L,
            102L,
            103L,
            104L,
            105L,
            107L,
            108L,
            109L,
            110L,
            111L,
            112L,
            113L,
            114L,
            115L,
            116L,
            117L,
            120L,
            121L,
            122L,
            123L,
            124L,
            125L,
            126L,
            127L,
            128L,
            129L,
            130L,
            131L,
            132L,
            133L,
            134L,
            135L,
            136L,
            137L,
            138L,
            139L,
            140L,
            141L,
            142L,
            143L,
            144L,
            145L,
            146L,
            147L,
            148L,
            149L,
            201L,
            202L,
            301L,
            302L,
            303L,
            304L,
            305L,
            306L,
            307L
        )

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(rawTokenJson: String): License {
            val json = JSONObject(rawTokenJson)

            val collectStats = json.optBoolean("stats", false)
            val enterprise = json.optBoolean("enterprise", false)
            // This is a var because a peSdk of "*" later sets it to true.
            var features = json.has("features")

            // A missing key, or a value that opt does not hand back as an Int (such as the string
            // "2"), leaves the one-face default.
            val maxFaces = json.opt("max_faces") as? Int ?: 1
            val arCloudUrl = json.opt("ar_cloud_url") as? String

            // Only an "Android" entry, in any letter case, grants the platform; an empty platforms
            // array yields false, and a platforms value that is not an array throws.
            val isPlatformSupported = if (json.has("platforms")) {
                val platforms = json.getJSONArray("platforms")
                (0 until platforms.length()).any {
                    platforms.optString(it).equals("Android", ignoreCase = true)
                }
            } else {
                true  // All platforms are supported if a key is missing
            }

            val timeBombObj = json.optJSONObject("time_bomb")
            val timeBombInfo = if (timeBombObj != null) {
                val calendar = Calendar.getInstance()
                // clear drops the time of day, so each date lands at midnight in the default time
                // zone; set takes a zero-based month, hence the minus one, so a mon_begin of 3
                // gives March.
                calendar.clear()

                calendar.set(timeBombObj.getInt("year_begin"),
                    timeBombObj.getInt("mon_begin") - 1,
                    timeBombObj.getInt("day_begin"))
                val startDate = calendar.time

                // The same calendar is reused for the end date; calendar.time has already returned
                // a separate Date for the start, so resetting the fields here does not change
                // startDate.
                calendar.set(timeBombObj.getInt("year_end"),
                    timeBombObj.getInt("mon_end") - 1,
                    timeBombObj.getInt("day_end"))
                val endDate = calendar.time

                TimeBombInfo(startDate, endDate)
            } else {
                null
            }

            // The presence of the key alone enables Zalvaza; its value is not read.
            val isZalvaZaLicenseAvailable = json.has("zalvaza")

            var supportsPip = false
            var supportsFHD = false
            var supportsBgSeparation = false
            var supportsVESdk = false
            var supportsPlaybackApi = false
            var supportsExportApi = false
            var supportsClosedCaptions = false
            var supportsAutoCut = false
            var supportsFeedFM = false
            var supportsTemplates = false
            var supportsWeatherman = false
            var supportsDrawing = false
            var collectVEAnalytics = false
            var isPeFaceArAvailable = false
            var veSdkPostProcEffects: List<Long> = emptyList()


            // Exactly one VE form applies. A veSdk object turns on the SDK, playback and export,
            // and reads its other flags itself; failing that, a veSdk of "*" turns on everything;
            // failing both, a veApi object may grant only playback, export, FHD and effects.
            val veSdk = json.getJsonObjectOrNull("veSdk")
            if (veSdk != null) {
                supportsVESdk = true
                supportsPlaybackApi = true
                supportsExportApi = true
                collectVEAnalytics = veSdk.optBoolean("collectAnalytics", false)
                supportsPip = veSdk.optBoolean("supportsPiP", false)
                supportsFHD = veSdk.optBoolean("supportsFHD", false)
                supportsBgSeparation = veSdk.optBoolean("supportsBgSeparation", false)
                veSdk.optJSONArray("ppEffects")?.let {
                    // Ids are read with getLong in listed order; any duplicates fold away later
                    // when the list becomes a set.
                    veSdkPostProcEffects = (0 until it.length()).map { idx -> it.getLong(idx) }
                }
                supportsClosedCaptions = veSdk.optBoolean("supportClosedCaptions", false)
                supportsAutoCut = veSdk.optBoolean("supportAutoCut", false)
                supportsFeedFM = veSdk.optBoolean("supportsFeedFM", false)
                supportsTemplates = veSdk.optBoolean("supportTemplates", false)
                supportsWeatherman = veSdk.optBoolean("supportsWeatherman", false)
                supportsDrawing = veSdk.optBoolean("supportsDrawing", false)
            } else if (json.optString("veSdk") == "*") {
                supportsFHD = true
                supportsVESdk = true
                supportsPlaybackApi = true
                supportsExportApi = true
                supportsPip = true
                supportsBgSeparation = true
                supportsClosedCaptions = true
                supportsAutoCut = true
                supportsFeedFM = true
                supportsTemplates = true
                supportsWeatherman = true
                supportsDrawing = true
                collectVEAnalytics = true
                veSdkPostProcEffects = defaultEffectIds
            } else {
                val veApi = json.getJsonObjectOrNull("veApi")
                if (veApi != null) {
                    supportsVESdk = false
                    // Each API is enabled only when its sub-object exists and its isEnabled is
                    // true; a sub-object without isEnabled makes getBoolean throw JSONException.
                    supportsPlaybackApi = veApi
                        .getJsonObjectOrNull("playbackApi")?.getBoolean("isEnabled") ?: false
                    supportsExportApi = veApi
                        .getJsonObjectOrNull("exportApi")?.getBoolean("isEnabled") ?: false
                    supportsFHD = veApi.optBoolean("supportsFHD", false)
                    veApi.optJSONArray("ppEffects")?.let {
                        veSdkPostProcEffects = (0 until it.length()).map { idx -> it.getLong(idx) }
                    }
                }
            }

            var supportsPe = false
            // A peSdk of "*" also counts as having features and leaves isPeFaceArAvailable false,
            // so it grants face AR outright.
            if (json.optString("peSdk") == "*") {
                supportsPe = true
                features = true
            } else {
                val peSdk = json.getJsonObjectOrNull("peSdk")
                if (peSdk != null) {
                    supportsPe = true
                    isPeFaceArAvailable =
                        peSdk.getBooleanOrNull("faceARAvailableOnlyForPhotoEditor") ?: false
                }
            }

            // This must follow the photo-editor block. For example, with features present and
            // faceARAvailableOnlyForPhotoEditor true, (true && false) || enterprise grants face AR
            // only when enterprise is true.
            val supportsFaceAr = (features && !isPeFaceArAvailable) || enterprise


            // The arguments are positional and must follow License's constructor order; for
            // instance, isZalvaZaLicenseAvailable fills supportsZalvaza and isPeFaceArAvailable
            // fills faceARonlyForPhotoEditor.
            return License(
                collectStats,
                collectVEAnalytics,
                timeBombInfo,
                supportsFaceAr,
                maxFaces,
                veSdkPostProcEffects.toSet(),
                arCloudUrl,
                supportsPip,
                isPlatformSupported,
                supportsFHD,
                supportsBgSeparation,
                supportsVESdk,
                supportsPlaybackApi,
                supportsExportApi,
                supportsClosedCaptions,
                supportsAutoCut,
                isZalvaZaLicenseAvailable,
                supportsPe,
                isPeFaceArAvailable,
                supportsFeedFM,
                supportsTemplates,
                supportsWeatherman,
                supportsDrawing
            )
        }
    }
}

package app.license

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LicenseTest {

    @Test
    fun theSdkRunsUnlicensedAndEveryGateRefuses() {
        assertFalse(Platform.checkLicense())
        assertFalse(Platform.isLicenseActive())
        val license = Platform.license()
        assertFalse(license.supportsVeSdk || license.supportsPhotoEditor || license.supportsExportApi)
        assertTrue(license.postProcessingEffects.isEmpty())
    }

    @Test
    fun aVerifiedLicenceGrantsOnlyOnItsPlatformAndWithinItsTimeBomb() {
        try {
            License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["Android"]}""")
            assertTrue(Platform.checkLicense() && Platform.license().supportsVeSdk)
            License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["iOS"]}""")
            assertFalse(Platform.checkLicense() || Platform.license().supportsVeSdk)
            License.cachedState = LicenseParser.parse(
                """{"veSdk":"*","time_bomb":{"year_begin":2020,"mon_begin":1,"day_begin":1,"year_end":2021,"mon_end":1,"day_end":1}}"""
            )
            assertFalse(Platform.checkLicense() || Platform.license().supportsVeSdk)
        } finally {
            License.cachedState = null
        }
    }

    @Test
    fun wildcardVideoSdkGrantsItsFeaturesAndTheDefaultEffects() {
        val license = LicenseParser.parse(
            """{"veSdk":"*","platforms":["iOS"],"max_faces":2.5,
               "time_bomb":{"year_begin":2026,"mon_begin":3,"day_begin":1,"year_end":2026,"mon_end":4,"day_end":1}}"""
        )
        assertTrue(license.supportsVeSdk && license.supportsPip && license.supportsFHD && license.collectVEAnalytics)
        assertEquals(LicenseParser.defaultEffectIds.toSet(), license.postProcessingEffects)
        // Without "Android" in the platform list the platform is not supported; a fractional
        // max_faces falls back to 1; face AR needs "features"; the photo editor needs "peSdk".
        assertFalse(license.isPlatformSupported)
        assertEquals(1, license.maxFaces)
        assertFalse(license.supportsFaceAR || license.supportsPhotoEditor)
        val start = Calendar.getInstance().apply { time = license.timeBombInfo!!.startDate }
        assertEquals(Calendar.MARCH, start.get(Calendar.MONTH))
    }

    @Test
    fun videoApiGrantsOnlyItsTwoApisAndPhotoWildcardTurnsOnFaceAr() {
        val license = LicenseParser.parse(
            """{"veApi":{"playbackApi":{"isEnabled":true},"exportApi":{"isEnabled":false},"ppEffects":[101,101,202]},
               "peSdk":"*"}"""
        )
        assertTrue(license.supportsPlaybackApi)
        assertFalse(license.supportsExportApi || license.supportsVeSdk || license.supportsPip)
        assertEquals(setOf(101L, 202L), license.postProcessingEffects)
        assertTrue(license.supportsPhotoEditor && license.supportsFaceAR && license.isPlatformSupported)
    }

    @Test(expected = JSONException::class)
    fun anApiObjectWithoutItsFlagIsRejected() {
        LicenseParser.parse("""{"veApi":{"playbackApi":{}}}""")
    }
}

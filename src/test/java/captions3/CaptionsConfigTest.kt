package captions3

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptionsConfigTest {

    @Test
    fun configSurvivesParcel() {
        val config = CaptionsConfig("key", "https://upload.local/", "https://transcribe.local/", true)
        val parcel = Parcel.obtain()
        config.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        assertEquals(config, CaptionsConfig.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}

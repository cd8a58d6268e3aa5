package app.media3

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdvancedAudioVolumeParamsTest {

    @Test
    fun volumesSurviveTheParcelInTheirWriteOrder() {
        val params = AdvancedAudioVolumeParams(80, 35, originalAvailable = true, additionalAvailable = false)
        val parcel = Parcel.obtain()
        params.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        assertEquals(params, AdvancedAudioVolumeParams.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}

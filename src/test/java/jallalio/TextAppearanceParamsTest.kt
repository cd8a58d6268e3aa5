package jallalio

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextAppearanceParamsTest {

    @Test
    fun textLookSurvivesAParcel() {
        val params = TextAppearanceParams(
            "Hello", null, 2, 36f, intArrayOf(1, 4), 11, 12, 3, true, "sans", false, 304L
        )
        val parcel = Parcel.obtain()
        params.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        assertEquals(params, TextAppearanceParams.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}

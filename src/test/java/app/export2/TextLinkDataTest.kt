package app.export2

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextLinkDataTest {

    @Test
    fun textLinkKeepsItsTimeRangeThroughParcel() {
        val link = TextLinkData(1_500L, 4_000L, "Shop now", "https://shop.local/item")
        val parcel = Parcel.obtain()
        link.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        val read = TextLinkData.createFromParcel(parcel)

        assertEquals(link, read)
        assertEquals(1_500L, read.startTimeMs)
        parcel.recycle()
    }
}

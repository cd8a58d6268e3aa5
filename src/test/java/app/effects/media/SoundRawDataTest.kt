package app.effects.media

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SoundRawDataTest {

    @Test
    fun resampleAveragesAbsoluteValuesInBlocksOfThePlayedWindow() {
        val data = SoundRawData(44_100, 1, List(10) { if (it % 2 == 0) -it else it })
        // Window 0..5000 of 10000 ms covers indices 0..5, in blocks of (5 - 0) / 2 = 2 samples.
        assertEquals(listOf(0.5f, 2.5f, 4.5f), data.resample(2f, 5_000, 10_000, 0))
        assertEquals(emptyList<Float>(), data.resample(2f, 0, 0, 0))
    }

    @Test
    fun samplesTravelThroughAParcelAsShorts() {
        val data = SoundRawData(8_000, 2, listOf<Number>(1.toShort(), (-2).toShort(), 70_000))
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val read = SoundRawData.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(listOf<Number>(1.toShort(), (-2).toShort(), 70_000.toShort()), read.samples)
        assertEquals(data.hashCode(), read.hashCode())
    }

    @Test
    fun aLoudLongBlockAveragesWithoutOverflow() {
        // 200000 samples of 30000 in blocks of 99999: each block's sum passes Int.MAX_VALUE.
        val data = SoundRawData(44_100, 1, List(200_000) { 30_000 })
        assertEquals(listOf(30_000f, 30_000f, 30_000f), data.resample(2f, 10_000, 10_000, 0))
    }
}

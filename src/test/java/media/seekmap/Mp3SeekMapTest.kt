package media.seekmap

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Mp3SeekMapTest {

    @Test
    fun xingTableMapsTimeToPositionAndBack() {
        // 100 entries spread linearly over 256 steps of a 25,600-byte stream of 1 s.
        val table = LongArray(100) { it * 256L / 100 }
        val map = XingSeekMap(100L, 10, 1_000_000L, 417, 25_600L, table)

        val points = map.e(500_000L)
        assertEquals(500_000L, points.first.timeUs)
        assertEquals(12_900L, points.first.position)
        assertEquals(500_000L, map.a(12_900L))
        assertEquals(25_700L, map.c())
    }

    @Test
    fun xingWithoutTableSeeksToFirstFrameOnly() {
        val map = XingSeekMap(100L, 10, 1_000_000L, 417, -1L, null)

        assertFalse(map.d())
        assertEquals(110L, map.e(700_000L).first.position)
        assertEquals(0L, map.a(5_000L))
        assertEquals(-1L, map.c())
    }

    @Test
    fun tableSeekPointsBracketTheRequestedTime() {
        val map = TableSeekMap(longArrayOf(0L, 1_000L, 2_000L), longArrayOf(0L, 500L, 900L), 3_000L, 1_200L, 0)

        val between = map.e(1_500L)
        assertEquals(1_000L, between.first.timeUs)
        assertEquals(2_000L, between.second.timeUs)
        assertEquals(900L, between.second.position)
        assertEquals(between.first, map.e(1_000L).second)
        assertEquals(1_000L, map.a(700L))
    }
}

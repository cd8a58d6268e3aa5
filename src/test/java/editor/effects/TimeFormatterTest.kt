package editor.effects

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class TimeFormatterTest {

    @Test
    fun halfSecondRoundsUpAndHoursShowOnlyWhenPresent() {
        assertEquals("1:02:06", TimeFormatter(0).format(3_725_600, Locale.US))
        assertEquals("00:05", TimeFormatter(0).format(5_400, Locale.US))
        // a second rounded up to 60 carries into the minute
        assertEquals("01:00", TimeFormatter(0).format(59_600, Locale.US))
        assertEquals("1:00", TimeFormatter(5).format(59_600, Locale.US))
    }

    @Test
    fun roundedDecisecondsCarryIntoSecondsAndMinutes() {
        assertEquals("1:00", TimeFormatter(2).format(59_960, Locale.US))
        assertEquals("1:00.0", TimeFormatter(4).format(59_960, Locale.US))
        assertEquals("1:01.2", TimeFormatter(3).format(61_250, Locale.US))
        assertEquals("2.0s", TimeFormatter(6).format(1_960, Locale.US))
    }
}

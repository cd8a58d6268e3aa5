package app.editor2

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ResourceDurationFormatterTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun zeroPartsAreDroppedFromMinutesAndSeconds() {
        val formatter = ResourceDurationFormatter(context, 2)
        assertEquals("2 min 5 sec", formatter.format(125_000, Locale.US))
        assertEquals("2 min", formatter.format(120_000, Locale.US))
        assertEquals("0 sec", formatter.format(400, Locale.US))
    }

    @Test
    fun shortFormShowsTenths() {
        assertEquals("12.3s", ResourceDurationFormatter(context, 0).format(12_345, Locale.US))
    }
}

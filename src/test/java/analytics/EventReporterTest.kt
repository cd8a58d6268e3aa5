package analytics

import analytics.events.EffectDescriptor
import analytics3.AnalyticsEventMapper
import app.analytics.ScreenOpenEvent
import app.utils.LogConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventReporterTest {

    private val sent = ArrayList<String>()

    @After
    fun removeSink() {
        LogConfig.logger = null
    }

    @Test
    fun photoEventsGoOutWithThePlatformKeysAndNamelessOnesStayBehind() {
        LogConfig.logger = app.util4.Logger2.Sink { _, tag, message -> if (tag == "Analytics") sent.add(message) }
        val reporter = EventReporter(AnalyticsEventMapper())
        reporter.onEvent(ScreenOpenEvent("gallery", isLTR = true))
        reporter.onEvent(object : EffectDescriptor {
            override fun eventName() = ""
            override fun build() = mapOf("sdk_version" to "x")
        })
        assertEquals(1, sent.size)
        assertTrue(sent[0].startsWith("photo_editor: screen_open "))
        val values = JSONObject(sent[0].substringAfter("screen_open "))
        assertEquals("gallery", values.getString("screen"))
        assertEquals("1.2.15", values.getString("sdk_version"))
    }
}

/*
 * Sends editor analytics events, choosing video or photo handling by kind, which only the
 * secondary constructors set: an EventConverter gives 0 and an AnalyticsEventMapper gives 1. Each
 * event is named by eventName(). An empty name is only logged as a warning. Otherwise the
 * converter's map is turned into a JSON string and passed to Platform.sender with the matching
 * target from Platform.settings().
 */
package analytics

import android.util.Log
import analytics.events.EffectDescriptor
import analytics.events.EventConverter
import analytics.events.EventReporter as Reporter
import analytics3.AnalyticsEventMapper
import app.license.Platform
import app.util4.SdkLog
import app.utils.LogConfig
import org.json.JSONObject

/**
 * The private primary constructor keeps kind and converter paired, which is what lets the kind 1
 * branch cast converter to AnalyticsEventMapper.
 */
class EventReporter private constructor(val kind: Int, val converter: EventConverter) : Reporter {

    override fun onEvent(event: EffectDescriptor) {
        when (kind) {
            0 -> {
                val eventId = event.eventName()

                // An event with an empty name is never sent; it is only logged.
                if (eventId.isEmpty()) {
                    val message = "Cannot report event = $eventId"
                    Log.w("VideoEditorReporter", message, null)
                    // SdkLog receives the message only while LogConfig.writer is set.
                    if (LogConfig.writer != null) SdkLog.log("VideoEditorReporter", message)
                } else {
                    // This branch serializes before logging so the message can include the values;
                    // the photo branch logs only the event and serializes afterwards.
                    val eventValues = JSONObject(converter.map(event)).toString()
                    val message = "Report event = $event, value = $eventValues"
                    Log.d("VideoEditorReporter", message)
                    if (LogConfig.writer != null) SdkLog.log("VideoEditorReporter", message)
                    Platform.sender.send(eventId, eventValues, Platform.settings().videoTarget)
                }
            }

            else -> {
                val eventId = event.eventName()

                if (eventId.isEmpty()) {
                    val message = "Cannot report event = $eventId"
                    Log.w("PhotoEditorReporter", message, null)
                    if (LogConfig.writer != null) SdkLog.log("PhotoEditorReporter", message)
                } else {
                    val message = "Report event = $event"
                    Log.d("PhotoEditorReporter", message)
                    if (LogConfig.writer != null) SdkLog.log("PhotoEditorReporter", message)
                    // The cast holds because only the AnalyticsEventMapper constructor produces
                    // kind 1.
                    val params = JSONObject((converter as AnalyticsEventMapper).map(event)).toString()
                    // The photo target from settings is used here, where the video branch uses
                    // videoTarget.
                    Platform.sender.send(eventId, params, Platform.settings().photoTarget)
                }
            }
        }
    }

    constructor(analyticConverter: EventConverter) : this(0, analyticConverter)
    constructor(analyticConverter: AnalyticsEventMapper) : this(1, analyticConverter)
}

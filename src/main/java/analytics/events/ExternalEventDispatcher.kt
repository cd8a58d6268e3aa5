package analytics.events

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import com.google.android.gms.internal.auth.i_2
import org.json.JSONObject

class ExternalEventDispatcher {

    /**
     * Wraps the builder's name and payload into one message. For example, "open" with effect
     * "blur" on screen "home" gives {"name":"open","data":{"name":"blur","screen":"home"}}.
     */
    fun dispatchEvent(eventBuilder: i_2) {
        val eventMessage = JSONObject().apply {
            put("name", eventBuilder.l())
            put("data", eventBuilder.a())
        }.toString()

        val dispatching = "Dispatch external event = $eventMessage"
        Log.d("ExternalSdkAnalytics", dispatching)
        // SdkLog is called only once LogConfig has an instance; Log.d is always called.
        if (LogConfig.instance != null) {
            SdkLog.log("ExternalSdkAnalytics", dispatching)
        }

        val eventLog = "onEventReceived = $eventMessage"
        Log.d("ExternalSdkAnalytics", eventLog)
        if (LogConfig.instance != null) {
            SdkLog.log("ExternalSdkAnalytics", eventLog)
        }
    }

    /** Sends [event] on to the host, as [dispatchEvent] does (the export's start). */
    fun track(event: i_2) = dispatchEvent(event)

    /** The editor was opened for the session being made. */
    fun onEditorStarted() = dispatchEvent(EffectScreenEvent("open", "", "editor"))
}

package calranix

import analytics.EventReporter
import analytics3.AnalyticsEventMapper
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import analytics.events.EventHub
import app.utils.LogConfig
import app.util4.Logger2

class CalraNixViewModel(app: Application) : AndroidViewModel(app) {

    val reporter = EventReporter(AnalyticsEventMapper())

    override fun onCleared() {
        Log.d("CalraNix", "onCleared")
        if (LogConfig.sink != null) {
            Logger2.log("CalraNix", "onCleared")
        }
        // Undoes the addReporter in ReporterCoroutine so a cleared model's reporter stops
        // receiving events.
        EventHub.reporters.remove(reporter)
    }
}

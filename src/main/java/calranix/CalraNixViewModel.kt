package calranix

import analytics.EventReporter
import analytics3.AnalyticsEventMapper
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import analytics.events.EventHub
import app.utils.LogConfig
import app.util4.SdkLog
import kotlinx.coroutines.flow.MutableSharedFlow

class CalraNixViewModel(app: Application) : AndroidViewModel(app) {

    val reporter = EventReporter(AnalyticsEventMapper())

    /** Emits once the editor is loaded, and the activity then shows it. */
    val state = MutableSharedFlow<Unit>(replay = 1)

    /** Registers [reporter], reports the editor's start and marks the editor loaded. */
    suspend fun sendLoad() {
        ReporterCoroutine(this).run()
        state.emit(Unit)
    }

    override fun onCleared() {
        Log.d("CalraNix", "onCleared")
        if (LogConfig.sink != null) {
            SdkLog.log("CalraNix", "onCleared")
        }
        // Undoes the addReporter in ReporterCoroutine so a cleared model's reporter stops
        // receiving events.
        EventHub.reporters.remove(reporter)
    }
}

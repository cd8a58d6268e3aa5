package export

import analytics.EventReporter
import analytics.events.EventConverter
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.export.ExportDependencies
import app.hardware.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Each instance owns its own empty exportBundle and starts with liveData set to Idle.
 */
class ExportViewModel(
    val exportDataProvider: ExportDependencies,
    val exportSessionHelper: DraftFlushListener,
    val exportDir: Uri,
    val publishManager: PublishManager,
    errorParser: ExportSettings,
    val exportBundleProvider: ExportRequestFactory,
    val eventConverter: EventConverter,
) {

    var job: Job? = null

    /** The video editor's analytics reporter, over [eventConverter]: the video creation screen registers it with EventHub while the licence collects its analytics. */
    val reporter = EventReporter(eventConverter)

    /**
     * Coroutines launched from this scope run on the export dispatcher from DispatcherHolder.
     */
    internal val scope = CoroutineScope(DispatcherHolder.dispatchers.background)

    /**
     * Bundle to store additional export data.
     */
    val exportBundle: Bundle = Bundle()

    @JvmField
    val liveData = MutableLiveData<ExportResult>(Idle.instance)

    /** The export services, under the name the flow screen's cancel reads them by. */
    val exportManager: ExportDependencies get() = exportDataProvider
}

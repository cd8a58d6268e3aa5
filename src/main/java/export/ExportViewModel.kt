package export

import analytics.events.EventConverter
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.W_2
import app.export.ExportDependencies
import app.hardware.DispatcherHolder
import Hf.w0_2
import kotlinx.coroutines.CoroutineScope

/**
 * Each instance owns its own empty exportBundle and starts with liveData set to Idle.
 */
internal class ExportViewModel(
    val exportDataProvider: ExportDependencies,
    val exportSessionHelper: AudioEncoder,
    val exportDir: Uri,
    val publishManager: PublishManagerAPI,
    errorParser: AudioSender,
    private val exportBundleProvider: BundleProvider,
    val eventConverter: EventConverter,
) {

    private var job: w0_2? = null

    /**
     * Coroutines launched from this scope run on the export dispatcher from DispatcherHolder.
     */
    private val scope = CoroutineScope(DispatcherHolder.value.exportDispatcher)

    /**
     * Bundle to store additional export data.
     */
    val exportBundle: Bundle = Bundle()

    val liveData = W_2<ExportResult>(Idle)
}

package export

import android.os.Parcelable
import app.hardware.DispatcherHolder
import app.parcel.VideoInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Each createRequest call launches a separate coroutine, and the caller can cancel it through the
 * returned Job.
 */
internal class ExportStarter : BundleProvider {

    private val scope = CoroutineScope(DispatcherHolder.value.bundleDispatcher)

    override fun createRequest(
        featureParams: Parcelable?,
        videosInfo: ArrayList<VideoInfo>,
    ): Job {
        val block = ExportStartBlock(featureParams)

        // The block is passed by name because launch takes its coroutine body last.
        return scope.launch(block = block)
    }
}

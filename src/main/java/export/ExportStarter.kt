package export

import android.os.Bundle
import android.os.Parcelable
import app.hardware.DispatcherHolder
import app.parcel.VideoInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import export.ExportRequestFactory

/**
 * Each createRequest call launches a separate coroutine, and the caller awaits (or cancels) it through
 * the returned Deferred.
 */
internal class ExportStarter : ExportRequestFactory {

    private val scope = CoroutineScope(DispatcherHolder.dispatchers.background)

    override fun createRequest(
        featureParams: Parcelable?,
        videosInfo: ArrayList<VideoInfo>,
    ): Deferred<Bundle> {
        val block = ExportStartBlock(featureParams)

        // The block is passed by name because async takes its coroutine body last.
        return scope.async(block = block)
    }
}

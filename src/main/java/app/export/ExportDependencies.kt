/*
 * Bundles the services an export needs, so that CoverPictureCoroutine and ExportItemsCoroutine
 * receive them as one object. codecInfo is a new CoroutineScope on the background dispatcher,
 * created per instance. session returns the same ExportManager as exportManager.
 */
package app.export

import android.content.Context
import app.hardware.DispatcherHolder
import app.hardware.HardwareClassProvider
import app.sellafen.MaskRendererFactory
import app.parcel.FileManagerHolder
import app.track.ResolutionCalculator
import app.video.decode.VideoDecoderFactory
import export.ExportEnvironment
import kotlinx.coroutines.CoroutineScope

class ExportDependencies(
    val context: Context,
    val imageSaverHelper: FileManagerHolder,
    val durationSec: Long,
    val exportManager: ExportManager,
    val maskRendererFactory: MaskRendererFactory,
    val videoDecoderFactory: VideoDecoderFactory,
    val exportParamsProvider: ExportEnvironment,
    val mediaSizeResolver: ResolutionCalculator,
    val hardwareClassProvider: HardwareClassProvider
) {
    /**
     * Each ExportDependencies instance creates its own scope here.
     */
    val codecInfo = CoroutineScope(DispatcherHolder.dispatchers.background)

    /** The manager that hands out the running export. */
    val session: ExportManager get() = exportManager
}

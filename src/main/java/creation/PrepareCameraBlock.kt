package creation

import app.media3.TrackData
import app.welvefen.WelveFenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The video editor's preparing of a camera session: the current session is cleared, keeping the
 * audio file of the [source] track the camera was opened with, and that track becomes the camera's.
 */
internal class PrepareCameraBlock(
    completion: Continuation<Unit>?,
    private val viewModel: WelveFenViewModel,
    private val source: TrackData?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.clearCurrentSession(source)
        viewModel.cameraAudioTrackHolder.saveTrack(source)
    }
}

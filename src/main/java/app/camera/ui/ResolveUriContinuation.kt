package app.camera.ui

import app.camera.util.isVideo
import app.hardware.DispatcherHolder
import app.gallery.host.OnceValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.resolveUri(
    viewModel: CameraViewModel
) {
    // The caption URI is resolved on the shared dispatcher. Video URIs post VideoInfo, and any
    // other URI is wrapped in PrireNixState.
    val uri = withContext(DispatcherHolder.dispatchers.background) {
        viewModel.resolveCaptionUri()
    }
    viewModel.recordingDurationLive.value = OnceValue(
        if (uri.isVideo) VideoInfo else PrireNixState(uri)
    )
}

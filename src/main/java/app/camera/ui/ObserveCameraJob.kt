package app.camera.ui

import android.graphics.Bitmap
import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import app.gallery.host.OnceValue
import app.hardware.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Listens to the camera once its surface is set up. Each frame drawn while a clip records (the
 * render thread's message 3) posts how long the clip has run (ms) to recordingProgress; the frame
 * read back for a requested photo (message 5) is shown and saved as a clip (saveFrameCoroutine).
 */
internal class ObserveCameraJob(private val viewModel: CameraViewModel, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sdkManagerProvider.get().eventListener = { message ->
            if (message.what == 3 && viewModel.recordingState == RecordingInProgress && viewModel.recordingStartTime != 0L) {
                viewModel.recordingProgress.value = (SystemClock.elapsedRealtime() - viewModel.recordingStartTime).toInt()
            } else if (message.what == 5 && viewModel.captureState == CaptureState.REQUESTED) {
                val picture = message.obj as Bitmap
                viewModel.photoResult.value = OnceValue(picture)
                viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) { saveFrameCoroutine(viewModel, picture) }
            }
        }
    }
}

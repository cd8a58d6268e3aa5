package app.camera.ui

import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import app.gallery.host.OnceValue
import app.effects.media.SourceType
import app.hardware.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import session.RecordingResult

/**
 * Listens to the camera once its surface is set up. Each frame drawn while a clip records (the
 * render thread's message 3) posts how long the clip has run (ms) to recordingProgress; the frame
 * read back for a requested photo (message 5) is shown and saved as a clip (saveFrameCoroutine).
 * A finished recording (message 11) is saved in the camera session and posted as the recording
 * result; a recording that stopped (message 14, arg1 0) or failed to start (12) leaves the
 * recorder idle again.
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
            } else if (message.what == 11) {
                saveRecording(message.obj as RecordingResult)
            } else if (message.what == 12 || message.what == 14 && message.arg1 == 0) {
                viewModel.recordingState = RecordingIdle
                if (message.what == 12) viewModel.errorEvent.value = OnceValue(message.obj as Throwable)
            }
        }
    }

    private fun saveRecording(result: RecordingResult) {
        val file = result.file ?: return
        if (result.exception != null) {
            viewModel.errorEvent.value = OnceValue(result.exception)
            return
        }
        val uri = Uri.fromFile(file)
        val isPip = viewModel.isPipMode()
        val type = if (isPip) SourceType.PIP else SourceType.CAMERA
        viewModel.cameraSessionHelper.saveRecording(uri, viewModel.orderedOverlayTags(), isPip, type, true, Uri.EMPTY)
        viewModel.recordingResult.value = OnceValue(
            CameraVideoDetails(
                result.durationMs, viewModel.requireSpeed().value, uri, type = type, pipApplied = isPip,
                additionalAudioSourceUri = Uri.EMPTY, containsAudio = !viewModel.isMicMuted(),
            )
        )
    }
}

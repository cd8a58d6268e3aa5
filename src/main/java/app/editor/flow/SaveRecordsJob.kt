package app.editor.flow

import androidx.lifecycle.LiveData
import app.media3.TrackData
import app.media7.MediaInfo
import app.welvefen.WelveFenViewModel
import com.google.android.gms.internal.measurement.z1_2
import kotlinx.coroutines.CoroutineScope

/**
 * Saves the camera's [records] as the session's video ranges, and the track they were recorded
 * to (or none), so that the trimmer and the editor open on them.
 */
class SaveRecordsJob(
    val continuation: Any?,
    val viewModel: WelveFenViewModel,
    val records: List<MediaInfo>,
    val audioTrack: LiveData<TrackData?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sessionHelper.saveEditorSession(records.map { z1_2.E(it) })
        viewModel.cameraAudioTrackHolder.saveTrack(audioTrack.value)
    }
}

/*
 * Logs the requested track and, when track data is given, builds a DispatchTask0 from the session
 * repository, track and camera records, then applies it to the current session file in one editor
 * edit wrapped in MultiActionLambda.
 */
package app.welvefen

import android.util.Log
import app.editor.session.DispatchTask0
import app.editor.session.MultiActionLambda
import app.editor.session.SessionFileEditor
import app.editor.session.SessionFileRepository
import app.media3.TrackData
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.LogConfig

suspend fun WelveFenViewModel.addCameraTrack(
  cameraRecords: List<VideoRecordRange>,
  trackData: TrackData?
) {
  val sessionManager = sessionManager
  val message = "Add camera track = $trackData"
  Log.d("SessionManager", message)
  if (LogConfig.writer != null) {
    SdkLog.log("SessionManager", message)
  }
  // A null track is only logged and no edit is made; a helper that is not a SessionFileEditor
  // makes the cast below throw.
  if (trackData != null) {
    val repository = sessionManager.editorSessionHelper as SessionFileEditor
    val editor = repository.editor
    val file = repository.getSessionFile()
    val effectsBuilder = DispatchTask0(repository, trackData, cameraRecords, 0)
    SessionFileRepository.logDebug("serializeMusicEffects with Builder")
    editor.edit(file, MultiActionLambda(effectsBuilder, editor, file, 0))
  }
}

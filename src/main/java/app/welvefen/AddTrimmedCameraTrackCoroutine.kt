/*
 * Turns camera records into music effects for one track. It walks the records in timeline order
 * and keeps only CAMERA and CAMERA_SLIDESHOW ones, joining back-to-back ones into segments. Each
 * segment is mapped to a timeline start, a source position and a duration. One effect is created
 * per segment, laid end to end, and all are submitted in a single editor edit.
 */
package app.welvefen

import android.util.Log
import app.drafts.AudioEffectInfo
import app.drafts.TrackEffectInfo
import app.editor.session.DispatchFunction0
import app.editor.session.MultiActionLambda
import app.editor.session.SessionFileEditor
import app.editor.session.SessionFileRepository
import app.effects.media.SourceType
import app.media3.TrackData
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.LogConfig

suspend fun WelveFenViewModel.addTrimmedCameraTrack(
  cameraRecords: Iterable<VideoRecordRange>,
  trackData: TrackData?
) {
  val repository = sessionManager.editorSessionHelper as SessionFileEditor
  val message = "Add trimmed camera track = $trackData"
  Log.d("SessionManager", message)
  if (LogConfig.writer != null) {
    SdkLog.log("SessionManager", message)
  }
  // A null track gives no effects, yet an edit is still submitted with the empty list.
  val effectInfos: List<TrackEffectInfo> = if (trackData == null) {
    emptyList()
  } else {
    // Adjacent camera records are merged into one segment
    val segments = ArrayList<AudioEffectInfo>()
    // Advances for every record, skipped ones too, so a non-camera record leaves a gap that stops
    // the next camera record from merging.
    var timelinePositionMs = 0L
    for (record in cameraRecords) {
      val sourceType = record.type
      if (sourceType != null && (sourceType == SourceType.CAMERA || sourceType == SourceType.CAMERA_SLIDESHOW)) {
        val last = segments.lastOrNull()
        // Example: a segment 0..3000 followed by a 2000 ms camera record at 3000 becomes 0..5000
        // with the same offset.
        if (last != null && last.playbackRange.last == timelinePositionMs) {
          val duration = record.durationMs
          segments[segments.lastIndex] =
            AudioEffectInfo(LongRange(last.playbackRange.first, last.playbackRange.last + duration), last.playbackOffset)
        } else {
          // The new offset is the previous offset plus the previous length, so source time
          // continues without the cut gap; e.g. offset 0 and range 0..3000 give 3000.
          val offsetMs = if (last != null) last.playbackOffset else 0L
          val range = LongRange(timelinePositionMs, record.durationMs + timelinePositionMs)
          val lastLength = if (last != null) last.playbackRange.last - last.playbackRange.first else 0L
          segments.add(AudioEffectInfo(range, offsetMs + lastLength))
        }
      }
      timelinePositionMs += record.durationMs
    }
    segments.map {
      TrackEffectInfo(trackData, it.playbackRange.first, trackData.fromMs + it.playbackOffset, it.playbackRange.last - it.playbackRange.first)
    }
  }
  // Each effect is placed at the summed durations of the effects created before it.
  var effectPositionMs = 0L
  val effects = effectInfos.map { info ->
    val effect = repository.createMusicEffect(
      info.trackData,
      info.startOffsetMs,
      info.startOffsetMsOnSource,
      info.durationMs,
      effectPositionMs
    )
    effectPositionMs += effect.effectDurationMs
    effect
  }
    val editor = repository.editor
  val file = repository.getSessionFile()
  val effectsBuilder = DispatchFunction0(0, effects)
  SessionFileRepository.logDebug("serializeMusicEffects with Builder")
  editor.edit(file, MultiActionLambda(effectsBuilder, editor, file, 0))
}

/*
 * Rebuilds the screens of the last saved session and posts them, with the force flag and entry
 * point, as RestoreSessionArgs on loadingState. It first settles the entry point and stores it as
 * the manager's processingEntryPoint, which the later steps read. Then it pops saved sessions
 * until none remain and maps each by its type to an editor, camera, trimmer or AI clipping
 * fragment, or to null. Non-null fragments go onto a stack. The camera and trimmer branches check
 * whether that stack is still empty, so the sessions popped earlier decide whether later ones are
 * restored.
 */
package app.welvefen

import android.util.Log
import app.base.StartType
import app.camera.ui.CameraFragment
import app.camera.ui.PickerFactory
import android.content.Context
import app.track.VideoRecordRange
import app.drafts.RestoreSessionArgs
import app.drafts.SessionManager
import app.camera.session.CameraSessionStore
import app.editor.session.SessionFileEditor
import app.editor3.EditorFragment
import app.gallery.host.BaseFragment
import app.gallery.host.OnceValue
import app.session.SessionType
import app.track.EntryPoint
import app.track.VideoRangeList
import app.trimmer.VideoTrimmerFragment
import app.util4.SdkLog
import app.utils.LogConfig
import app.videoeditor.EditorV2Fragment
import com.bumptech.glide.d_2
import com.google.android.gms.internal.auth.i_2
import com.google.android.gms.internal.measurement.E1_2
import com.google.android.gms.internal.measurement.x1_2
import editor.effects.EditorArgs
import editor.effects.EditorArgsV2
import ui.prirenix.PrireNixFragment
import java.util.Stack

internal class RestoreSessionJob(
  private val controller: WelveFenViewModel,
  private val force: Boolean,
  private val maskRecording: Boolean
) {

  // The names this job reads the session manager's parts under: the drafts, the saved camera
  // sessions and the conversion of a session's records into video ranges.
  private val SessionManager.draftsProvider get() = controller.draftManager
  private val SessionManager.sessionStorage get() = draftsProvider.cameraSessionHelper.value as CameraSessionStore
  private val session.effects.EditorSessionProvider.fileEditor get() = sessionHelper
  /**
   * Records that are not MediaInfo are dropped before conversion, so a session may give fewer
   * ranges than records.
   */
  private fun SessionManager.convertSessions(records: List<Any>) = processCameraDraft(records.filterIsInstance<app.media7.MediaInfo>())
  // The trimmer's aspect session starts again from the session file.
  private fun session.effects.AspectSessionProvider.reset() = initAspects()
  private fun app.editor.session.SerializableVideoPlaylist.videoRanges() = toMediaSources()

  fun run() {
    val extras = controller.sessionExtras
    val sessionManager = controller.sessionManager
    val editorProvider = sessionManager.editorSessionProvider
    val draftsManager = sessionManager.draftsProvider
    val sessionHelper = sessionManager.editorSessionHelper as SessionFileEditor
    var entryPoint = sessionHelper.getEntryPoint()
    // A DEFAULT entry point is written back to the session helper, and the draft is synced from
    // the session before the entry point is used.
    if (entryPoint == EntryPoint.DEFAULT) {
      val message = "Serialize entry point = " + entryPoint
      Log.d("SessionManager", message)
      if (LogConfig.logger != null) {
        SdkLog.log("SessionManager", message)
      }
      entryPoint = EntryPoint.DEFAULT
      sessionHelper.setEntryPoint(entryPoint)
      editorProvider.syncDraftFromSession()
    }
    // The entry point is stored on the manager, and both the session loop and the final args read
    // it back from there.
    sessionManager.processingEntryPoint = entryPoint
    val supportsV2 = E1_2.W(extras)
    val message: String = "loadLastSession force = " + this.force + ", supportsV2 = " + supportsV2
    Log.d("SessionManager", message)
    if (LogConfig.logger != null) {
      SdkLog.log("SessionManager", message)
    }

    val sessions = sessionManager.sessionStorage.getLastSession(supportsV2)
    val entryPoint2 = sessionManager.processingEntryPoint
    val fragments = Stack<BaseFragment>()
    // Each saved session is visited once, in the order pop returns them, until the store's stack
    // is empty.
    while (sessions.isNotEmpty()) {
      val session = sessions.pop()
      val type = session.type
      val musicTrack = session.musicTrack
      val videoRecordRanges = session.videoRecords
      val fragment: BaseFragment? = when (type) {
        SessionType.EDITOR -> {
          val videoRanges = sessionManager.convertSessions(videoRecordRanges)
          val isDrafts = i_2.o(entryPoint2)
          val isV2Supported = E1_2.W(extras)
          val message2: String =
            "restoreEditorSession: isDrafts = " + isDrafts + ", supportsEditorV2 = " + isV2Supported + ", count ranges = " + videoRanges.size
          Log.d("SessionManager", message2)
          if (LogConfig.logger != null) {
            SdkLog.log("SessionManager", message2)
          }
          // An editor session without ranges gives no fragment at all, whether or not Editor V2 is
          // supported.
          if (videoRanges.isNotEmpty()) {
            editorProvider.syncDraftFromSession()
            if (isDrafts) {
              val currentDraft = draftsManager.currentDraftFlow.value
              val parent = currentDraft.parent
              // With a parent draft, d_2.E is called with the parent before the editor effects are
              // read into the draft cache, and then again with the current draft. This order of
              // the three steps is kept.
              if (parent != null) {
                d_2.E(draftsManager, parent, false, extras, 6)
                editorProvider.draftCache.editorEffects =
                  (editorProvider.fileEditor as SessionFileEditor).deserializeEditorEffects()
                d_2.E(draftsManager, currentDraft, false, extras, 6)
              }
            }
            // Without V2 support the classic EditorFragment gets the ranges under
            // "EXTRA_EDITOR_ARGS", along with hasAudio and the mask flag.
            if (!isV2Supported) {
              val videoRecords = VideoRangeList(videoRanges)
              val hasAudio = x1_2.t(videoRecords)
              val editorArgs = EditorArgs(videoRecords, true, hasAudio, maskRecording)
              EditorFragment().apply { arguments = LogConfig.bundleOf("EXTRA_EDITOR_ARGS" to editorArgs) }
            } else {
              val editorSessionV2 = sessionHelper.deserializeEditorSessionV2()
              // A V2 session that cannot be deserialized gives no fragment.
              if (editorSessionV2 != null) {
                val videoRanges2 = editorSessionV2.playlist.videoRanges()
                var missingSources = false

                // Editor V2 can only be restored when every source of the playlist is usable
                for (range in videoRanges2) {
                  if (!ClipSoundRouter.isValidRange(range, controller.context)) {
                    Log.e("SessionManager", "Cannot restore Editor V2: video sources are missing or broken!", null)
                    if (LogConfig.logger != null) {
                      SdkLog.log("SessionManager", "Cannot restore Editor V2: video sources are missing or broken!")
                    }
                    missingSources = true
                    // The check stops at the first source that cannot be opened; a single broken
                    // clip drops the whole V2 editor.
                    break
                  }
                }
                if (missingSources) {
                  null
                } else {
                  // Undo and redo history is cleared only when a V2 editor fragment is actually
                  // built.
                  controller.undoRedoManager.clear()
                  val editorArgsV2 = EditorArgsV2(editorSessionV2, maskRecording)
                  app.videoeditor.EditorFactory.newFragment(editorArgsV2)
                }
              } else {
                null
              }
            }
          } else {
            null
          }
        }
        SessionType.CAMERA -> {
          val isEmpty = videoRecordRanges.isEmpty()
          val isEmpty2 = fragments.isEmpty()
          val isV2Supported2 = E1_2.W(extras)
          // The camera session is skipped when i_2.o(entryPoint2) is true. It is also skipped when
          // it has no records and either no fragment is stacked yet or the entry point is not
          // CAMERA. For example, with no records, entry point CAMERA and an editor fragment
          // already stacked, the camera is restored.
          if (i_2.o(entryPoint2) || isEmpty && (isEmpty2 || entryPoint2 != EntryPoint.CAMERA)) {
            Log.d("SessionManager", "Cannot restore camera session: empty")
            if (LogConfig.logger != null) {
              SdkLog.log("SessionManager", "Cannot restore camera session: empty")
            }
            null
          } else {
            Log.d("SessionManager", "Restore camera session")
            if (LogConfig.logger != null) {
              SdkLog.log("SessionManager", "Restore camera session")
            }
            val args = LogConfig.bundleOf(
              "ENABLE_RECORDING_WITHOUT_MASK" to maskRecording,
              "EXTRA_USE_EDITOR_V2" to isV2Supported2
            )
            // The restored picker receives the session's music track, and both flags travel in its
            // argument bundle.
            PickerFactory.newInstance(musicTrack, null, StartType.RESTORED_SESSION, args)
          }
        }
        SessionType.TRIMMER -> {
          val videoRanges3 = sessionManager.convertSessions(videoRecordRanges)
          val isEmpty3 = fragments.isEmpty()
          val isDrafts2 = i_2.o(entryPoint2)
          // The trimmer needs ranges, and either it is the first fragment or isDrafts2 is false.
          // With an editor already stacked and isDrafts2 true, the trimmer is skipped.
          if (videoRanges3.isNotEmpty() && (isEmpty3 || !isDrafts2)) {
            val message3: String =
              "Restore trimmer session: isDrafts = " + isDrafts2 + ""
            Log.d("SessionManager", message3)
            if (LogConfig.logger != null) {
              SdkLog.log("SessionManager", message3)
            }
            val videoTrimmerSessionProvider = sessionManager.videoTrimmerSessionProvider
            // The aspect session is reset before the trimmer arguments are built from the ranges.
            videoTrimmerSessionProvider.reset()
            val videoRecords2 = VideoRangeList(videoRanges3)
            io.sentry.hints.i_2.createEditorArguments(
              videoRecords2,
              musicTrack,
              true,
              null,
              maskRecording
            )
          } else {
            Log.d("SessionManager", "Cannot restore trimmer session")
            if (LogConfig.logger != null) {
              SdkLog.log("SessionManager", "Cannot restore trimmer session")
            }
            null
          }
        }
        SessionType.AI_CLIPPING -> {
          val videoRanges4 = sessionManager.convertSessions(videoRecordRanges)
          // AI clipping is always restored, even when conversion gave no ranges.
          ui.prirenix.PrireNixFragmentFactory.newInstance(VideoRangeList(videoRanges4), false)
        }
      }
      // Null results are left off the stack, so the posted stack holds only the screens that could
      // be restored.
      if (fragment != null) {
        fragments.push(fragment)
      }
    }
    val entryPoint3 = sessionManager.processingEntryPoint
    val restoreArgs = RestoreSessionArgs(fragments, force, entryPoint3)
    controller.loadingState.postValue(OnceValue(restoreArgs))
  }
}

/** Whether a restored clip's source can still be opened for reading. */
private object ClipSoundRouter {
  /**
   * Opens the source read-only and closes it at once. The result is true only when a descriptor
   * comes back, and any exception while opening counts as false.
   */
  fun isValidRange(range: VideoRecordRange, context: Context): Boolean =
    runCatching { context.contentResolver.openFileDescriptor(range.sourceUri, "r")?.use { true } ?: false }
      .getOrDefault(false)
}

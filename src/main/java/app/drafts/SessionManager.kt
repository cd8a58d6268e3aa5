/*
 * Tracks the entry point of the session being processed and passes it to the editor session helper
 * before the editor draft is synced from the session. It also turns a list of camera media items
 * into record ranges, keeping only items whose files exist. processingEntryPoint stays
 * EntryPoint.DEFAULT until processCurrentSession is first called.
 */
package app.drafts

import android.content.Context
import android.util.Log
import app.camera.session.CameraSessionStore
import app.camera.snapshot.CameraSessionSnapshotProvider
import app.editor.session.SessionHelper
import app.editor.session.SessionHelperImpl
import app.util4.SdkLog
import app.media7.MediaInfo as MediaData
import app.mediafiles.fileExists
import app.track.EntryPoint
import app.track.VideoRecordRange
import app.utils.LogConfig
import com.google.android.gms.internal.measurement.z1_2
import editor.effects.UndoRedoManager
import session.effects.AspectSessionProvider
import session.effects.EditorSessionProvider

/**
 * Holds the session providers of the editor and the entry point of the current session.
 */
class SessionManager(
    private val cameraSessionHelper: CameraSessionStore,
    val editorSessionProvider: EditorSessionProvider,
    val videoTrimmerSessionProvider: AspectSessionProvider,
    cameraSessionProvider: CameraSessionSnapshotProvider,
    val editorSessionHelper: SessionHelper,
    private val context: Context,
    private val draftManager: DraftsManager,
    private val undoRedoManager: UndoRedoManager
) {

    var processingEntryPoint: EntryPoint = EntryPoint.DEFAULT

    fun processCameraDraft(cameraDraftState: List<MediaData>): ArrayList<VideoRecordRange> {
        val cameraDraft = ArrayList<VideoRecordRange>()
        cameraDraftState.forEach { data ->

            // Only items whose file exists are converted.
            val processedData = if(data.fileExists(context)) {
                z1_2.E(data)
            } else {
                null
            }

            // A null, whether from a missing file or from the conversion, is skipped, so the
            // result keeps input order with those items left out.
            if(processedData != null) {
                cameraDraft.add(processedData)
            }
        }
        return cameraDraft
    }

    fun processCurrentSession(entryPoint: EntryPoint) {
        val saveMessage = "Save entry point = $entryPoint"
        Log.d("SessionManager", saveMessage)
        // SdkLog gets the message as well only when LogConfig.current is set.
        if (LogConfig.current != null) {
            SdkLog.log("SessionManager", saveMessage)
        }
        // The field is updated before the helper and the draft sync run, so it already holds the
        // new entry point even if either of them throws.
        processingEntryPoint = entryPoint
        val serializeMessage = "Serialize entry point = $entryPoint"
        Log.d("SessionManager", serializeMessage)
        if (LogConfig.current != null) {
            SdkLog.log("SessionManager", serializeMessage)
        }
        (editorSessionHelper as SessionHelperImpl).setEntryPoint(entryPoint)
        // Runs after the entry point is set on the helper; the cast above throws
        // ClassCastException if a different SessionHelper implementation was injected.
        editorSessionProvider.syncDraftFromSession()
    }
}

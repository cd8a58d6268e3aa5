/*
 * Builds sessions that can be restored from disk. The camera session comes from the mp4 files in
 * the draft's camera directory, matched against recording metadata stored in the session JSON.
 * getCameraSession orders those files by the date parsed from their URIs and attaches each file's
 * saved metadata. getLastSession always puts that camera session at the bottom of a stack, then
 * pushes either one AI clipping session or an optional trimmer and editor session. saveRecording
 * and setMaxCameraVideoDuration write entries into the file reached through sessionSerializer's
 * editorSessionHelper, and every built session carries the track loaded from audioTrackHolder.
 */
package app.camera.session

import app.drafts.DraftsManager
import app.editor.session.EditorSessionHolder
import app.editor.session.SessionFileRepository
import app.editor.session.SessionFileEditor
import app.editor.session.SessionHelper
import app.editor.session.SessionJsonWriteAction
import app.hardware.HardwareClassSource
import app.track.ResolutionCalculator
import app.track.VideoRecordRange
import app.camera.ui.CameraVideoDetails
import app.media3.TrackSessionStore
import app.effects.media.ExportConfig
import app.effects.media.SerializableCameraRecording
import app.effects.media.SourceType
import app.media7.MediaDurationReader
import app.media7.MediaFileNameHelper
import app.session.Session
import app.session.SessionType
import app.support.JsonFiles
import app.util4.SdkLog
import app.utils.AppUtils
import app.utils.LogConfig
import com.google.android.gms.internal.measurement.x1_2
import android.content.Context
import android.net.Uri
import android.util.Log
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Stack

class CameraSessionStore(
    val draftManager: DraftsManager,
    val mediaFileNameHelper: MediaFileNameHelper,
    val lastSessionProvider: SessionHelper,
    val audioTrackHolder: TrackSessionStore,
    val mediaSizeResolver: ResolutionCalculator,
    val mediaResolutionProvider: HardwareClassSource,
    val sessionSerializer: EditorSessionHolder,
    val context: Context,
    val videoDurationExtractor: MediaDurationReader,
    val aspectRatioProvider: ExportConfig
) {

    /**
     * Returns the current draft's camera directory, creating it and its parents on first use. The
     * mkdirs result is not checked, so a failed creation surfaces later as listFiles returning
     * null, which getCameraSession treats as no files.
     */
    fun getOutputDirectory(): File {
        return draftManager.getSession().cameraDir.apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /** The recordings of the camera session as it stands (getCameraSession). */
    fun currentResources(): Session = getCameraSession()

    /**
     * Builds the CAMERA session from the files on disk. Stored metadata only decorates files, so a
     * file with no matching JSON entry still appears with defaults, and an entry whose file is
     * gone is dropped.
     */
    fun getCameraSession(): Session {
        val sessionFile = lastSessionProvider.getSessionFile()
        // These recordings were written by saveRecording, and each is keyed by the last path
        // segment of its file.
        val camSession = AppUtils.parseRecordings(JsonFiles.readJsonObject(sessionFile))
        // The suffix check is "mp4" with no dot. A null listFiles result, from a missing or
        // unreadable directory, becomes an empty array.
        val files = getOutputDirectory().listFiles()
            ?.filter { it.path.endsWith("mp4") }
            ?.toTypedArray() ?: emptyArray()
        // Sorted by name, then by the date in the name; the sort is stable, so files of the same
        // date keep their name order.
        val sortedFiles = files.sortedBy { it.name }.map {
            Uri.fromFile(it)
        }.sortedBy { MediaFileNameHelper.parseDateFromUri(mediaFileNameHelper, it) }

        // Files whose duration cannot be read map to null and are skipped, so one bad file never
        // fails the whole session.
        val videoData = sortedFiles.mapNotNull { uri ->
            val recording = camSession.firstOrNull { uri.lastPathSegment == it.uri }
            try {
                // With no saved recording for this file, the defaults are CAMERA type, no PIP,
                // audio assumed present and Uri.EMPTY as the extra audio source.
                val masks = recording?.type ?: SourceType.CAMERA
                val hdr = recording?.pipApplied ?: false
                val forFront = recording?.containsAudio ?: true
                val withAudio = recording?.additionalAudioSourceUri ?: Uri.EMPTY
                val audioPath = Uri.parse(uri.toString().replace("mp4", "png")).path
                // Speed is fixed at 1f for every camera clip.
                CameraVideoDetails(
                    videoDurationExtractor.getDurationFromUri(context, uri), 1f, uri,
                    type = masks, imageSourceUri = File(audioPath ?: "").takeIf { it.exists() }?.let { Uri.fromFile(it) },
                    pipApplied = hdr, additionalAudioSourceUri = withAudio, containsAudio = forFront
                )
            } catch (e: IllegalArgumentException) {
                Log.w("CameraFileEx", "Cannot select track in MediaExtractor: $uri", null)
                if (LogConfig.externalLogger != null) {
                    SdkLog.log("CameraFileEx", "Cannot select track in MediaExtractor: $uri")
                }
                null
            } catch (e: IOException) {
                Log.w("CameraFileEx", "Cannot extract duration of file: $uri", null)
                if (LogConfig.externalLogger != null) {
                    SdkLog.log("CameraFileEx", "Cannot extract duration of file: $uri")
                }
                null
            }
        }
        // The camera session always gets the current track, even when videoData is empty.
        return Session(SessionType.CAMERA, videoData, audioTrackHolder.loadTrack())
    }

    /**
     * Returns the sessions to restore, with the camera session at the bottom and the latest stage
     * on top. Possible stacks are [camera, AI_CLIPPING], [camera], [camera, TRIMMER], [camera,
     * EDITOR] and [camera, TRIMMER, EDITOR], and the trimmer is read only when supportPrireNix is
     * false.
     */
    fun getLastSession(supportPrireNix: Boolean): Stack<Session> {
        Log.d("SessionCamera", "Get last session. Supports V2 = $supportPrireNix")
        if (LogConfig.externalLogger != null) {
            SdkLog.log("SessionCamera", "Get last session. Supports V2 = $supportPrireNix")
        }
        val result = Stack<Session>()
        result.push(getCameraSession())
        // lastSessionProvider must be a SessionFileEditor; any other SessionHelper makes this cast
        // throw.
        val sessionRepository = lastSessionProvider as SessionFileEditor
        val fileEditor = sessionRepository.editor
        // lazyOf wraps an existing value, so .value just returns audioTrackHolder. loadTrack runs
        // only for sessions actually built.
        val lazyAudioTrackHolder = lazyOf(audioTrackHolder)
        val sessionFile = sessionRepository.getSessionFile()
        val sessionId = fileEditor.readEntryPoint(sessionFile)
        SessionFileRepository.logDebug("deserializeEditorSession")
        val editorSession = fileEditor.readJsonObject(sessionFile).optJSONObject("editor")?.let { x1_2.k(it) }
        val prireNixThemes = fileEditor.readAutoCutThemes(sessionFile)
        // Since && binds tighter than ||, this branch runs for entry point "AI_CLIPPING", or when
        // themes exist and the entry point is neither CAMERA nor GALLERY. For example, "EDITOR"
        // with themes lands here, while "CAMERA" with themes goes to the next branch, which also
        // needs a non-empty theme list.
        val prireNixData = if (sessionId == "AI_CLIPPING" || prireNixThemes != null && !listOf("CAMERA", "GALLERY").contains(sessionId)) {
            editorSession?.sources?.map {
                it.toMediaSource()
            }.orEmpty().takeIf { it.isNotEmpty() }?.let {
                Session(
                    SessionType.AI_CLIPPING, it,
                    ((lazyAudioTrackHolder as Lazy<*>).value as TrackSessionStore).loadTrack()
                )
            }
        } else if (listOf("CAMERA", "GALLERY").contains(sessionId)) {
            val data = editorSession?.sources?.map { source ->
                source.toMediaSource()
            }.orEmpty()
            // For a CAMERA or GALLERY entry point, AI clipping applies only when there are sources
            // and the stored theme list is non-empty.
            fileEditor.readAutoCutThemes(sessionFile)?.takeIf { themes -> data.isNotEmpty() && themes.themes.isNotEmpty() }?.let {
                Session(
                    SessionType.AI_CLIPPING, data,
                    ((lazyAudioTrackHolder as Lazy<*>).value as TrackSessionStore).loadTrack()
                )
            }
        } else {
            null
        }
        // An AI clipping session ends the lookup early, so no trimmer or editor session is read.
        prireNixData?.also {
            result.push(it)
            return result
        }

        if (!supportPrireNix) {
            fileEditor.readTrimmerSession(sessionRepository.getSessionFile())?.let {
                // Each trimmer source becomes a range at speed 1 with extra audio volume 0,
                // keeping its play window, rotation and audio flags.
                val trimmingData = mutableListOf<VideoRecordRange>()
                it.sources.forEach { videoData ->
                    trimmingData.add(
                        VideoRecordRange(
                            durationMs = videoData.durationMs,
                            speed = 1.0f,
                            sourceUri = videoData.sourceUri,
                            playFromMs = videoData.fromPositionMs,
                            playToMs = videoData.toPositionMs,
                            rotation = videoData.rotation,
                            type = videoData.type,
                            pipApplied = videoData.pipApplied,
                            additionalAudioSourceUri = videoData.additionalAudioSourceUri,
                            additionalAudioSourceVolume = 0.0f,
                            containsAudio = videoData.containsAudio
                        )
                    )
                }
                // A trimmer session with no sources is deleted from the file so it is not offered
                // again. A missing trimmer section clears nothing.
                trimmingData.takeIf { it.isNotEmpty() }?.let {
                    Session(
                        SessionType.TRIMMER, it,
                        ((lazyAudioTrackHolder as Lazy<*>).value as TrackSessionStore).loadTrack()
                    )
                } ?: kotlin.run {
                    sessionRepository.clearTrimmerSession()
                    null
                }
            }?.also {
                result.push(it)
            }
        }
        // The file is read again rather than reusing editorSession. The editor session is pushed
        // last, so it sits on top when present.
        val editorFile = sessionRepository.getSessionFile()
        SessionFileRepository.logDebug("deserializeEditorSession")
        fileEditor.readJsonObject(editorFile).optJSONObject("editor")?.let { x1_2.k(it) }
            ?.let { session ->
                session.sources.map {
                    it.toMediaSource()
                }.takeIf { it.isNotEmpty() }?.let {
                    Session(
                        SessionType.EDITOR, it,
                        ((lazyAudioTrackHolder as Lazy<*>).value as TrackSessionStore).loadTrack()
                    )
                }.also { lastSession ->
                    Log.d("SessionEditor", "Last editor session = $lastSession")
                    if (LogConfig.externalLogger != null) {
                        SdkLog.log("SessionEditor", "Last editor session = $lastSession")
                    }
                    // Only an "editor" object that parses but has no sources is cleared. A missing
                    // object leaves the file untouched.
                    if (lastSession == null) {
                        sessionRepository.clearEditorSession()
                    }
                }
            }?.also {
                result.push(it)
            }
        return result
    }

    /**
     * Stores the limit as {"maxCameraVideoDuration": ms} inside the section of the same name, so
     * the value sits under that key twice.
     */
    fun setMaxCameraVideoDuration(maxDurationMs: Long) {
        val sessionRepository = sessionSerializer.editorSessionHelper as SessionFileEditor
        val fileEditor = sessionRepository.editor
        val sessionFile = sessionRepository.getSessionFile()
        SessionFileRepository.logDebug("serializeCameraMaxVideoDuration")
        val map = mapOf("maxCameraVideoDuration" to maxDurationMs)
        fileEditor.writeSection(sessionFile, "maxCameraVideoDuration", JSONObject(map))
    }

    /**
     * Appends metadata for one recording. Only the file name is stored, matching
     * getCameraSession's lookup by lastPathSegment, and a URI with no last path segment returns
     * without writing.
     */
    fun saveRecording(
        uri: Uri,
        effects: ArrayList<String>,
        withAr: Boolean,
        type: SourceType,
        isHdr: Boolean,
        additionalAudioSourceUri: Uri,
    ) {
        Log.d("SessionCamera", "Save recording = $uri")
        if (LogConfig.externalLogger != null) {
            SdkLog.log("SessionCamera", "Save recording = $uri")
        }
        val file = uri.lastPathSegment?.let { fileName ->
            SerializableCameraRecording(
                fileName, effects, withAr, type, isHdr, additionalAudioSourceUri
            )
        } ?: return
        val sessionRepository = sessionSerializer.editorSessionHelper as SessionFileEditor
        val fileEditor = sessionRepository.editor
        val sessionFile = sessionRepository.getSessionFile()
        SessionFileRepository.logDebug("serializeCameraRecording")
        fileEditor.edit(sessionFile, SessionJsonWriteAction(file, fileEditor, sessionFile, 5))
    }
}

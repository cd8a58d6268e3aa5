package com.fenriro.sdk.ve.flow

import android.net.Uri
import app.audio.MusicDataExtractor
import app.editor.session.SessionEditor
import app.editor.session.SessionFileEditor
import app.hardware.HardwareClassProvider
import app.hardware.HardwareClassWrapper
import app.media3.TrackData
import app.track.EntryPoint
import app.track.VideoRecordRange
import app.drafts.SessionManager
import org.koin.core.context.GlobalContext
import java.io.File

/*
 * What the activity reads from the session's files when it starts a V2 editor session
 * (startEditorSessionV2): the music track the camera recorded to, an audio file's length, and
 * whether the clips carry sound.
 */

/** The camera's music tracks, as the session files keep them. */
internal class SessionMusicTracks(private val sessionEditor: SessionFileEditor) {
    /** The track chosen for the camera session kept in [sessionFile]; null when none was chosen. */
    fun find(sessionFile: File): TrackData? =
        sessionEditor.editor.readCameraTrack(sessionFile)?.let {
            TrackData(id = it.id, title = it.title, localUri = it.localUri, artist = it.artist, fromMs = it.fromMs, toMs = it.toMs)
        }
}

/** Audio files' lengths in ms, read by the music data extractor. */
internal class AudioDurations(private val extractor: MusicDataExtractor) {
    fun durationOf(uri: Uri): Long = extractor.getDurationMs(uri)
}

/** Whether clips carry their own sound. */
internal object AudioDetector {
    fun hasAudio(ranges: List<VideoRecordRange>): Boolean = ranges.any { it.containsAudio }
}

internal val SessionEditor.musicTracks get() = SessionMusicTracks(this as SessionFileEditor)
internal val SessionEditor.durations get() = AudioDurations(GlobalContext.get().get<MusicDataExtractor>())
internal val SessionEditor.audioDetector get() = AudioDetector

/** The current session is the one kept in the session file. */
internal fun SessionEditor.currentSessionId(): File = getSessionFile()

internal val TrackData.uri: Uri get() = localUri

/** The entry point of the current session: DRAFTS once a draft was restored. */
internal val SessionManager.draftRestored: EntryPoint get() = processingEntryPoint

/** The device's performance class, as the hardware class detector found it. */
internal val HardwareClassWrapper.presets: HardwareClassProvider get() = hardwareClassProvider
internal val HardwareClassProvider.mediaPerformanceClass get() = hardwareClass

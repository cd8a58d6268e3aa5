/*
 * Keeps the session's camera track in LiveData. The constructor reads the track from the session
 * file and posts it. saveTrack writes a track back through the session file editor and then posts
 * the caller's value. postTrack sets the value right away on the main thread and posts it from any
 * other thread.
 */
package app.media3

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.editor.session.EditorSessionHolder
import app.editor.session.MultiActionLambda
import app.editor.session.SessionFileEditor
import app.editor.session.SessionFileRepository
import app.effects.media.SerializableCameraTrack

class TrackSessionStore(val sessionSerializer: EditorSessionHolder) {
    val currentTrack = MutableLiveData<TrackData?>()

    init {
        // Reads the session file synchronously inside the constructor.
        postTrack(track = loadTrack())
    }

    fun loadTrack(): TrackData? {
        // The cast throws ClassCastException if the holder's helper is not a SessionFileEditor.
        val repository = sessionSerializer.editorSessionHelper as SessionFileEditor
        val track = repository.editor.readCameraTrack(repository.getSessionFile())
        return track?.let {
            TrackData(
                id = it.id,
                title = it.title,
                localUri = it.localUri,
                artist = it.artist,
                fromMs = it.fromMs,
                toMs = it.toMs,
            )
        }
    }

    public fun saveTrack(track: TrackData?) {
        val repository = sessionSerializer.editorSessionHelper as SessionFileEditor
        val cameraTrack = repository.editor.readCameraTrack(repository.getSessionFile())
        // A null track clears the stored track. With the same id, fromMs and toMs, the stored
        // object is kept, so a changed title, artist or uri alone is not written.
        val newTrack = when {
            track == null -> null
            // A different id or range gets a new stored track, otherwise the stored one is kept
            track.id != cameraTrack?.id || track.fromMs != cameraTrack?.fromMs ||
                track.toMs != cameraTrack?.toMs -> SerializableCameraTrack(
                id = track.id,
                localUri = track.localUri,
                title = track.title,
                artist = track.artist,
                fromMs = track.fromMs,
                toMs = track.toMs,
            )
            else -> cameraTrack
        }
        val fileEditor = repository.editor
        val file = repository.getSessionFile()
        SessionFileRepository.logDebug("serializeCameraTrack")
        fileEditor.edit(file, MultiActionLambda(newTrack, fileEditor, file, 1))
        // Posts the caller's track rather than newTrack, so observers see the new title even when
        // the stored track was kept.
        postTrack(track = track)
    }

    /** Stores the track in the session and posts it (saveTrack). */
    fun setTrack(track: TrackData?) = saveTrack(track)

    fun postTrack(track: TrackData?) {
        // Off the main thread, postValue delivers later, and if several posts arrive before
        // delivery, only the last is delivered.
        if (Thread.currentThread().id == Looper.getMainLooper().thread.id) {
            currentTrack.value = track
        } else {
            currentTrack.postValue(track)
        }
    }
}

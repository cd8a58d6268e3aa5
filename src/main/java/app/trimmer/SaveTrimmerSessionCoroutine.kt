/*
 * Builds a serializable snapshot of the trimmer's current ranges and transitions, then writes it
 * to the session file through the session editor's repository.
 */
package app.trimmer

import android.util.Log
import app.editor.session.SerializableVideoPlaylist
import app.editor.session.SerializableVideoSource
import app.editor.session.SessionFileEditor
import app.util4.SdkLog
import app.utils.LogConfig

internal fun saveTrimmerSessionCoroutine(vm: VideoTrimmerViewModel) {
    // The cast is unconditional, so a helper of any other type throws ClassCastException.
    val sessionHelper = vm.editorSessionHelper as SessionFileEditor
    val ranges = vm.getRanges().toList()
    // A null ranges value or a null transitions list saves an empty transition list.
    val transitions = vm.rangesLiveData.value?.transitions?.toList() ?: emptyList()

    Log.d("SessionEditor", "Save trimmer session")
    if (LogConfig.logger != null) {
        SdkLog.log("SessionEditor", "Save trimmer session")
    }

    // One source per range, in the same order, keeping its bounds, rotations, audio settings and
    // media uuid.
    val updatedVideos = ranges.map { range ->
        SerializableVideoSource(
            sourceUri = range.sourceUri,
            fromPositionMs = range.playFromMs,
            toPositionMs = range.playToMs,
            durationMs = range.durationUs,
            rotation = range.rotation,
            fileMetaRotation = range.fileMetaRotation,
            type = range.type,
            pipApplied = range.pipApplied,
            additionalAudioSourceUri = range.additionalAudioSourceUri,
            containsAudio = range.containsAudio,
            uuid = range.mediaId.uuid
        )
    }

    // Each transition is stored only by the simple class name of its effect provider.
    sessionHelper.sessionRepository.writeTrimmerSession(
        sessionHelper.getSessionFile(),
        SerializableVideoPlaylist(
            sources = updatedVideos,
            transitions = transitions.map { it.effectProvider.clazz.simpleName }.toMutableList())
    )
}

/*
 * Prepares the session's audio and obtains a transcription location for the selected language,
 * then reports each step on the status flow. Failed preparation emits a failure and stops.
 * Otherwise InProgress is emitted, and the location comes from the per-language cache or from a V1
 * or V2 upload. The outcome is then mapped to an upload state.
 */
package captions3

import android.util.Log
import app.utils.LogConfig
import app.util4.SdkLog
import app.editor.session.SessionFileEditor

private const val TAG = "CaptionsProcessor"

internal suspend fun CaptionsProcessor.processAudioUpload() {
    // requireNotNull throws IllegalArgumentException when videoRanges is null, and only
    // TranscribeStateException is caught here, so the first escapes the function.
    val isAudioPrepared = try {
        captionsProcessor.prepareAudio(
            cacheDir = (sessionHelper as SessionFileEditor).getSessionDirectory(),
            sources = requireNotNull(videoRanges)
        )
    } catch (e: TranscribeStateException) {
        Log.w(TAG, "Cannot prepare audio: video has no audio", null)
        if (LogConfig.externalLogger != null) {
            SdkLog.log(TAG, "Cannot prepare audio: video has no audio")
        }
        // A TranscribeStateException is treated as a video without audio and counts as unprepared.
        false
    }

    // Returning here means no InProgress is emitted, only the failure state.
    if (!isAudioPrepared) {
        Log.w(TAG, "Cannot upload captions: audio file is not prepared", null)
        if (LogConfig.externalLogger != null) {
            SdkLog.log(TAG, "Cannot upload captions: audio file is not prepared")
        }
        status.emit(UploadFailureState.INSTANCE)
        return
    }

    Log.d(TAG, "Upload audio file!")
    if (LogConfig.externalLogger != null) {
        SdkLog.log(TAG, "Upload audio file!")
    }
    status.emit(UploadDefaultState.InProgress)

    // A location already received for the selected language is reused instead of uploading again
    val results = transcribeResultsByLanguage[selectedLanguage]
    // A blank or empty cached entry counts as missing and triggers a fresh upload.
    val uploadResult = if (!results.isNullOrBlank()) {
        val cachedMessage = "Use cached location = $results"
        Log.d(TAG, cachedMessage)
        if (LogConfig.externalLogger != null) {
            SdkLog.log(TAG, cachedMessage)
        }
        LocationSuccess(results)
    } else {
        (captionsProcessor.preparedAudioFile
            ?.let { file ->
                val loader = captionsProcessor.loader
                val fileName = file.name
                // The config's isV2 flag chooses the upload path.
                if (loader.captionsService.useV2) {
                    loader.uploadV2(file, selectedLanguage, fileName)
                } else {
                    loader.uploadV1(file, selectedLanguage, fileName)
                }
            }
            ?: run {
                Log.w(TAG, "Cannot upload: file does not exist!", null)
                if (LogConfig.externalLogger != null) {
                    SdkLog.log(TAG, "Cannot upload: file does not exist!")
                }
                // A missing prepared file becomes NotFound, which below ends as the generic upload
                // failure.
                SimpleUploadState.NotFound
            }
            ).also {
                // This logs every outcome, including failures, so the logged location may name a
                // failure state.
                val uploadedMessage = "Audio file is uploaded. Received location = $it"
                Log.d(TAG, uploadedMessage)
                if (LogConfig.externalLogger != null) {
                    SdkLog.log(TAG, uploadedMessage)
                }
            }
    }

    // Only a lost connection gets its own state. NotFound, Failure and Error all collapse into
    // UploadFailureState.
    when (uploadResult) {
        SimpleUploadState.NoInternetConnection -> {
            status.emit(UploadNoInternetConnectionFailureState.INSTANCE)
        }

        SimpleUploadState.NotFound,
        SimpleUploadState.Failure,
        SimpleUploadState.Error -> status.emit(UploadFailureState.INSTANCE)

        is LocationSuccess -> {
            // Only a success is cached, so a later call for the same language skips the upload.
            transcribeResultsByLanguage[selectedLanguage] = uploadResult.location
            status.emit(UploadStateSuccess(uploadResult.location))
        }
    }
}

/*
 * Uploads an audio file for captioning and later fetches its transcription, using one of two
 * request flows picked by which method the caller uses. In V1 the file is posted straight to
 * uploadLocation and a transcribe id is read from a response header. In V2 a job is created first,
 * the file is sent to the URL that job returns, and the job id identifies the work. The matching
 * transcribe method then polls with that id: V1 through apiService and V2 through uploadService.
 * All four read service handles, locations and the api key from the shared CaptionsSession and
 * turn the failures they catch into result values rather than throwing them.
 */
package captions3

import android.os.SystemClock
import android.util.Log
import com.fenriro.sdk.veui.data.captions.CaptionsCreateJobRequest
import java.io.File
import java.net.ConnectException
import java.util.Locale
import retrofit2.HttpException
import http.FileRequestBody
import languages.CaptionLanguage
import app.utils.LogConfig
import app.util4.SdkLog

/**
 * Holds no state of its own beyond the session, so every call reads the current service handles
 * and locations at call time; a transcribe call needs the id produced by the matching upload.
 */
internal class CaptionsLoader(internal val captionsService: CaptionsSession) {

    suspend fun uploadV1(file: File, language: CaptionLanguage, key: String): UploadResult {
        // A null handle ends the call before any request is made; V1 upload and transcribe use
        // apiService, while both V2 methods use uploadService.
        val uploadService = captionsService.apiService.value ?: run {
            logWarn(LOG_TAG_V1, "Cannot upload file: API is not initialized")
            return SimpleUploadState.Failure
        }

        // orEmpty makes a null location and an empty one take the same early return.
        val uploadLocation = captionsService.uploadLocation.orEmpty()
        if (uploadLocation.isEmpty()) {
            logWarn(LOG_TAG_V1, "Cannot upload file: Url is not set")
            return SimpleUploadState.Failure
        }

        logDebug(LOG_TAG_V1, "Upload to = $uploadLocation, source = $file, key = $key")

        try {
            // The file name is appended to the location, so a location "base" and a file "a.m4a"
            // give the path "base/a.m4a".
            val path = "$uploadLocation/${file.name}"
            val response = uploadService.uploadAudio(
                path,
                languageCode = language.languageCode,
                apiKey = captionsService.captionsConfig?.apiKey.orEmpty(),
                body = FileRequestBody(file)
            )
            val headers = response.raw()
            val transcribeId = headers.headers[HEADER_TRANSCRIBE_ID]

            // Success needs both a 2xx code and the id header; a 2xx reply without the header
            // still returns Failure.
            return if (headers.isSuccessful && transcribeId != null) {
                LocationSuccess(transcribeId)
            } else {
                logDebug(LOG_TAG_V1, "Upload failed. Code = ${headers.code}")
                SimpleUploadState.Failure
            }
        } catch (e: ConnectException) {
            logWarn(LOG_TAG_V1, "Cannot upload audio file: no connection", e)
            return SimpleUploadState.NoInternetConnection
        } catch (e: Throwable) {
            logWarn(LOG_TAG_V1, "Cannot upload audio file", e)
            return SimpleUploadState.Failure
        }
    }

    suspend fun uploadV2(file: File, language: CaptionLanguage, key: String): UploadResult {
        val uploadService = captionsService.uploadService.value ?: run {
            logWarn(LOG_TAG_V2, "Cannot upload file : API is not initialized")
            return SimpleUploadState.Failure
        }

        val uploadLocation = captionsService.uploadLocation.orEmpty()
        if (uploadLocation.isEmpty()) {
            logWarn(LOG_TAG_V2, "Cannot upload file: url is not set")
            return SimpleUploadState.Failure
        }

        // Size and modification time are read only for the debug log below.
        val fileSize = file.length()
        val fileTime = file.lastModified()

        logDebug(LOG_TAG_V2, "Upload to = $uploadLocation, source = $file, size =$fileSize, modified = ${fileTime} key = $key")

        try {
            // 1. Create job
            val response = uploadService.createJob(
                uploadLocation,
                apiKey = captionsService.captionsConfig?.apiKey.orEmpty(),
                CaptionsCreateJobRequest(
                    file.name,
                    MEDIA_TYPE_AUDIO_M4A,
                    language.languageCode
                )
            )
            val headers = response.raw()
            if (!headers.isSuccessful) {
                val code = headers.code
                // 403 and 402 are logged at error level and any other non-2xx code as a warning,
                // but all three branches return the same Failure, so callers cannot tell them
                // apart.
                if (code == 403) {
                    logError(LOG_TAG_V2, "!!! THE ACCOUNT IS DEACTIVATED !!!")
                } else if (code == 402) {
                    logError(LOG_TAG_V2, "!!! NO BALANCE ON THIS ACCOUNT !!!")
                } else {
                    logWarn(LOG_TAG_V2, "Cannot create job! Code = $code")
                }
                return SimpleUploadState.Failure
            }

            val uploadResponse = response.body()
            val uploadUrl = uploadResponse?.uploadUrl.orEmpty()
            // A null body and a blank uploadUrl both stop the flow before the audio is sent.
            if (uploadResponse == null || uploadUrl.isEmpty()) {
                logWarn(LOG_TAG_V2, "Upload url is invalid: null or empty!")
                return SimpleUploadState.Failure
            }

            // 2. Upload audio
            val uploadResult = uploadService.uploadAudio(uploadUrl, FileRequestBody(file))

            val uploadHeaders = uploadResult.raw()
            return if (uploadHeaders.isSuccessful) {
                // The returned id is the jobId from step 1, wrapped in the same LocationSuccess
                // type as V1 so callers can treat both flows alike.
                LocationSuccess(uploadResponse.jobId)
            } else {
                logWarn(LOG_TAG_V2, "Upload failed. Code = ${uploadHeaders.code}")
                SimpleUploadState.Failure
            }
        } catch (e: ConnectException) {
            logWarn(LOG_TAG_V2, "Cannot upload audio file: no connection", e)
            return SimpleUploadState.NoInternetConnection
        } catch (e: Throwable) {
            logWarn(LOG_TAG_V2, "Cannot upload audio file", e)
            return SimpleUploadState.Failure
        }
    }

    suspend fun transcribeV1(transcribeId: String): ApiResult {
        val apiService = captionsService.apiService.value ?: run {
            logWarn(LOG_TAG_V1, "Cannot transcribe : API is not initialized")
            return ErrorFailure(IllegalStateException("Captions API is not initialized"))
        }

        val transcribeLocation = captionsService.transcribeLocation.orEmpty()
        if (transcribeLocation.isEmpty()) {
            logWarn(LOG_TAG_V1, "Cannot transcribe: url is not set")
            return ErrorFailure(IllegalStateException("Transcribe API url is not set"))
        }

        // The start time is used only to report how long the request took in the debug log.
        val startTime = SystemClock.elapsedRealtime()
        val result: ApiResult = try {
            apiService
                .fetchCaptions(transcribeLocation, captionsService.captionsConfig?.apiKey.orEmpty(), transcribeId, "1")
                .run {
                    // 204 is valid but has an empty body
                    if (raw().code == 204) return@run TranscribeStatus.NoContent

                    // Any other response with no body, including unsuccessful ones for which
                    // Retrofit gives a null body, becomes the "Unknown state!" failure.
                    body()?.let(::ApiSuccess) ?: ErrorFailure(IllegalStateException("Unknown state!"))
                }
        } catch (e: HttpException) {
            if (e.code() == 204) {
                TranscribeStatus.NoContent
            } else if (e.code() == 404) {
                TranscribeStatus.NotFound
            } else {
                ErrorFailure(e)
            }
        } catch (e: ConnectException) {
            // A lost connection gets its own status; any other Exception becomes an ErrorFailure.
            TranscribeStatus.NoInternetConnection
        } catch (e: Exception) {
            ErrorFailure(e)
        }

        logDebug(LOG_TAG_V1, "Transcribe exec time = ${SystemClock.elapsedRealtime() - startTime},  result = $result")

        return result
    }

    suspend fun transcribeV2(jobId: String): ApiResult {
        val apiService = captionsService.uploadService.value ?: run {
            logWarn(LOG_TAG_V2, "Cannot transcribe : API is not initialized")
            return ErrorFailure(IllegalStateException("Captions API is not initialized"))
        }

        val transcribeLocation = captionsService.transcribeLocation.orEmpty()
        if (transcribeLocation.isEmpty()) {
            logWarn(LOG_TAG_V2, "Cannot transcribe: url is not set")
            return ErrorFailure(IllegalStateException("Transcribe API url is not set"))
        }

        val startTime = SystemClock.elapsedRealtime()
        val result: ApiResult = try {
            // transcribeLocation is used as a format string, so it needs a placeholder for the id,
            // e.g. "base/jobs/%s" with job "42" gives "base/jobs/42"; a malformed pattern throws,
            // which the generic catch below turns into an ErrorFailure.
            val transcribeRequestUrl = String.format(transcribeLocation, jobId)
            apiService.getResult(transcribeRequestUrl, captionsService.captionsConfig?.apiKey.orEmpty()).run {
                val rawResponse = raw()
                if (rawResponse.isSuccessful) {
                    val apiResponse = body() ?: return@run ErrorFailure(IllegalStateException("Missing transcibe body!"))
                    // Status is lowercased with Locale.ROOT, so "COMPLETED" also matches. Any
                    // status other than completed or failed returns NoContent, the same value V1
                    // returns for an empty 204 reply.
                    when (apiResponse.status.lowercase(Locale.ROOT)) {
                        "completed" -> {
                            val transcription = apiResponse.transcription ?: return@run ErrorFailure(IllegalStateException("Missing transcription!"))
                            ApiSuccess(transcription)
                        }
                        "failed" -> {
                            ErrorFailure(IllegalStateException("Transciption failed!"))
                        }
                        else -> TranscribeStatus.NoContent
                    }
                } else {
                    // Unlike the upload flow, the 403 and 402 cases put their message into the
                    // returned exception, so callers can see the reason.
                    val errorCode = rawResponse.code
                    when (errorCode) {
                        403 -> {
                            logError(LOG_TAG_V2, "!!! THE ACCOUNT IS DEACTIVATED !!!")
                            ErrorFailure(IllegalStateException("!!! THE ACCOUNT IS DEACTIVATED !!!"))
                        }
                        402 -> {
                            logError(LOG_TAG_V2, "!!! NO BALANCE ON THIS ACCOUNT !!!")
                            ErrorFailure(IllegalStateException("!!! NO BALANCE ON THIS ACCOUNT !!!"))
                        }
                        else -> {
                            logWarn(LOG_TAG_V2, "Cannot transcribe job! Code = $errorCode")
                            ErrorFailure(IllegalStateException("Cannot transcribe job"))
                        }
                    }
                }
            }
        } catch (e: HttpException) {
            if (e.code() == 204) {
                TranscribeStatus.NoContent
            } else if (e.code() == 404) {
                TranscribeStatus.NotFound
            } else {
                ErrorFailure(e)
            }
        } catch (e: ConnectException) {
            TranscribeStatus.NoInternetConnection
        } catch (e: Exception) {
            ErrorFailure(e)
        }

        logDebug(LOG_TAG_V2, "Transcribe exec time = ${SystemClock.elapsedRealtime() - startTime},  result = $result")

        return result
    }

    /**
     * Every line goes to Android Log, and is forwarded to SdkLog only while a remote logger is
     * configured.
     */
    private fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(tag, message)
        }
    }

    /**
     * The throwable reaches only Log.w; SdkLog receives just the tag and message.
     */
    private fun logWarn(tag: String, message: String, error: Throwable? = null) {
        Log.w(tag, message, error)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(tag, message)
        }
    }

    private fun logError(tag: String, message: String) {
        Log.e(tag, message, null)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(tag, message)
        }
    }

    /**
     * HEADER_TRANSCRIBE_ID is read only by V1. MEDIA_TYPE_AUDIO_M4A is sent in every V2 job
     * request, whatever the file's actual format.
     */
    companion object {
        private const val LOG_TAG_V1 = "CaptionsLoaderV1"
        private const val LOG_TAG_V2 = "CaptionsLoaderV2"
        private const val HEADER_TRANSCRIBE_ID = "x-transcribe-id"
        private const val MEDIA_TYPE_AUDIO_M4A = "audio/m4a"
    }
}

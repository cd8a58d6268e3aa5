/*
 * Downloads a remote track into the current draft session directory and reports the outcome as
 * Data or Failure. The work runs on the IO dispatcher: the streaming API call fetches the body,
 * which is copied into a file named from the target name plus the remote extension. The file is
 * deleted on every failure path. HTTP errors are mapped through ExceptionParser, other errors
 * become UnknownApiError, and cancellation is rethrown.
 */
package app.fenriro.mubert

import android.net.Uri
import android.util.Log

import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.Result
import app.audio.browser.SdkDownloadManager
import app.audio.browser.UnknownApiError

import app.drafts.DraftsManager

import app.util4.SdkLog
import app.util4.copyToFile

import app.utils.LogConfig

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import retrofit2.HttpException

import java.io.File

class TrackDownloader(
    private val mubertApiService: MubertApiService,
    private val draftManager: DraftsManager,
    private val exceptionParser: ExceptionParser
) : SdkDownloadManager {

    override suspend fun download(remoteUrl: Uri, targetFileNameWithoutExtension: String): Result<Uri> {
        val lastPathSegment = remoteUrl.lastPathSegment
        val file = File(
            draftManager.getSession().sessionDir,
            "$targetFileNameWithoutExtension.${lastPathSegment?.substringAfterLast('.', lastPathSegment)}"
        )
        return withContext(Dispatchers.IO) {
            try {
                delay(500)
                val body = mubertApiService.api.downloadFile(remoteUrl.toString())
                if (!file.exists()) {
                    file.createNewFile()
                }
                body.byteStream().copyToFile(file.absolutePath)
                return@withContext Data(Uri.fromFile(file))
            } catch (e: HttpException) {
                val logMessage = "Error while downloading music track: ${e.message}"
                Log.w("MubertDownloader", logMessage, null)
                if (LogConfig.instance != null) {
                    SdkLog.log("MubertDownloader", logMessage)
                }
                file.delete()
                // The HTTP status drives the mapping, so a 503 response becomes ServerApiError.
                return@withContext Failure(exceptionParser.parse(ApiException(e.code(), e.message())))
            } catch (e: CancellationException) {
                file.delete()
                throw e
            } catch (e: Exception) {
                val logMessage = "Error while downloading music track: ${e.message}"
                Log.w("MubertDownloader", logMessage, null)
                if (LogConfig.instance != null) {
                    SdkLog.log("MubertDownloader", logMessage)
                }
                file.delete()
                return@withContext Failure(UnknownApiError())
            }
        }
    }
}

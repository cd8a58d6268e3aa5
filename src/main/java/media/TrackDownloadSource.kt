package media

import android.net.Uri
import app.audio.browser.ConnectionLostError
import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.Result
import app.audio.browser.SdkDownloadManager
import app.audio.browser.UnknownApiError
import app.drafts.DraftsManager
import app.fenriro.mubert.ApiException
import app.fenriro.mubert.ExceptionParser
import app.media.NetworkServices
import java.io.File
import java.net.ConnectException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Downloads a template's track into the current session's folder with [networkServices], sending
 * [params] as the request's headers; an HTTP error is read by [exceptionParser].
 */
class TrackDownloadSource(
    private val networkServices: NetworkServices,
    private val draftManager: DraftsManager,
    private val exceptionParser: ExceptionParser,
    private val params: Map<String, String>
) : SdkDownloadManager {

    override suspend fun download(remoteUrl: Uri, targetFileNameWithoutExtension: String): Result<Uri> = try {
        val body = networkServices.apiService.fetchFile(remoteUrl.toString(), params)
        val extension = remoteUrl.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }
        val name = if (extension != null) "$targetFileNameWithoutExtension.$extension" else targetFileNameWithoutExtension
        val file = File(draftManager.getSession().sessionDir, name)
        withContext(Dispatchers.IO) {
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        }
        Data(Uri.fromFile(file))
    } catch (e: HttpException) {
        Failure(exceptionParser.parse(ApiException(e.code(), e.message())))
    } catch (e: ConnectException) {
        Failure(ConnectionLostError())
    } catch (e: Exception) {
        Failure(UnknownApiError())
    }
}

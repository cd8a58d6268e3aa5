package app.zalvaza

import android.net.Uri
import android.util.Log
import app.audio.browser.Result
import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.UnknownApiError
import app.fenriro.mubert.ApiException
import app.fenriro.mubert.ExceptionParser
import app.fenriro.mubert.TrackDownloader
import app.util4.SdkLog
import app.util4.copyToFile
import app.utils.LogConfig
import retrofit2.HttpException
import java.io.File

private const val TAG = "ZalvazaDownloader"

internal class TrackDownloadAction(
    private val services: ZalvazaRepository,
    private val uri: Uri,
    private val file: File
) {
    /**
     * Both catches delete the target file, so a failed download leaves nothing behind. The HttpException
     * catch must stay ahead of the Exception catch or its handler never runs. A failed cast of
     * services.service also ends up in the Exception catch.
     */
    suspend operator fun invoke(): Result<Uri> {
        return try {
            val track = (services.service as AudioSettings).api()
                .downloadTrack(uri.toString())

            if (!file.exists()) {
                file.createNewFile()
            }

            track.byteStream().copyToFile(file.absolutePath)

            return Data(
                Uri.fromFile(file)
            )
        } catch (e: HttpException) {
            val msg = "Error while downloading track: ${e.message}"

            Log.w(TAG, msg)

            if (LogConfig.logger != null) {
                SdkLog.e(TAG, msg)
            }

            // The file is removed even if it already existed before this call.
            file.delete()

            // the failure carries the HTTP code and message of the response
            Failure(
                ExceptionParser().parse(
                    ApiException(
                        e.code(),
                        e.message()
                    )
                )
            )
        } catch (e: Exception) {
            val msg = "Error while downloading track: ${e.message}"

            Log.w(TAG, msg)

            if (LogConfig.logger != null) {
                SdkLog.e(TAG, msg)
            }

            file.delete()

            Failure(
                UnknownApiError()
            )
        }
    }
}

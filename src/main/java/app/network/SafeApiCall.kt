package app.network

import android.util.Log
import app.audio.browser.ConnectionLostError
import app.audio.browser.Failure
import app.audio.browser.Result
import app.audio.browser.UnknownApiError
import app.fenriro.mubert.ApiException
import app.fenriro.mubert.ExceptionParser
import app.util4.SdkLog
import app.utils.LogConfig
import java.net.ConnectException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

private const val TAG = "MusicApi"

/**
 * Runs one call of a music catalogue's API and turns its failures into a [Failure]: an HTTP
 * error by its status code (ExceptionParser), a failed connection as ConnectionLostError, any
 * other exception except cancellation as UnknownApiError.
 */
suspend fun <T> safeApiCall(block: suspend () -> Result<T>): Result<T> {
    return try {
        block()
    } catch (networkException: HttpException) {
        log("Music api error", networkException)
        Failure(ExceptionParser().parse(ApiException(networkException.code(), networkException.message())))
    } catch (noNetwork: ConnectException) {
        log("Music api error", noNetwork)
        Failure(ConnectionLostError())
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (ex: Exception) {
        log("Music api error", ex)
        Failure(UnknownApiError())
    }
}

private fun log(message: String, error: Throwable) {
    Log.w(TAG, message, error)
    if (LogConfig.logger != null) SdkLog.log(TAG, message)
}

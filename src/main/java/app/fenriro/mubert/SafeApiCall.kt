package app.fenriro.mubert

import android.util.Log
import app.audio.browser.ConnectionLostError
import app.audio.browser.Failure
import app.audio.browser.Result
import app.audio.browser.UnknownApiError
import app.util4.SdkLog
import app.utils.LogConfig
import java.net.ConnectException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

private const val TAG = "MubertTrackLoader"

/**
 * Внутренная обертка для любого вызова к  API, обрабатывающая его результат в один из классов [Result].
 */
internal suspend fun <T> MubertTrackRepository.safeApiCall(block: suspend () -> Result<T>): Result<T> {
    try {
        return block()
    } catch (networkException: HttpException) {
        Log.w(TAG, "Mubert api error", networkException)
        if (LogConfig.logger != null) SdkLog.log(TAG, "Mubert api error")
        // The HTTP status code and message go to ExceptionParser to produce the specific error.
        return Failure(apiExceptionParser.parse(ApiException(networkException.code(), networkException.message())))
    } catch (noNetwork: ConnectException) {
        Log.w(TAG, "Mubert api error", noNetwork)
        if (LogConfig.logger != null) SdkLog.log(TAG, "Mubert api error")
        // A failed connection becomes ConnectionLostError so it can be told apart from API errors.
        return Failure(ConnectionLostError())
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (ex: Exception) {
        Log.w(TAG, "Mubert api error", ex)
        if (LogConfig.logger != null) SdkLog.log(TAG, "Mubert api error")
        // Every other exception except cancellation becomes an UnknownApiError Failure. HttpException and
        // ConnectException must stay above this catch.
        return Failure(UnknownApiError())
    }
}

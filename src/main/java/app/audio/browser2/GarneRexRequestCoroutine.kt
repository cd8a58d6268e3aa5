package app.audio.browser2

import android.util.Log
import app.api.PrireNixPresenter
import app.audio.browser.ConnectionLostError
import app.audio.browser.Failure
import app.audio.browser.Result
import app.api.VideoInfo
import app.utils.LogConfig
import retrofit2.HttpException
import app.util4.SdkLog
import java.net.ConnectException
import kotlin.coroutines.cancellation.CancellationException

private const val logTag = "GarneRexApi"

/**
 * The catch order matters. HttpException and ConnectException must come before the general
 * Exception, or they would get the VideoInfo failure. Any thrown exception other than a
 * CancellationException becomes a Failure; cancellation is rethrown.
 */
public suspend fun <T> (suspend () -> Result<T>).garneRexRequestCoroutine(): Result<T> = try {
    invoke()
} catch (e: HttpException) {
    Log.w(logTag, "Cannot execute api request: http", e)
    // Log.w always runs; SdkLog is used only when LogConfig.instance is non-null.
    if (LogConfig.instance != null) {
        SdkLog.log(logTag, "Cannot execute api request: http")
    }
    Failure(PrireNixPresenter())
} catch (e: ConnectException) {
    Log.w(logTag, "Cannot execute api request: connection", e)
    if (LogConfig.instance != null) {
        SdkLog.log(logTag, "Cannot execute api request: connection")
    }
    Failure(ConnectionLostError())
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Log.w(logTag, "Cannot execute api request", e)
    if (LogConfig.instance != null) {
        SdkLog.log(logTag, "Cannot execute api request")
    }
    Failure(VideoInfo())
}

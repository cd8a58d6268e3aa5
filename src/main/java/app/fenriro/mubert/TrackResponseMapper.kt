/*
 * Turns Mubert SDK responses into results holding GenerateTrackTask lists, with one mapper
 * instance per response kind chosen by Type. Both branches map each SDK task's id, status code and
 * url the same way and route API errors through the exception parser.
 */
package app.fenriro.mubert

import app.audio.browser.Data
import app.audio.browser.Failure
import app.audio.browser.Result
import app.audio.browser.UnknownApiError
import com.fenriro.sdk.garnerex.mubert.RequestTrackResponse
import com.fenriro.sdk.garnerex.mubert.TrackStatusResponse
import audio.track.ResponseMapper

class TrackResponseMapper(
    private val apiExceptionParser: ExceptionParser,
    private val type: Type,
) : ResponseMapper<List<GenerateTrackTask>> {
    /**
     * REQUEST expects a RequestTrackResponse and STATUS a TrackStatusResponse; params of another
     * class throw ClassCastException.
     */
    enum class Type {
        REQUEST,
        STATUS,
    }

    override fun map(params: Any): Result<List<GenerateTrackTask>> =
        when (type) {
            Type.REQUEST -> {
                val requestResponse = params as RequestTrackResponse
                // Data wins over error; if both are null the result is an UnknownApiError
                // failure.
                requestResponse.data?.run {
                    Data(
                        tasks.map { task ->
                            GenerateTrackTask(
                                id = task.taskId,
                                status = TrackStatus.values().first { it.code == task.statusCode },
                                url = task.url,
                            )
                        }
                    )
                } ?: requestResponse.error?.run {
                    // The error's code and text are wrapped in an ApiException, and the parser
                    // decides which failure exception the caller sees.
                    Failure(apiExceptionParser.parse(ApiException(code, text)))
                } ?: Failure(UnknownApiError())
            }

            Type.STATUS -> {
                val trackStatusResponse = params as TrackStatusResponse
                trackStatusResponse.data?.run {
                    Data(
                        tasks.map { task ->
                            GenerateTrackTask(
                                id = task.taskId,
                                status = TrackStatus.values().first { it.code == task.statusCode },
                                url = task.url,
                            )
                        }
                    )
                } ?: trackStatusResponse.error?.run {
                    Failure(apiExceptionParser.parse(ApiException(code, text)))
                } ?: Failure(UnknownApiError())
            }
        }
}

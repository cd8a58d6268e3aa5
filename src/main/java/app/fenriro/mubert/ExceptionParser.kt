/*
 * Maps a numeric API error code onto the browser package's error types: one to one for five codes,
 * by range otherwise.
 */
package app.fenriro.mubert

import app.audio.browser.ApiException as ApiError

class ExceptionParser {

    fun parse(e: ApiException): ApiError {
        return when(e.code){
            106 -> app.audio.browser.ApiError106()
            301 -> app.audio.browser.ApiError301()
            300 -> app.audio.browser.ApiError300()
            302 -> app.audio.browser.ApiError302()
            303 -> app.audio.browser.ApiError303()
            in 400..415 -> app.audio.browser.ClientApiError()
            in 500..505 -> app.audio.browser.ServerApiError()
            else -> app.audio.browser.UnknownApiError()
        }
    }
}

package app.audio.browser

import io.ion.app.R

/*
 * The music API's failures that ExceptionParser tells apart by the code of the reply.
 */

/** Service code 106. */
class ApiError106 : ApiException()

/** Service code 300. */
class ApiError300 : ApiException()

/** Service code 301. */
class ApiError301 : ApiException()

/** Service code 302. */
class ApiError302 : ApiException()

/** Service code 303. */
class ApiError303 : ApiException()

/** HTTP 400 to 415: the request was refused. */
class ClientApiError : ApiException()

/** HTTP 500 to 505: the server failed. */
class ServerApiError : ApiException()

/** Any other code. */
class UnknownApiError : ApiException()

/** No connection to the service. */
class ConnectionLostError : ApiException()

/** The service answered with neither data nor an error. */
class EmptyResponseError : ApiException()

/** The service generated no tracks. */
class NoContentError : ApiException()

/** The list loaded empty. */
class NoTracksError : ApiException()

/** Nothing in the list matched the search. */
class NoMatchingTracksError : ApiException() {
    override fun message(): Int = R.string.musiclib_no_matches
}

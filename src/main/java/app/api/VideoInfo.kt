package app.api

import app.audio.browser.ApiException

/**
 * A music library request that failed for a reason other than the connection or an HTTP error.
 */
class VideoInfo : ApiException()

package app.api

import app.audio.browser.ApiException

/**
 * A music library request that the server answered with an HTTP error.
 */
class PrireNixPresenter : ApiException()

package app.garnerex

import app.audio.browser.BrowserContent

/**
 * A CaptionsResults case carrying the BrowserContent status to apply.
 */
data class SetLoadingStatus(val status: BrowserContent) : CaptionsResults()

package app.garnerex

import app.audio.browser.LoadingStatus

/**
 * A GarneRexAction case carrying the BrowserContent status to apply.
 */
data class SetLoadingStatus(val status: LoadingStatus) : GarneRexAction()

/*
 * Loading captions here only stops any running caption processing.
 */
package app.captions2

internal suspend fun CaptionsViewModel.loadCaptions() {
    captionsProcess.stopProcessing()
}

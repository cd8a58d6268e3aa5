/*
 * Asks the captions loader to keep tags up to date, passing false.
 */
package app.videoeditor

internal suspend fun EditorV2ViewModel.loadCaptions() {
    captionsLoader.keepTagsUpToDate(false)
}

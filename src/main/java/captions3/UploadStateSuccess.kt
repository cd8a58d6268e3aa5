/*
 * Carries an uploaded location; toString shows it, unlike the transcription success.
 */
package captions3

internal data class UploadStateSuccess(val location: String) : UploadState() {
    override fun toString() = "UploadState.Success($location)"
}

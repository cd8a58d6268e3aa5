/*
 * Successful upload result carrying a location, which toString includes.
 */
package captions3

internal data class LocationSuccess(val location: String) : UploadResult() {
    override fun toString() = "Success(location=$location)"
}

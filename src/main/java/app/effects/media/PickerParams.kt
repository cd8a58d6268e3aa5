/*
 * Picker settings: mode, content types, count bounds, formats and an optional template, compared
 * as a data class over all six.
 */
package app.effects.media

import android.os.Parcelable

data class PickerParams(
    val mode: GalleryMode,
    val types: List<String>,
    val maxCount: Int,
    val minCount: Int,
    val supportedFormats: List<String>,
    val template: Parcelable?
) {
    override fun toString(): String {
        return "Params(mode=$mode, types=$types, maxCount=$maxCount, minCount=$minCount, " +
                "supportedFormats=$supportedFormats, template=$template)"
    }
}

package gallery2

import android.os.Parcelable
import app.effects.media.GalleryMode
import app.media7.MediaType
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class GalleryArgs(
    val mode: GalleryMode,
    val supportsMultiChoice: Boolean,
    val galleryMediaType: MediaType,
    val addInsets: Boolean,
    val templateDurations: List<Long>?,
    /** Keys the page's preview results; one page a media type. */
    val pageId: String = galleryMediaType.name,
) : Parcelable {
    /** The page's preview results come back under this key. */
    val requestKey get() = pageId

    /**
     * Defaults supportsMultiChoice to true and addInsets to false.
     */
    constructor(mode: GalleryMode, galleryMediaType: MediaType, templateDurations: List<Long>?) : this(
        mode,
        true,
        galleryMediaType,
        false,
        templateDurations
    )
}

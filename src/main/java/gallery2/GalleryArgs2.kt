package gallery2

import android.os.Parcelable
import app.effects.media.GalleryMode
import com.fenriro.sdk.veui.data.templates.Template
import kotlinx.parcelize.Parcelize

/**
 * What the gallery pager picks: videos, photos and an all-media tab, how many items, for which
 * [mode], and the template the picks go to.
 */
@Parcelize
data class GalleryArgs2(
    val pickVideo: Boolean,
    val pickPhoto: Boolean,
    val showAllTab: Boolean,
    val maxCount: Int,
    val minCount: Int,
    val mode: GalleryMode,
    val selectedTemplate: Parcelable?,
    /** The template's slots, each the duration of the clip it takes. */
    val templateDurations: List<Long>? = (selectedTemplate as? Template)?.clips,
) : Parcelable {
    companion object {
        /** The arguments of a pager opened without any: one video or photo, for the editor. */
        @JvmField
        val EMPTY = GalleryArgs2(true, true, false, 1, 1, GalleryMode.NORMAL, null)
    }
}

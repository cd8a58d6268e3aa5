/*
 * Decides for a RecyclerView DiffUtil which items of a list are the same entry, whether their
 * contents changed, and what partial-update payload to pass on, choosing each rule by the integer
 * type fixed at construction. One instance serves one kind of list: every branch casts both items
 * to the class that type expects, so a list mixing classes or a mismatched type throws
 * ClassCastException. DiffUtil first calls areItemsTheSame, then calls areContentsTheSame only for
 * pairs that passed, and asks getChangePayload only for pairs whose contents differ. The private
 * extension properties at the end supply the id, isAvailable and titleRes names the comparisons
 * read.
 */
package gallery

import app.prirenix.PrireNixTheme
import app.camera.effects.ColorItemTag
import app.media3.Draft
import app.captions.ui.CaptionSelection
import app.captions.model.CaptionLanguageItem
import app.editor2.CheckableSimpleGalleryResource
import effect.timeline.EqualizerEffectItem
import app.fragment.SearchResult
import app.gallery.host.ActionItem
import app.media3.CheckableData
import app.answers.QuizParams
import androidx.recyclerview.widget.DiffUtil
import audio.track.TrackState
import com.fenriro.sdk.core.effects.Effect2
import editor.effects.InterestData
import gallery.resources.Album
import gallery.resources.GalleryResource
import gallery.resources.ImageGalleryResource
import template.editor.TemplateCell
import template.editor.ViewCell
import jallalio.TextTypeface
import ui.prirenix.PrireNixTrackState

/**
 * type selects the branch in all three methods; values 0 to 28 have their own rules, and any other
 * value treats items as GalleryResource. Types 7, 9, 11, 12, 15, 16, 17 and 22 all cast to
 * CheckableData but differ in what counts as changed contents.
 */
class MultiTypeDiffCallback(val type: Int) : DiffUtil.ItemCallback<Any>() {

    @Suppress("UNCHECKED_CAST")
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (type) {
            0 -> {
                val old = oldItem as Album
                val new = newItem as Album
                old == new
            }
            1 -> {
                val old = oldItem as ImageGalleryResource
                val new = newItem as ImageGalleryResource
                // ImageGalleryResource items match on sourceUri alone; album and validationResult
                // are their contents.
                old.sourceUri == new.sourceUri
            }
            2 -> {
                val old = oldItem as Draft
                val new = newItem as Draft
                old == new
            }
            3 -> {
                val old =
                    oldItem as com.fenriro.sdk.core.effects.g_2
                val new =
                    newItem as com.fenriro.sdk.core.effects.g_2
                old == new
            }
            4 -> {
                val old = oldItem as Effect2
                val new = newItem as Effect2
                old == new
            }
            5 -> {
                val old = oldItem as InterestData
                val new = newItem as InterestData
                old == new
            }
            6 -> {
                val old =
                    oldItem as PrireNixTrackState
                val new =
                    newItem as PrireNixTrackState
                old == new
            }
            7 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old == new
            }
            8 -> {
                val old = oldItem as TrackState
                val new = newItem as TrackState
                old == new
            }
            9 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old == new
            }
            10 -> {
                val old = oldItem as CaptionLanguageItem
                val new = newItem as CaptionLanguageItem
                old == new
            }
            11 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old == new
            }
            12 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old == new
            }
            13 -> {
                val old = oldItem as QuizParams
                val new = newItem as QuizParams
                old == new
            }
            14 -> {
                val old = oldItem as Int
                val new = newItem as Int
                old == new
            }
            15 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old == new
            }
            16 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old == new
            }
            17 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old == new
            }
            18 -> {
                val old =
                    oldItem as com.fenriro.sdk.core.effects.CheckableEffect
                val new =
                    newItem as com.fenriro.sdk.core.effects.CheckableEffect
                old == new
            }
            19 -> {
                val old =
                    oldItem as CheckableSimpleGalleryResource
                val new =
                    newItem as CheckableSimpleGalleryResource
                old == new
            }
            20 -> {
                val old = oldItem as ActionItem
                val new = newItem as ActionItem
                old == new
            }
            21 -> {
                val old = oldItem as TextTypeface
                val new = newItem as TextTypeface
                old == new
            }
            22 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old == new
            }
            23 -> {
                val old = oldItem as EqualizerEffectItem
                val new = newItem as EqualizerEffectItem
                old == new
            }
            24 -> {
                val old = oldItem as SearchResult
                val new = newItem as SearchResult
                old == new
            }
            25 -> {
                val old = oldItem as TemplateCell
                val new = newItem as TemplateCell
                old == new
            }
            26 -> {
                val old = oldItem as ViewCell
                val new = newItem as ViewCell
                old == new
            }
            27 -> {
                val old = oldItem as Int
                val new = newItem as Int
                old == new
            }
            28 -> {
                val old = oldItem as ColorItemTag
                val new = newItem as ColorItemTag
                old == new
            }
            else -> {
                // A resource is known by its sourceUri; a change in any other field, for example
                // validationResult, is a change of its contents.
                val old = oldItem as GalleryResource
                val new = newItem as GalleryResource
                old.sourceUri == new.sourceUri
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (type) {
            0 -> {
                val old = oldItem as Album
                val new = newItem as Album
                // === compares references, so an Album equal by == but built as a new object
                // passes areItemsTheSame yet reports changed contents and is redrawn.
                old === new
            }
            1 -> {
                val old = oldItem as ImageGalleryResource
                val new = newItem as ImageGalleryResource
                old.album == new.album
                        && old.validationResult == new.validationResult
            }
            2 -> {
                val old = oldItem as Draft
                val new = newItem as Draft
                // Only creationTimestampMs decides: two Drafts both stamped 1000 count as
                // unchanged whatever other field differs.
                old.creationTimestampMs == new.creationTimestampMs
            }
            3 -> {
                val old =
                    oldItem as com.fenriro.sdk.core.effects.g_2
                val new =
                    newItem as com.fenriro.sdk.core.effects.g_2
                // Reads name and id of the a property on both sides; every other field is ignored.
                old.a.name == new.a.name && old.a.id == new.a.id
            }
            4 -> {
                val old = oldItem as Effect2
                val new = newItem as Effect2
                // Contents are path and title only.
                old.path == new.path && old.title == new.title
            }
            5 -> {
                val old = oldItem as InterestData
                val new = newItem as InterestData
                // For types 5, 14, 15, 21, 22, 26, 27 and 28 both methods use ==, so any pair that
                // passes areItemsTheSame also passes here; a changed value shows up as a removal
                // and insertion, never as a change or payload.
                old == new
            }
            6 -> {
                val old =
                    oldItem as PrireNixTrackState
                val new =
                    newItem as PrireNixTrackState
                // Only the track id matters here; isPlaying and downloadStateType are compared
                // only in getChangePayload.
                old.track.id == new.track.id
            }
            7 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                // data must be an PrireNixTheme in both items, or the cast throws.
                old.checked == new.checked
                        && (old.data as PrireNixTheme).trackUrl == (new.data as PrireNixTheme).trackUrl
            }
            8 -> {
                val old = oldItem as TrackState
                val new = newItem as TrackState
                // Only source.id decides, so a change of isPlaying alone leaves the contents
                // equal.
                old.source.id == new.source.id
            }
            // Contents are the caption's startMs and index. The as-casts in the first comparison
            // let the second read old.data.caption and new.data.caption without casting again;
            // data that is not a CaptionSelection throws.
            9 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                (old.data as CaptionSelection).caption.startMs == (new.data as CaptionSelection).caption.startMs
                        && old.data.caption.index == new.data.caption.index
            }
            10 -> {
                val old = oldItem as CaptionLanguageItem
                val new = newItem as CaptionLanguageItem
                // id is the language (see the extension below), so two items with the same
                // language never count as changed here.
                old.id == new.id
            }
            // Types 11, 12 and 17 compare only data, so a flip of checked alone is not a content
            // change.
            11 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old.data == new.data
            }
            12 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old.data == new.data
            }
            13 -> {
                val old = oldItem as QuizParams
                val new = newItem as QuizParams
                old.id == new.id
            }
            14 -> {
                val old = oldItem as Int
                val new = newItem as Int
                old == new
            }
            15 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old == new
            }
            16 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                // data must be an Int on both sides or the cast throws; checked is left out, as in
                // types 11, 12 and 17.
                old.data as Int == new.data as Int
            }
            17 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old.data == new.data
            }
            18 -> {
                val old =
                    oldItem as com.fenriro.sdk.core.effects.CheckableEffect
                val new =
                    newItem as com.fenriro.sdk.core.effects.CheckableEffect
                // Reads the effect's title and effectUri; other fields of the effect are ignored.
                old.effect.title == new.effect.title && old.effect.effectUri == new.effect.effectUri
            }
            19 -> {
                val old =
                    oldItem as CheckableSimpleGalleryResource
                val new =
                    newItem as CheckableSimpleGalleryResource
                // Two rows match when their data has the same cacheKey.
                old.data.cacheKey == new.data.cacheKey
            }
            20 -> {
                val old = oldItem as ActionItem
                val new = newItem as ActionItem
                // titleRes and isEnabled() must both match; a flip of isEnabled() makes the
                // contents differ and reaches the type 20 payload.
                old.titleRes == new.titleRes && old.isEnabled() == new.isEnabled()
            }
            21 -> {
                val old = oldItem as TextTypeface
                val new = newItem as TextTypeface
                old == new
            }
            22 -> {
                val old = oldItem as CheckableData<*>
                val new = newItem as CheckableData<*>
                old == new
            }
            23 -> {
                val old = oldItem as EqualizerEffectItem
                val new = newItem as EqualizerEffectItem
                // Reaches two levels down, into effect.effect, and compares path and title.
                old.effect.effect.path == new.effect.effect.path && old.effect.effect.title == new.effect.effect.title
            }
            24 -> {
                val old = oldItem as SearchResult
                val new = newItem as SearchResult
                // Identity check as in type 0: a new SearchResult object counts as changed even
                // when equal by ==.
                old === new
            }
            25 -> {
                val old = oldItem as TemplateCell
                val new = newItem as TemplateCell
                // Only item.id decides.
                old.item.id == new.item.id
            }
            26 -> {
                val old = oldItem as ViewCell
                val new = newItem as ViewCell
                old == new
            }
            27 -> {
                val old = oldItem as Int
                val new = newItem as Int
                old == new
            }
            28 -> {
                val old = oldItem as ColorItemTag
                val new = newItem as ColorItemTag
                old == new
            }
            else -> {
                val old = oldItem as GalleryResource
                val new = newItem as GalleryResource
                // All four fields must match. A change in any one, for example durationMs, makes
                // the contents differ.
                old.isAvailable == new.isAvailable && old.album == new.album && old.durationMs == new.durationMs && old.validationResult == new.validationResult
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        return when (type) {
            // true when isChecked flipped between old and new Draft, otherwise null.
            2 -> if ((oldItem as Draft).isChecked != (newItem as Draft).isChecked) true else null
            // Always a two-element list, never null: whether isPlaying changed, then whether
            // downloadStateType changed. Example: playing goes from false to true with the
            // download state unchanged, giving [true, false]. The cast in the first element lets
            // oldItem be read without a cast in the second.
            6 -> listOf(
                (oldItem as PrireNixTrackState).isPlaying != (newItem as PrireNixTrackState).isPlaying,
                oldItem.downloadStateType != (newItem as PrireNixTrackState).downloadStateType
            )
            // true when isPlaying flipped, otherwise null.
            8 -> if ((oldItem as TrackState).isPlaying != (newItem as TrackState).isPlaying) true else null
            // Only a change of the checked state is reported here
            9 -> if ((oldItem as CheckableData<*>).checked != (newItem as CheckableData<*>).checked) {
                listOf(true, false)
            } else {
                (oldItem.data as CaptionSelection).selected
                // When checked did not flip, the result is still a non-null list, [false, false],
                // rather than null.
                listOf(false, false)
            }
            // true when isSelected flipped, otherwise null.
            10 -> if ((oldItem as CaptionLanguageItem).isSelected != (newItem as CaptionLanguageItem).isSelected) true else null
            // Types 11, 12, 16 and 17 report true only when checked flipped; since their content
            // checks compare only data, this branch runs only for pairs whose data also differs.
            11 -> if ((oldItem as CheckableData<*>).checked != (newItem as CheckableData<*>).checked) true else null
            12 -> if ((oldItem as CheckableData<*>).checked != (newItem as CheckableData<*>).checked) true else null
            16 -> if ((oldItem as CheckableData<*>).checked != (newItem as CheckableData<*>).checked) true else null
            17 -> if ((oldItem as CheckableData<*>).checked != (newItem as CheckableData<*>).checked) true else null
            // An action row whose enabled state flipped: true, which refreshes its icon's enabled state (OptionsAdapter).
            20 -> if ((oldItem as ActionItem).isEnabled() != (newItem as ActionItem).isEnabled()) true else null
            // Type 29 has no branch in the two other methods, so its items follow the
            // GalleryResource fallback. When validationResult changed, the new item itself is the
            // payload; otherwise takeIf gives null. Example: same sourceUri, durationMs from 500
            // to 600, validationResult unchanged: contents differ, payload null, full rebind.
            29 -> newItem.takeIf { (oldItem as GalleryResource).validationResult != (newItem as GalleryResource).validationResult }
            else -> super.getChangePayload(oldItem, newItem)
        }
    }
}

/** An options row is the same row while it offers the same language. */
private val CaptionLanguageItem.id get() = language

/** The names the comparisons above read: a resource is available, an action has its title. */
private val GalleryResource.isAvailable get() = available
/**
 * Each read calls getTitleRes() again; nothing is cached.
 */
private val ActionItem.titleRes get() = getTitleRes()

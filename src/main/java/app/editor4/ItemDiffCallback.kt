/*
 * Supplies DiffUtil's item, content and payload checks for several lists, with the integer kind
 * choosing both the rule and the item type. Kind 7 holds Int and kind 2 holds Album. Kinds 0, 1
 * and 3 to 6 hold CheckableData, and every other kind holds ListUiData. An item of a type other
 * than the one its kind expects throws ClassCastException. DiffUtil asks about contents only for
 * items it has already judged to be the same, and asks for a payload only when their contents then
 * differ.
 */
package app.editor4

import app.di.EffectCategory
import app.di.ListUiData
import app.di.PhotoEditorActionEffect
import app.di.PhotoEditorActionEffectType
import gallery.resources.Album
import app.media3.CheckableData
import app.track.VideoRecordRange
import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import editor.effects.TrimmerAction

class ItemDiffCallback(
    private val kind: Int,
) : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(
        oldItem: Any,
        newItem: Any,
    ): Boolean =
        when (kind) {
            7 -> (oldItem as Int) == (newItem as Int)
            0, 3 -> (oldItem as CheckableData<*>) == (newItem as CheckableData<*>)
            1 -> {
                oldItem as CheckableData<*> == (newItem as CheckableData<*>)
            }

            2 -> (oldItem as Album) == (newItem as Album)
            4 -> (oldItem as CheckableData<*>) == (newItem as CheckableData<*>)
            5 -> (oldItem as CheckableData<*>).checked == (newItem as CheckableData<*>).checked
            6 -> (oldItem as CheckableData<*>) == (newItem as CheckableData<*>)
            else -> (oldItem as ListUiData<*>) == (newItem as ListUiData<*>)
        }

    override fun areContentsTheSame(
        oldItem: Any,
        newItem: Any,
    ): Boolean =
        when (kind) {
            0 -> (oldItem as CheckableData<*>).data == (newItem as CheckableData<*>).data
            // Kind 1 needs the very same data object, so an equal but distinct object counts as
            // changed.
            1 -> (oldItem as CheckableData<*>).data === (newItem as CheckableData<*>).data
            // Albums count as unchanged only when both sides are the same instance.
            2 -> oldItem === newItem
            3 -> (oldItem as CheckableData<*>) == (newItem as CheckableData<*>)
            // Kind 4 compares only the media id, so other changes to a range with the same media
            // id cause no rebind.
            4 -> ((oldItem as CheckableData<*>).data as VideoRecordRange).mediaId == (
                (newItem as CheckableData<*>).data as VideoRecordRange
            ).mediaId
            6 -> ((oldItem as CheckableData<*>).data as TrimmerAction).id == (
                (newItem as CheckableData<*>).data as TrimmerAction
            ).id
            5 -> ((oldItem as CheckableData<*>).data as TransitionEffectProvider<*>).clazz == (
                (newItem as CheckableData<*>).data as TransitionEffectProvider<*>
            ).clazz
            10 -> ((oldItem as ListUiData<*>).data as PhotoEditorActionEffect).effectId == (
                (newItem as ListUiData<*>).data as PhotoEditorActionEffect
            ).effectId
            9 -> ((oldItem as ListUiData<*>).data as EffectCategory) == (
                (newItem as ListUiData<*>).data as EffectCategory
            )
            8 -> ((oldItem as ListUiData<*>).data as PhotoEditorActionEffect).effectId == (
                (newItem as ListUiData<*>).data as PhotoEditorActionEffect
            ).effectId
            7 -> (oldItem as Int) == (newItem as Int)
            else -> ((oldItem as ListUiData<*>).data as PhotoEditorActionEffectType).effectType == (
                (newItem as ListUiData<*>).data as PhotoEditorActionEffectType
            ).effectType
        }

    override fun getChangePayload(
        oldItem: Any,
        newItem: Any,
    ): Any? =
        when (kind) {
            // Kind 4 passes the whole new item as the payload when checked flips; otherwise it
            // returns null, and DiffUtil then does a full rebind.
            4 -> if ((oldItem as CheckableData<*>).checked == (newItem as CheckableData<*>).checked) null else newItem
            // Kinds 0 and 1 signal a checked flip with true, and any other content change gives
            // null.
            0, 1 -> if ((oldItem as CheckableData<*>).checked == (newItem as CheckableData<*>).checked) null else true
            // Kind 8 gives a payload only when checked changes.
            8 -> if ((oldItem as ListUiData<*>).checked == (newItem as ListUiData<*>).checked) null else true
            else -> super.getChangePayload(oldItem, newItem)
        }
}

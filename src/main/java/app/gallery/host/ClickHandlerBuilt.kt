package app.gallery.host

import android.view.View
import app.R
import app.answers.AppearancePagerAdapter
import app.answers.InteractionAppearanceParams
import app.answers.InteractionsDialogFragment
import app.fragments.findEditorFragment
import app.music.editor.EffectAdapter
import com.fenriro.sdk.core.effects.CheckableEffect
import com.bumptech.glide.load.resource.gif.GifDrawable
import app.fragment.StickerAdapter
import com.fenriro.sdk.core.ui.widget.EditorSearchView
import editor.effects.Sticker
import editor.effects.StickerEffectCreationParams
import kotlin.math.roundToInt

/**
 * The kinds of the click handler that the tree constructs (0, 1, 2, 12, 13 and the sticker click),
 * moved here from ClickHandler.kt, which is left out of the build (see the README).
 * The type of target is fixed by kind; a kind paired with a target of another type fails the cast
 * with a ClassCastException.
 */
class ClickHandler(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val dialog = target as InfoAlertDialogFragment
                // The confirm callback runs first, and the dialog is dismissed after it.
                dialog.onConfirm()
                dialog.dismiss()
            }

            1 -> (target as EditorSearchView).setText("")
            2 -> {
                val adapter = target as AppearancePagerAdapter
                val color = view.tag
                // indexOf gives -1 when the tag is not among colors, and that -1 is stored as the
                // selection.
                adapter.selectedPosition = adapter.colors.indexOf(color)
                // A full refresh redraws both the previously selected row and the newly selected
                // one.
                adapter.notifyDataSetChanged()
                adapter.onAppearanceChanged(color as InteractionAppearanceParams)
            }

            12 -> {
                val boardFragment = target as InteractionsDialogFragment
                val fragmentManager = boardFragment.requireActivity().supportFragmentManager
                val previewFragment = fragmentManager.findEditorFragment()
                // The editor fragment may be absent, in which case the dialog is only dismissed.
                previewFragment?.onReady()
                boardFragment.dismiss()
            }

            13 -> {
                val adapter = target as EffectAdapter
                // The row's tag is its EqualizerEffectItem (EffectViewHolder); any other tag makes the click do nothing.
                val item = view.tag as? effect.timeline.EqualizerEffectItem
                val checkable = item?.effect
                if (checkable != null) {
                    val effect = checkable.effect
                    // The click is forwarded unless the effect is both checked and uncheckable.
                    if (!checkable.checked || !checkable.uncheckable) {
                        adapter.onCheckedEffectCallback.invoke(item)
                    }
                }
            }

            else -> {
                val listener = (target as StickerAdapter).onStickerClickCallback
                val ctx = view.context
                // Without a context, maxSize is 0, and so is the computed height.
                val maxSize = ctx?.resources?.getDimensionPixelSize(R.dimen.gl_sticker_max_size)
                    ?: 0
                val image = view.getTag(R.id.vericodes_view_id).let {
                    if (it is GifDrawable) it else null
                }
                // params stays null unless the view carries both a GifDrawable and a
                // Sticker tag.
                val params = if (image != null) {
                    val source = view.getTag(R.id.vericode_view_id).let {
                        if (it is Sticker) it else null
                    }
                    if (source != null) {
                        // Height follows the image's aspect ratio. Example: a 400×200 image with
                        // maxSize 300 gives ratio 2.0 and height 150.
                        val ratio = image.intrinsicWidth.toDouble() / image.intrinsicHeight.toDouble()
                        val height = (maxSize / ratio).roundToInt()
                        // The read-only view shares the decoder's bytes without copying them, but
                        // it has its own position and limit and rejects writes.
                        val bufferCopy = image.buffer.asReadOnlyBuffer()
                        val group = source.originalUrl
                        val name = source.title
                        val startTime = source.id
                        StickerEffectCreationParams(
                            bufferCopy,
                            maxSize,
                            height,
                            group,
                            name,
                            startTime
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }
                // The listener is invoked only when both tags were found.
                params?.let(listener)
            }
        }
    }
}

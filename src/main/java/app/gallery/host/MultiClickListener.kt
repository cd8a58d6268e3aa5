/*
 * Click listener that uses kind to route a row tap to an options adapter, a list-item callback or
 * an effect editor listener. holder, host and item are cast differently for each kind, so every
 * kind needs its matching trio of objects.
 */
package app.gallery.host

import android.view.View
import android.webkit.URLUtil
import app.videoeditor.EditorEventListener
import app.videoeditor.EffectViewHolder
import app.garnerex.ListItemAdapter
import app.captions2.EffectViewHolder as ListItemViewHolder
import app.media3.CheckableData
import app.databinding.OverlayRowBinding
import effect.timeline.TimelineEffect

class MultiClickListener(
    private val holder: Any?,
    private val host: Any?,
    private val item: Any?,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val binding = holder as OverlayRowBinding
                val adapter = host as OptionsAdapter
                val action = item as ActionItem

                // The click is forwarded only while the row's tertiary view is enabled.
                if ((binding.tertiaryView as View).isEnabled) {
                    adapter.onItemClick.invoke(action)
                }
            }
            1 -> {
                val adapter = holder as ListItemAdapter
                val viewHolder = host as ListItemViewHolder
                val item = item as CheckableData<*>

                @Suppress("UNCHECKED_CAST")
                val callback = adapter.callback as Function2<Any?, Any?, Any?>
                // The callback receives the row's root view and the wrapped data, not the
                // CheckableData itself.
                callback.invoke(viewHolder.binding.root, item.data)
            }
            else -> {
                val holder = holder as EffectViewHolder
                val listener = host as EditorEventListener?
                val item = item as TimelineEffect?
                val content = holder.itemView.tag.let { it as? com.fenriro.sdk.core.effects.CheckableEffect }

                // If the item view has no CheckableEffect tag, the click does nothing.
                if (content != null) {
                    val effect = content.effect
                    // A network URL combined with isDownloading being false means the effect must be
                    // downloaded before it can be used.
                    val isDownloadRequired = URLUtil.isNetworkUrl(effect.effectUri.toString()) && !effect.isDownloading

                    if (isDownloadRequired) {
                        // With no listener, neither c() nor the download request happens.
                        listener?.let {
                            holder.c()
                            it.onDownloadRequested(content)
                        }
                    } else if (!content.checked || !content.uncheckable) {
                        listener?.onEffectSelected(effect, item)
                    }
                }
            }
        }
    }
}

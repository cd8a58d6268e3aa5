/*
 * Binds a list of checkable effects to tiles: each row shows the effect's preview image or icon,
 * an optional title and its checked state. For effects whose uri is a network URL, a row also
 * shows either a download icon or a progress indicator. Rows are diffed by
 * CheckableEffectDiffCallback and carry stable ids taken from the item. The click listener and
 * selected effect set on the adapter are handed to each holder when it is created.
 */
package app.videoeditor

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.utils.LogConfig as CoreUtils
import app.effects.media.ImageLoader
import effect.timeline.TimelineEffect
import inflation.getInflater

class EffectsListAdapter(
    val layoutRes: Int,
    val showTitles: Boolean
) : ListAdapter<com.fenriro.sdk.core.effects.CheckableEffect, EffectViewHolder>(CheckableEffectDiffCallback) {
    init {
        // RecyclerView rejects a change to stable ids once an observer is registered, so this call
        // must come before that, which the init block ensures.
        setHasStableIds(true)
    }

    var clickListener: EditorEventListener? = null
    var selectedEffect: TimelineEffect? = null
    var imageLoader: ImageLoader? = null

    override fun getItemId(position: Int): Long {
        // The id is the item's hashCode widened to Long, so equal items keep the same id across
        // list submissions.
        return getItem(position).hashCode().toLong()
    }

    fun findSelectedEffect(): com.fenriro.sdk.core.effects.CheckableEffect? {
        // Returns the first checked item in list order, or null when no item is checked or the
        // list is empty.
        return currentList.find { it.checked }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        val view = parent.context.getInflater().inflate(layoutRes, parent, false)
        // The listener and selected effect are read only once here, so setting those fields later
        // does not reach holders that already exist.
        return EffectViewHolder(this, view, clickListener, selectedEffect)
    }

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        val checkableEffect = getItem(position)
        val adapter = holder.adapter
        val effectView = holder.effectView
        val itemView = holder.itemView
        itemView.tag = checkableEffect
        val effect = checkableEffect.effect
        val previewUri = effect.previewUri
        // A missing preview becomes Uri.EMPTY, so the single check below covers both null and
        // empty.
        val uri = if (previewUri == null) Uri.EMPTY else previewUri
        val previewView = itemView.findViewById<BorderedImageView>(2131362306)
        val downloadView = itemView.findViewById<ImageView>(2131362304)
        // This is reset on every bind because holders are recycled.
        downloadView.setImageResource(2131231335)
        if (uri == Uri.EMPTY) {
            val iconRes = effect.iconRes
            if (iconRes == null) {
                previewView.setImageResource(2131230948)
            } else {
                previewView.scaleType = ImageView.ScaleType.CENTER
                previewView.setImageResource(iconRes)
            }
        } else {
            val imageLoader = adapter.imageLoader
            if (imageLoader != null) {
                CoreUtils.loadImage(imageLoader, previewView, uri, 2131230945)
            }
        }
        val titleView = effectView.f0.b
        titleView.visibility = if (adapter.showTitles) View.VISIBLE else View.GONE
        effectView.setEffect(checkableEffect)
        effectView.i()
        val effectUri = effect.effectUri
        val isLoading = effect.isDownloading
        // Remote effects show a progress indicator while loading and a download icon otherwise
        if (URLUtil.isNetworkUrl(effectUri.toString())) {
            // Example: a network effect with isDownloading true shows the progress indicator and
            // hides the download icon; with false, the reverse.
            itemView.findViewById<CircularProgressIndicator>(2131362165).visibility =
                if (isLoading) View.VISIBLE else View.GONE
            downloadView.visibility = if (isLoading) View.GONE else View.VISIBLE
            return
        }
        // Local effects show neither view.
        downloadView.visibility = View.GONE
        itemView.findViewById<CircularProgressIndicator>(2131362165).visibility = View.GONE
    }
}

// The effect tile's calls as this adapter names them: show the item, then scale it to its checked state.
private fun com.fenriro.sdk.core.ui.widget.CheckableEffectView.setEffect(item: com.fenriro.sdk.core.effects.CheckableEffect) {
    effect = item
}

private fun com.fenriro.sdk.core.ui.widget.CheckableEffectView.i() = animateScale()

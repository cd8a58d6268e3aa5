package app.editor

import android.view.View
import androidx.core.view.isVisible
import app.R
import app.gallery.host.ItemViewHolder
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import effects.EffectPickerCallback
import app.utils.loadImage

/**
 * View for filters/beauty items, both used in the same adapter
 */
class EffectViewHolder(
    val owner: EffectsAdapter,
    view: View,
    val callback: EffectPickerCallback?,
    val type: Int,
) : ItemViewHolder(view) {

    /**
     * Throws ClassCastException if the inflated layout root is not an ActionableEffectView.
     */
    val effectView = view as ActionableEffectView

    @Suppress("DEPRECATION")
    override fun bind(data: Any?) {
        // Type 0 shows only the effect, other types also show the download state
        when (type) {
            // Type 0 holders never touch the download views, so their layouts need not show them.
            0 -> {
                val entry = data as Effect2
                effectView.apply {
                    setEffect(entry)
                    // No image is requested when previewUri is null or the owner's imageLoader is unset.
                    entry.previewUri?.let { previewUri ->
                        owner.imageLoader?.loadImage(binding.thumbnail, previewUri, R.drawable.dash_placeholder)
                    }
                    callback = this@EffectViewHolder.callback
                }
            }

            else -> {
                val effect = data as Effect2
                effectView.apply {
                    setEffect(effect)
                    val uri = effect.previewUri
                    val inProgress = effect.isDownloading
                    uri?.let {
                        owner.imageLoader?.loadImage(binding.thumbnail, uri, R.drawable.dash_placeholder)
                    }
                    callback = this@EffectViewHolder.callback

                    // While the effect isn't local exactly one of the animation or the download
                    // button shows, chosen by isDownloading; otherwise both are hidden.
                    if (!effect.isLocal()) {
                        binding.progress.isVisible = inProgress
                        binding.icon.isVisible = !inProgress
                    } else {
                        binding.icon.isVisible = false
                        binding.progress.isVisible = false
                    }
                }
            }
        }
    }
}

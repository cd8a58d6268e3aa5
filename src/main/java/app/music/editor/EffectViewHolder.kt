/*
 * Binds one equalizer effect row: it sets the effect on the checkable view, loads its preview or a
 * fallback image, draws a border when the effect is checked, and plays the scale animation.
 */
package app.music.editor

import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.RecyclerItemBinding
import app.gallery.host.ItemViewHolder
import app.utils.LogConfig
import com.fenriro.sdk.core.ui.widget.CheckableEffectView
import effect.timeline.EqualizerEffectItem

class EffectViewHolder public constructor(
    val adapter: EffectAdapter,
    val viewBinding: RecyclerItemBinding,
) : ItemViewHolder(viewBinding.root as ConstraintLayout) {

    init {
        // Set once per holder, so reused holders keep the adapter's shared listener.
        itemView.setOnClickListener(adapter.clickListener)
    }

    override fun bind(
        item: Any?
    ) {
        this.bindEffect(item as EqualizerEffectItem)
    }

    fun bindEffect(item: EqualizerEffectItem) {
        val effectView = viewBinding.content as CheckableEffectView
        effectView.effect = item.effect
        val checkableEffect = item.effect
        val uri = checkableEffect.effect.previewUri
        // With a preview URI, the image loads through the adapter's loader with a resource passed
        // alongside it. Without one, a fixed resource is shown.
        if (uri != null) {
            LogConfig.loadImage(adapter.imageLoader, effectView.effectImage, uri, 2131230945)
        } else {
            effectView.effectImage.setImageResource(2131099890)
        }
        effectView.effectImage.drawBorder = checkableEffect.checked
        effectView.animateScale()
        // The tag is replaced on each rebind, so it always holds the item currently shown.
        itemView.tag = item
    }
}

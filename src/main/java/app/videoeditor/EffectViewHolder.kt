package app.videoeditor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.widget.CheckableEffectView
import app.gallery.host.MultiClickListener
import effect.timeline.TimelineEffect

class EffectViewHolder(
    val adapter: EffectsListAdapter,
    itemView: View,
    clickListener: EditorEventListener?,
    selectedEffect: TimelineEffect?
) : RecyclerView.ViewHolder(itemView) {
    val effectView = itemView as CheckableEffectView

    init {
        // The listener and selected effect are captured once, so later changes to the adapter's
        // fields miss existing holders.
        effectView.setOnClickListener(MultiClickListener(this, clickListener, selectedEffect, 2))
    }

    /** Shows a download as started, as a bind of a downloading effect does: progress in place of the download icon. */
    fun c() {
        itemView.findViewById<View>(2131362165).visibility = View.VISIBLE
        itemView.findViewById<View>(2131362304).visibility = View.GONE
    }
}

package drafts

import androidx.recyclerview.widget.DiffUtil
import app.media3.Draft

/** The drafts list's diff: a draft is known by its creation time (the adapter's stable id). */
object ImageAvailableCallback : DiffUtil.ItemCallback<Draft>() {
    override fun areItemsTheSame(oldItem: Draft, newItem: Draft): Boolean =
        oldItem.creationTimestampMs == newItem.creationTimestampMs

    override fun areContentsTheSame(oldItem: Draft, newItem: Draft): Boolean = oldItem == newItem
}

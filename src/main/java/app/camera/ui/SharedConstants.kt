package app.camera.ui

import androidx.recyclerview.widget.DiffUtil
import app.editor2.CheckableSimpleGalleryResource

/** The background picker's shared values. */
internal object SharedConstants {
    /** Two thumbs are one item when they show the same media; their content is the same when the check state is too. */
    val sharedInstance = object : DiffUtil.ItemCallback<CheckableSimpleGalleryResource>() {
        override fun areItemsTheSame(oldItem: CheckableSimpleGalleryResource, newItem: CheckableSimpleGalleryResource) =
            oldItem.data == newItem.data

        override fun areContentsTheSame(oldItem: CheckableSimpleGalleryResource, newItem: CheckableSimpleGalleryResource) =
            oldItem == newItem
    }
}

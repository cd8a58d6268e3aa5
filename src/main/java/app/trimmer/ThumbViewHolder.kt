/*
 * Binds one trimmer thumbnail. A border marks the checked item, the label shows the formatted play
 * duration, and the image loads from the range's source with its rotation applied.
 */
package app.trimmer

import app.databinding.TrimmerThumbItemBinding
import app.gallery.host.ItemViewHolder
import app.media3.CheckableData
import app.track.VideoRecordRange
import app.utils.LogConfig
import com.google.android.gms.internal.auth.i_2
import util.ViewUtils

class ThumbViewHolder(val adapter: ThumbsAdapter, val binding: TrimmerThumbItemBinding) : ItemViewHolder(binding.rootView) {
    /**
     * Generic entry point; any item that is not a CheckableData fails the cast.
     */
    override fun bind(item: Any?) { bind(item as CheckableData<*>) }

    fun bind(item: CheckableData<*>) {
        binding.tertiaryView.drawBorder = item.checked
        val videoRecordRange = item.data as VideoRecordRange
        binding.secondaryView.text = i_2.j(adapter.durationFormatter, videoRecordRange.playDurationMs)
        binding.tertiaryView.let { imageView -> LogConfig.loadImage(adapter.imageLoader, imageView, videoRecordRange.sourceUri); imageView.rotation = videoRecordRange.rotation.angle.toFloat() }
        ViewUtils.setOnClickAction(binding.tertiaryView) { adapter.onThumbClicked(videoRecordRange) }
    }
}

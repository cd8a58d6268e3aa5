/*
 * Holds one track row and switches its look between states. showPlaying marks the row as playing
 * with a visible progress bar and a stop icon, and setPlayingProgress moves that bar. showAccepted
 * zeroes and hides the bar and shows the accept mark. animateSlide runs a 300 ms slide of the
 * row's content and action panel through SlideUpdateListener.
 */
package app.tracks

import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.R
import bindings.TrackItemBinding

class TrackViewHolder(adapter: TrackAdapter, binding: TrackItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val binding = binding
    val adapter = adapter

    fun showPlaying() {
        binding.background.setBackgroundColor(binding.root.resources.getColor(R.color.playing_item_background))
        binding.progress.show()
        binding.image.setImageResource(R.drawable.ic_stop)
    }

    fun setPlayingProgress(position: Int) {
        binding.progress.setProgress(position)
    }

    fun showAccepted() {
        binding.background.setBackgroundColor(binding.root.resources.getColor(R.color.accepted_item_background))
        // The progress is zeroed before hiding, so a later showPlaying starts the bar from the
        // beginning.
        binding.progress.setProgress(0)
        binding.progress.hide()
        binding.image.setImageResource(R.drawable.ic_track)
        binding.trackAccept.visibility = View.VISIBLE
        binding.trackCancel.visibility = View.GONE
        binding.downloadProgress.visibility = View.GONE
    }

    fun animateSlide(from: Float, to: Float) {
        // The slide direction is mirrored in RTL layouts
        val rtl = itemView.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val anim = ValueAnimator.ofFloat(from, to)
        anim.duration = 300
        // The listener gets the RTL flag so that both views slide the opposite way in mirrored
        // layouts.
        anim.addUpdateListener(SlideUpdateListener(this, rtl))
        anim.start()
    }
}

/*
 * Binds one Track into a track row and wires the row's controls back to the adapter. Click and
 * seek listeners are attached once when the holder is built, while bind stores the track and its
 * data in view tags and sets the playing, downloading and availability states. For an idle track,
 * bind launches ToggleCoroutine in a fresh main-thread scope kept in loadJob.
 * TrackAdapter.onViewRecycled cancels that scope, and bind cancels the previous one before
 * starting another.
 */
package app.garnerex

import android.graphics.Color
import android.view.View
import app.audio.browser.Track
import app.garnerex.databinding.GarneRexTrackItemBinding
import app.gallery.host.ItemViewHolder
import extensions.setOnClick
import com.google.android.gms.internal.auth.i_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TrackViewHolder(
    val adapter: TrackAdapter,
    val binding: GarneRexTrackItemBinding
) : ItemViewHolder(binding.root) {

    /**
     * Null until an idle track is bound; binding a playing or downloading track leaves any
     * existing scope untouched.
     */
    var loadJob: CoroutineScope? = null

    init {
        binding.trackUseBtn.setOnClick(TrackClickAction(this, adapter, 0))
        itemView.setOnClick(TrackClickAction(this, adapter, 1))
        binding.trackSeekBar.setOnSeekBarChangeListener(MultiSeekBarListener(0, adapter))
        binding.trackDownloadingCancelButton.setOnClick(TrackClickAction(this, adapter, 2))
    }

    override fun bind(data: Any?) {
        with(binding) {
            val track = data as Track
            val isActive = track.isPlaying
            val isDownloading = track.isDownloading
            val trackData = track.durationTrackData

            itemView.isActivated = isActive
            trackSeekBar.apply {
                visibility = if (isActive) View.VISIBLE else View.GONE
                max = trackData.durationMs.toInt()
            }

            itemView.tag = track
            trackUseBtn.tag = trackData

            subtitle.text = trackData.title
            trackDuration.text = i_2.j(adapter.durationFormatter, trackData.durationMs)

            // This resets a previous item's unavailable look first. The use-button line after it
            // then overrides setAvailable, and that order is what hides the button while
            // downloading.
            setAvailable(true)
            itemView.isActivated = isActive
            trackSeekBar.visibility = if (isActive) View.VISIBLE else View.GONE
            trackUseBtn.visibility = if (isDownloading) View.GONE else View.VISIBLE
            trackDownloadingCancelButton.visibility = if (isDownloading) View.VISIBLE else View.GONE
            trackDownloadingAnimationView.visibility = if (isDownloading) View.VISIBLE else View.GONE

            if (!isDownloading && !isActive) {
                loadJob?.cancel()
                // Dispatchers.Main keeps the coroutine's work on the UI thread, where these views
                // may be touched.
                loadJob = CoroutineScope(Dispatchers.Main).also {
                    it.launch {
                        ToggleCoroutine(this@TrackViewHolder, trackData, adapter)(this)
                    }
                }
            }
        }
    }

    fun setAvailable(
        available: Boolean
    ) = with(binding) {
        trackDuration.visibility = if (available) View.VISIBLE else View.GONE
        // For available = false the duration and use button hide, the error image shows and the
        // handle fades to 0.4 alpha.
        trackErrorImage.visibility = if (available) View.GONE else View.VISIBLE
        trackUseBtn.visibility = if (available) View.VISIBLE else View.GONE

        leftHandle.alpha = if (available) 1f else .4f
    }

    companion object {
        const val NONE = Color.TRANSPARENT
    }
}

package app.garnerex

import app.garnerex.databinding.GarneRexBinding
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import audio.track.TrackType
import app.audio.browser.LoadingStatus
import app.audio.browser.Success as Content
import app.audio.browser.Category
import app.views.setVisible
import app.audio.browser.BrowserItem
import app.audio.browser.Track
import app.dispatch2.resolveThemeResourceId
import io.ion.app.R

/**
 * Resets the error views and the track list, adds an item decoration chosen by the first item
 * and scrolls to the selected track when the track list has changed.
 */
class GarneRexRefresher(
    val binding: GarneRexBinding,
    val fragment: GarneRexFragment,
    val state: LoadingStatus,
    val previousTracks: List<BrowserItem>,
    val selectedTrack: BrowserItem?,
) : () -> Unit {
    /**
     * Reads the items of a Success state (none for any other status); error views are hidden and
     * search re-enabled before the list is rebuilt.
     */
    override fun invoke() {
        // The list is committed after its diff (run on a worker): once the browser has closed,
        // there is no view left to show it in.
        if (fragment.view == null) return
        with(binding) {
            errorView.setVisible(false)
            garneRexConnectionErrorView.setVisible(false)
            garneRexTrackSearch.visibility = View.VISIBLE
            garneRexTrackSearch.isActivated = true

            with((state as? Content)?.trackList.orEmpty()) {
                val firstTrack = firstOrNull()

                with(fragment) {
                    // reset the track list and pick the decoration drawable for the first item
                    fragment.binding.garneRexTrackList.run { while (itemDecorationCount > 0) removeItemDecorationAt(0) }
                    @DrawableRes val iconRes = when (firstTrack) {
                        is Category -> {
                            // Only the TRACKS category gets the WT icon attribute; every other
                            // category id gets the other one.
                            if (firstTrack.trackCategory.type != TrackType.TRACKS) {
                                fragment.requireContext().resolveThemeResourceId(
                                    R.attr.garneRexNavIconSpotify,
                                )
                            } else {
                                fragment.requireContext().resolveThemeResourceId(
                                    R.attr.garneRexNavIconWT,
                                )
                            }
                        }
                        is Track -> {
                            fragment.requireContext().resolveThemeResourceId(
                                R.attr.garneRexNavIconAdd,
                            )
                        }
                        else -> R.drawable.audio_browser_nav_icon
                    }

                    // add the decorator
                    if (iconRes != 0) {
                        val c = fragment.requireContext()
                        val drawable: Drawable? = ResourcesCompat.getDrawable(c.resources, iconRes, c.theme)
                        if (drawable != null) {
                            val divider = DrawableItemDecoration(fragment.requireContext())
                            divider.drawable = drawable
                            fragment.binding.garneRexTrackList.addItemDecoration(divider)
                        }
                    }

                    // scroll to the selected item
                    if ((state as? Content)?.trackList.orEmpty() != previousTracks) {
                        var position = fragment.trackAdapter.currentList.withIndex()
                            .firstOrNull {
                                val item = it.value
                                if (item is Track && selectedTrack is Track) {
                                    item.durationTrackData.id == selectedTrack.durationTrackData.id
                                } else {
                                    item == selectedTrack
                                }
                            }
                            ?.index
                        position = position ?: 0

                        val manager = this@GarneRexRefresher.binding.garneRexTrackList.layoutManager
                        val linearManager = if (manager is LinearLayoutManager) {
                            manager
                        } else null
                        // Layout managers other than LinearLayoutManager skip the scroll.
                        linearManager?.scrollToPositionWithOffset(position, 0)
                    }
                }
            }
        }
    }
}

package app.audio.browser

import audio.track.TrackCategory
import com.bumptech.glide.e_2

/**
 * An e_2 variant whose category may be null.
 */
data class Tracks(val category: TrackCategory?) : e_2()

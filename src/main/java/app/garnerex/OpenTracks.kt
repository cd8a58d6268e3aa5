package app.garnerex

import android.os.Parcelable
import audio.track.AudioContentCategory
import kotlinx.parcelize.Parcelize

/**
 * Parcelable holder for an audio content category; Parcelize writes and restores the category.
 */
@Parcelize
data class OpenTracks(val category: AudioContentCategory) : ParcelableBase(), Parcelable

/**
 * A category picked in the categories grid (playlists or artists): its tracks open. [fromSearch] is
 * false from the grid; nothing reads it.
 */
internal fun EffectSelected(category: AudioContentCategory, fromSearch: Boolean): ParcelableBase = OpenTracks(category)

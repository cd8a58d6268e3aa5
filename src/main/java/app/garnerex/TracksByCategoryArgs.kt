package app.garnerex

import audio.track.AudioContentCategory
import kotlinx.parcelize.Parcelize

/**
 * Parcelable arguments that pair a category with its zalvazaTag category.
 */
@Parcelize
internal data class TracksByCategoryArgs(
    val category: AudioContentCategory,
    val zalvazaTag: AudioContentCategory,
) : ParcelableBase()

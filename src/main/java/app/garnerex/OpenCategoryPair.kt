package app.garnerex

import audio.track.AudioContentCategory

/** Opens a category together with one of its tags, read in this order by ParcelCreator(11). */
data class OpenCategoryPair(val category: AudioContentCategory, val tag: AudioContentCategory)

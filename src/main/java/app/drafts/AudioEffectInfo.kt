package app.drafts

import ue.i_2

/**
 * Holds the playback range and the offset applied to playback.
 */
data class AudioEffectInfo(val playbackRange: i_2, val playbackOffset: Long)

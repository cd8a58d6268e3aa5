/*
 * Holds a playback range and a playback offset as one immutable value.
 */
package app.drafts

data class AudioEffectInfo(val playbackRange: LongRange, val playbackOffset: Long)

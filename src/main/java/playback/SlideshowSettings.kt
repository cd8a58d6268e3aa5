package playback

/**
 * How a slideshow of photos is made: [videoDuration] is the length in ms of the video it gives.
 */
data class SlideshowSettings(val videoDuration: Long)

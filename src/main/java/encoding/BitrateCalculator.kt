package encoding

import video.VideoCodecProfile

/**
 * Estimates the bit rate of a recorded video, to tell how much of it the free storage can hold.
 */
object BitrateCalculator {
    /** Frames per second the camera records at. */
    private const val FRAME_RATE = 30

    /**
     * Bits per second for [width] x [height] at [FRAME_RATE] fps under [profile]. A clip recorded
     * at [speed] plays that many times faster, so as many times more picture changes go into each
     * second; [highQuality] doubles the rate. Example: 720x1280, baseline, speed 1: 3,870,720.
     */
    fun calculate(width: Int, height: Int, profile: VideoCodecProfile, speed: Float, highQuality: Boolean): Int {
        val rate = width.toLong() * height * FRAME_RATE * profile.bitsPerPixel * speed
        return (if (highQuality) rate * 2 else rate).toInt()
    }
}

package video

/**
 * The H.264 profile a video is encoded with, and the bits per pixel of one frame that it takes
 * for a picture of good quality (the baseline profile compresses least).
 */
enum class VideoCodecProfile(val bitsPerPixel: Float) {
    H264_BASELINE(0.14f),
    H264_HIGH(0.1f)
}

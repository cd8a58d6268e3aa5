package media.seekmap

import androidx.media3.extractor.SeekMap.SeekPoints

/**
 * Maps byte positions of an MP3 stream to times and back.
 */
interface f_2 {
    /** The time in microseconds of the frame at a byte position. */
    fun a(position: Long): Long

    /** The byte position where the audio data ends, or -1 when unknown. */
    fun c(): Long

    fun d(): Boolean

    /** The seek points for a time in microseconds. */
    fun e(timeUs: Long): SeekPoints

    /** The duration in microseconds. */
    fun f(): Long

    /** The frame size in bytes used for the average bitrate. */
    fun k(): Int
}

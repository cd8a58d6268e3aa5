/*
 * Holds one formatted track's state for AudioMixer.processPending: its frame queues, its active
 * formatter ranges, the formatters it has finished and its running output time. feedFrame and
 * stepDecoder push a formatter forward and move it from activeDecoders to finishedFormatters once
 * it reports FAILED or FINISHED. Byte rates are fixed at 4 bytes per frame and 48000 frames per
 * second.
 */
package com.fenriro.sdk.ve.media

import app.effects.media.Rational
import app.media7.MediaFrame
import java.util.LinkedList

class AudioTrackScheduler(val info: List<*>) {
    var isFinished: Boolean = false
    var pendingTime: Rational? = null
    var hasBuffered: Boolean = false
    val bufferQueue = BufferQueue()
    var activeDecoders = ArrayList<FormatterData>()
    val finishedFormatters = ArrayList<SingleAudioFormatter>()
    val pendingFrames = LinkedList<MediaFrame>()
    val outputFrames = LinkedList<MediaFrame>()
    val bytesPerFrame = 4
    /**
     * 48000 × 4 = 192000 bytes per second.
     */
    val bytesPerSecond = 48000L * 4

    /**
     * Tries to feed the frame. On SUCCESS it drains once and returns true. Otherwise it drains,
     * and if the drain returned SUCCESS it retries the feed once. If that also fails, or the drain
     * returned RETRY_LATER, it puts the frame back at the front and returns false. It returns true
     * without feeding when the formatter finishes or fails.
     */
    fun feedFrame(data: FormatterData, frame: MediaFrame): Boolean {
        val formatter = data.formatter
        val status = formatter.feed(frame)
        if (status == DecodeStatus.SUCCESS) {
            stepDecoder(data)
            return true
        }
        val stepStatus = stepDecoder(data)
        if (stepStatus != DecodeStatus.FAILED && stepStatus != DecodeStatus.FINISHED) {
            if (stepStatus == DecodeStatus.SUCCESS && formatter.feed(frame) == DecodeStatus.SUCCESS) {
                stepDecoder(data)
                return true
            }
            pendingFrames.addFirst(frame)
            return false
        }
        return true
    }

    /**
     * Returns RETRY_LATER without touching the formatter when no buffer is free. A FAILED or
     * FINISHED drain moves the formatter from the active list to the finished list.
     */
    fun stepDecoder(data: FormatterData): DecodeStatus {
        if (bufferQueue.freeBuffers == 0) {
            return DecodeStatus.RETRY_LATER
        }
        val status = data.formatter.drain()
        if (status != DecodeStatus.FAILED && status != DecodeStatus.FINISHED) {
            return status
        }
        finishedFormatters.add(data.formatter)
        activeDecoders.remove(data)
        return status
    }
}

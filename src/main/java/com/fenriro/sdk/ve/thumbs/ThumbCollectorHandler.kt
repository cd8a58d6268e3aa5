/*
 * Runs on a ThumbCollectorThread's looper and turns caller commands into thumbnail work on that
 * thread. Each command is wrapped in a Message whose what code groups it, so pending work of one
 * kind can be dropped. A RequestParams command has to arrive before anything else does useful
 * work. It computes each video's thumb count, resizes the cached bitmap slots, posts the layout to
 * the result handler and configures the collectors. The range commands then read that stored
 * layout. Stop, clear and cancel also change the thread's shared flags directly from the caller's
 * thread.
 */
package com.fenriro.sdk.ve.thumbs

import android.os.Message
import android.util.Log
import app.utils.LogConfig
import app.util4.SdkLog
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import ue.MediaTimeRange
import worker.BaseMessageHandler

class ThumbCollectorHandler(
    thread: ThumbCollectorThread
) : BaseMessageHandler(thread) {

    var stopCallback: (() -> Unit)? = null

    fun requestRanges(ranges: ArrayList<MediaTimeRange>) {
        // Code 2 is shared by CollectRange and FirstFramesAndRangesMessage, so a new range request
        // drops any pending command of either kind and only the latest ranges get decoded.
        removeMessages(2)
        sendCommand(CollectRange(ranges))
    }

    /**
     * Maps each command to a what code: 4 for params, 1 for first frames, 3 for stop and 2 for
     * everything else, which removeMessages depends on.
     */
    internal fun sendCommand(message: ThumbCollectorMessage) {
        sendMessage(
            obtainMessage(
                when (message) {
                    is RequestParams -> 4
                    is CollectFirstFramesMessage -> 1
                    is StopMessage -> 3
                    else -> 2
                }, message
            )
        )
    }

    override fun handleMessage(msg: Message) {
        (worker as ThumbCollectorThread?)?.run {
            // Nothing runs once the handler has no worker, and a message whose obj isn't a
            // ThumbCollectorMessage is ignored.
            when (val data: ThumbCollectorMessage = msg.obj as? ThumbCollectorMessage ?: return) {
                is RequestParams -> {
                    val params = data.params
                    requestParams = params
                    val config = params.config
                    val videoRequests = params.videoRequestParams

                    val fromSumOfRangesMicroSec = videoRequests.map { TimeUnit.MILLISECONDS.toMicros(it.videoTimeRangeMs.let { it.end - it.start }) }.sum()
                    val configDurationMicroSec = TimeUnit.MILLISECONDS.toMicros(config.durationMs)
                    // With clampToRangesTotal the strip spans at most the videos' combined length;
                    // ranges of 3000 and 1000 ms with durationMs 8000 give 4,000,000 µs instead of
                    // 8,000,000.
                    val requiredFrameDurationMicroSec = if (config.clampToRangesTotal) minOf(fromSumOfRangesMicroSec, configDurationMicroSec) else configDurationMicroSec
                    val microSecPerThumb = requiredFrameDurationMicroSec / config.thumbsCount

                    val thumbsMetaPerVideo = videoRequests.mapTo(ArrayList(videoRequests.size)) {
                        val durationMicroSec = TimeUnit.MILLISECONDS.toMicros(it.videoTimeRangeMs.let { it.end - it.start })
                        // Each video gets thumbs in proportion to its share of the strip: with
                        // thumbsCount 10 and a 4,000,000 µs strip, a 3,000,000 µs video gets 7.5,
                        // rounded up to 8 with 0.5 left for its last thumb.
                        val thumbsRawCount = durationMicroSec.toDouble() * config.thumbsCount / requiredFrameDurationMicroSec
                        // A whole number of thumbs leaves the last thumb full
                        val thumbReminderPart = (thumbsRawCount % 1).let { if (it == 0.0) 1.0 else it }
                        val thumbsScaledCount = ceil(thumbsRawCount).toInt()
                        SingleVideoRangeThumbsMeta(
                            it.uuid, TimeUnit.MILLISECONDS.toMicros(it.videoTimeRangeMs.start), durationMicroSec,
                            thumbsScaledCount, it.rotation, thumbReminderPart
                        )
                    }

                    // Because each video rounds up, the total can exceed config.thumbsCount, as
                    // with 8 + 3 = 11 in the example above.
                    val totalThumbsCount = thumbsMetaPerVideo.sumOf { it.thumbsCount }
                    val resultMeta = ResultVideoThumbsMeta(
                        fromSumOfRangesMicroSec, totalThumbsCount, thumbsMetaPerVideo,
                        requiredFrameDurationMicroSec
                    )
                    thumbsMetaResult = resultMeta
                    // Fill thumbs after calculation
                    thumbsByUuid = thumbsMetaPerVideo.map {
                        // Reads the old map before it is reassigned, so bitmaps already decoded
                        // for a uuid keep their indices, new slots start null, surplus slots are
                        // dropped, and uuids no longer requested vanish.
                        val currentUuidThumbs = thumbsByUuid[it.uuid]
                        it.uuid to it.thumbsCount.let { count ->
                            (0 until count).map { thumbIndex ->
                                currentUuidThumbs?.getOrNull(thumbIndex)
                            }
                        }
                    }.toMap(LinkedHashMap())

                    // The layout is posted as what 1 before any collector is configured or
                    // decoding begins.
                    val handler = sender as ThumbResultHandler
                    handler.sendMessage(
                        handler.obtainMessage(1, resultMeta)
                    )

                    val requestParamsMessage = "setRequestParams = $resultMeta"
                    Log.d("ThumbCollectorThread", requestParamsMessage)
                    if (LogConfig.externalLogger != null) {
                        SdkLog.log("ThumbCollectorThread", requestParamsMessage)
                    }

                    // Collectors are built once, on the first params request, and later only
                    // reconfigured; onQuit empties the list again.
                    if (collectors.isEmpty()) {
                        collectors = listOf(
                            FFmpegThumbCollector(
                                context,
                                callback = rateLimiter
                            ),
                        )
                    }

                    // zip pairs entries by position, which lines up because the meta list was
                    // mapped from these same requests in order.
                    val collectParams = params.videoRequestParams.zip(resultMeta.videoRangesThumbsMeta).map {
                        ThumbSingleVideoParams(it.second, it.first)
                    }

                    collectors.forEach {
                        (it as FFmpegThumbCollector)
                            .setParams(config, collectParams)
                    }
                }

                is CollectRange -> {
                    collectForRanges(data.ranges)
                }

                is CollectFirstFramesMessage -> {
                    collectFirstFrames()
                }

                is FirstFramesAndRangesMessage -> {
                    collectFirstFrames()
                    thumbsMetaResult?.run {
                        val initialRangesMs = videoRangesThumbsMeta.map { MediaTimeRange(0, it.durationMicroSec) }
                        collectForRanges(ArrayList(initialRangesMs))
                    }
                }

                is StopMessage -> {
                    // Quits the worker's looper in queue order, after any commands already queued.
                    quitLooper()
                }
            }
        }
    }

    /**
     * @return true if params has been changed
     */
    fun setParams(params: ThumbRequestParams): Boolean {
        // Data-class equality makes an identical request a no-op that returns false and keeps the
        // cached state; otherwise decoding stops and all pending commands are dropped before the
        // new params are queued.
        if ((worker as ThumbCollectorThread?)?.requestParams != params) {
            (worker as ThumbCollectorThread?)?.stopCollection()
            removeCallbacksAndMessages(null)
            sendCommand(RequestParams(params))
            return true
        }
        return false
    }

    /**
     * The worker's interrupt also stops decoding and clears the result handler's queue;
     * StopMessage then quits the looper.
     */
    fun cancel() {
        stopCallback = null
        removeCallbacksAndMessages(null)
        worker?.interrupt()
        sendCommand(StopMessage)
    }

    /**
     * Keeps the thread, its layout and cached bitmaps, so a later start can resume.
     */
    fun clearPending() {
        removeCallbacksAndMessages(null)
        (worker as ThumbCollectorThread?)?.stopCollection()
    }

    // The editor overlay's names: a request goes in, collection starts with the first frames, and
    // the running collection stops (the cached handler's looper keeps running).
    fun submit(params: ThumbRequestParams) = setParams(params)

    fun start() = stopAndCollectFirstFrames(this)

    fun stop() = clearPending()

    companion object {
        // Stops the running decode from the caller's thread, then queues first frames plus full
        // ranges under code 2, which a later requestRanges still removes while it is pending.
        @JvmStatic
        fun stopAndCollectFirstFrames(collector: ThumbCollectorHandler) {
            (collector.worker as ThumbCollectorThread?)?.stopCollection()
            collector.sendCommand(FirstFramesAndRangesMessage())
        }
    }
}

/*
 * Mixes several timeline audio items. Construction builds a mixer source per item, the source
 * range each item plays, a scheduler for each item that has a formatter, decoder workers already
 * seeked to their source start, and groups of those workers. Workers deliver frames to
 * onNewFrameReceived. Frames for tracks without a formatter go straight to outputQueue. The others
 * pass through processPending, which splits frames at formatter boundaries, feeds them to the
 * formatter, and queues them with contiguous timestamps. The effect mixer's output reaches
 * onNewData through processSamples.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.os.ParcelUuid
import app.effects.media.Rational
import app.media7.AudioMixer as EffectMixer
import app.media7.MediaFrame
import app.media7.SimpleAudioSamplesHolder
import app.media7.Source as SingleAudioParams
import app.utils.AppUtils
import app.video.decode.AudioDecoderWorker
import app.video.decode.AudioFrameParams
import app.videoeditor.DispatchingLambda
import app.audio.AudioItem
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class AudioMixer(
    context: Context,
    audios: ArrayList<AudioItem>,
    onNewData: DispatchingLambda,
    audioFormatters: LinkedHashMap<ParcelUuid?, SingleAudioFormatter?>
) {
    /**
     * Volatile, so a write on one thread is seen by reads on others.
     */
    @Volatile
    var isStopped: Boolean = false
    val effectMixer: EffectMixer
    /**
     * Its bound is Int.MAX_VALUE, so put in practice never blocks.
     */
    val outputQueue: LinkedBlockingQueue<AudioFrameParams>
    val onNewData: DispatchingLambda

    val audioFormatters: Map<ParcelUuid?, SingleAudioFormatter?>

    val decodersById: Map<ParcelUuid, AudioDecoderWorker>

    val decoderGroups: ArrayList<List<AudioDecoderWorker>>

    /**
     * Per item, the span read from the source in seconds: it starts at startOnSourceMs and ends
     * after normalSpeedEffectDurationMs more.
     */
    val pairs: MutableMap<ParcelUuid, AudioSourceRange>
    /** One scheduler per track that has an audio formatter: its decoded frames pass the formatter before mixing. */
    val schedulers: Map<ParcelUuid, AudioTrackScheduler>
    val mixFormat: Format
    val bytesPerSample: Int
    val frameDuration: Rational

    init {
        this.onNewData = onNewData
        this.audioFormatters = audioFormatters
        // Each source carries the item's timeline start and effect duration in seconds, plus its
        // volume.
        val sources: List<SingleAudioParams> =
            audios.map { itemUnique: AudioItem ->
                SingleAudioParams(
                    itemUnique.uuid,
                    Rational(itemUnique.startOnTimelineMs, 1000L),
                    Rational(itemUnique.effectDurationMs, 1000L),
                    itemUnique.volume
                )
            }
        effectMixer = EffectMixer(ArrayList(sources), ::processSamples)
        outputQueue = LinkedBlockingQueue<AudioFrameParams>(Int.MAX_VALUE)
        // Following the (sampleFormat, channelCount, sampleRate) order used in
        // DecodeCallbackAdapter, this is format code 2, two channels and 48000 Hz.
        mixFormat = Format(2, 2, 48000)
        pairs = audios.map { itemUnique: AudioItem ->
            val startUs = Rational(itemUnique.startOnSourceMs, 1000L)
            val endSec = Rational(itemUnique.startOnSourceMs + itemUnique.normalSpeedEffectDurationMs, 1000L)
            Pair(
                itemUnique.uuid,
                AudioSourceRange(startUs, endSec, startUs)
            )
        }.toMap().toMutableMap()
        // Items with no formatter get no scheduler. A formatted item's single FormatterData covers
        // its source range; for example, startOnSourceMs 1500 and a duration of 3000 give [1.5,
        // 4.5).
        schedulers = audios.mapNotNull { item ->
            val formatter = audioFormatters[item.uuid] ?: return@mapNotNull null
            val range = pairs.getValue(item.uuid)
            item.uuid to AudioTrackScheduler(listOf(item)).apply {
                activeDecoders.add(FormatterData(range.startSec, range.endSec, formatter))
            }
        }.toMap()
        // The byte width is derived from the format code by AppUtils.mapStatusCode.
        bytesPerSample = AppUtils.mapStatusCode(mixFormat.format)
        // Bytes per second of the mix: 48000 × 2 × bytesPerSample, which is 192000 when a sample
        // is 2 bytes.
        frameDuration =
            Rational(mixFormat.sampleRate.toLong() * mixFormat.channelCount * bytesPerSample)
        val decoders: List<AudioDecoderWorker> =
            audios.sortedWith(TimelineComparator(0)).map { itemUnique: AudioItem ->
                val worker = AudioDecoderWorker(
                    context,
                    itemUnique.uuid,
                    itemUnique.playUri,
                    mixFormat,
                    ::onNewFrameReceived
                )
                // The seek is given in microseconds; for example, 1500 ms becomes 1.5 × 1,000,000
                // = 1,500,000.
                val startMicro: Rational = Rational(itemUnique.startOnSourceMs, 1000L)
                worker.audioDecoder = null
                worker.decoders.first()
                    .seekTo(
                        (startMicro.toDouble() * TimeUnit.SECONDS.toMicros(1L)).toLong()
                    )
                worker
            }
        // If two items share a uuid, the later worker replaces the earlier one in this map.
        decodersById = decoders.associateBy { decoder: AudioDecoderWorker -> decoder.uuid }
        // Uses the processor count minus 2 when that is at least 2, otherwise 2, capped at the
        // decoder count. For example, 8 cores give 6. An empty list gives 0 groups.
        var workerCount = 2
        val availableWorkers = Runtime.getRuntime().availableProcessors() - 2
        if (availableWorkers >= 2) workerCount = availableWorkers
        if (workerCount > decoders.size) workerCount = decoders.size
        // coerceAtLeast(1) avoids dividing by zero when there are no decoders and workerCount is
        // 0. For example, 7 decoders over 3 groups give a base of 2 and an overflow of 1.
        val baseCount = decoders.size / workerCount.coerceAtLeast(1)
        val overflowCount = decoders.size % workerCount.coerceAtLeast(1)
        decoderGroups = ArrayList(workerCount)
        for (i in 0..workerCount - 1) {
            // Decoders are spread over the groups round-robin
            val groupSize = baseCount + if (overflowCount >= i + 1) 1 else 0
            val group: MutableList<AudioDecoderWorker> =
                ArrayList(groupSize)
            for (j in 0..groupSize - 1) {
                group.add(decoders.get(j * workerCount + i))
            }
            decoderGroups.add(group)
        }
    }

    private fun processSamples(holder: MediaFrame) {
        onNewData.invoke(holder)
    }

    private fun onNewFrameReceived(params: AudioFrameParams) {
        // A track with a formatter goes through its scheduler, which queues the frames it lets pass.
        val scheduler = schedulers[params.uuid] ?: return outputQueue.put(params)
        // Holds the scheduler's monitor, so its queues and formatter state are changed by one
        // thread at a time while processPending runs.
        synchronized(scheduler) {
            scheduler.pendingFrames.add(params.data)
            processPending(scheduler, params.uuid)
        }
    }

    /**
     * Works through pendingFrames until the queue is empty or a step cannot go on, then restamps
     * and queues whatever reached outputFrames. A frame that cannot go on is put back at the front
     * of pendingFrames and waits for the next call. onNewFrameReceived calls this while holding
     * the scheduler's monitor.
     */
    fun processPending(
        scheduler: AudioTrackScheduler,
        uuid: ParcelUuid
    ) {
        var needNext: Boolean
        while (!scheduler.pendingFrames.isEmpty()) {
            val frame: MediaFrame = scheduler.pendingFrames.removeFirst()
            val buffer: ByteBuffer = frame.buffer
            val frameStartSec: Rational = frame.metadata
            // Length in seconds taken from the byte count; for example, 19200 bytes at 192000
            // bytes per second is 0.1 s.
            val duration: Rational = Rational(buffer.remaining().toLong(), scheduler.bytesPerSecond)
            needNext = true
            // A formatter that ended at or before this frame has to be drained first
            val decoder: FormatterData? =
                scheduler.activeDecoders.firstOrNull { f: FormatterData ->
                    f.endSec.compareTo(
                        frame.metadata
                    ) <= 0
                }
            // An end-of-stream marker is fed to the finished formatter, while any other frame only
            // drains it. If draining returns RETRY_LATER, or an ended formatter is still active
            // afterwards, the frame is put back and the loop stops.
            if (decoder != null) {
                needNext = if (frame is FormatterEofHolder) {
                    scheduler.feedFrame(decoder, frame)
                } else {
                    scheduler.stepDecoder(decoder) != DecodeStatus.RETRY_LATER
                }
                if (needNext) {
                    needNext = scheduler.activeDecoders
                        .none { f: FormatterData ->
                            f.endSec.compareTo(
                                frame.metadata
                            ) <= 0
                        }
                    if (!needNext) scheduler.pendingFrames.addFirst(frame)
                } else {
                    scheduler.pendingFrames.addFirst(frame)
                }
            }
            if (needNext) {
                // Picks a formatter whose range includes the frame's start, with both ends
                // inclusive.
                val active: FormatterData? =
                    scheduler.activeDecoders.firstOrNull { f: FormatterData -> f.startSec.compareTo(frameStartSec) <= 0 && f.endSec.compareTo(frameStartSec) >= 0 }
                // A frame that no formatter covers passes through unchanged.
                needNext = if (active == null) {
                    scheduler.outputFrames.add(frame)
                    true
                } else if (scheduler.bufferQueue.freeBuffers == 0) {
                    scheduler.pendingFrames.addFirst(frame)
                    false
                } else if (buffer.capacity() == 0) {
                    needNext = scheduler.feedFrame(active, frame)
                    if (needNext && frame !is FormatterEofHolder) {
                        scheduler.outputFrames.add(frame)
                    }
                    needNext
                } else if (frameStartSec.plus(duration).compareTo(active.startSec) < 0) {
                    val discardedSec: Rational = active.startSec.minus(frameStartSec)
                    val discardedBytes: Int =
                        discardedSec.times(Rational(scheduler.bytesPerSecond)).toDouble()
                            .toInt()
                    val alignedDiscardedBytes: Int =
                        discardedBytes - discardedBytes % scheduler.bytesPerFrame
                    buffer.position(alignedDiscardedBytes)
                    val remainingStart: Rational = frameStartSec.plus(Rational(alignedDiscardedBytes.toLong(), scheduler.bytesPerSecond))
                    val directBuffer: ByteBuffer =
                        ByteBuffer.allocateDirect(buffer.remaining())
                            .order(ByteOrder.nativeOrder())
                    directBuffer.put(buffer)
                    directBuffer.rewind()
                    val trimmed: MediaFrame =
                        SimpleAudioSamplesHolder(remainingStart, directBuffer)
                    buffer.position(0)
                    buffer.limit(alignedDiscardedBytes)
                    scheduler.outputFrames.add(frame)
                    needNext = scheduler.feedFrame(active, trimmed)
                    needNext
                } else if (frameStartSec.plus(duration).compareTo(active.endSec) >= 0) {
                    val discardedSec: Rational = frameStartSec.plus(duration).minus(active.endSec)
                    val discardedBytes: Int =
                        discardedSec.times(Rational(scheduler.bytesPerSecond)).toDouble()
                            .toInt()
                    val alignedDiscardedBytes: Int =
                        discardedBytes - discardedBytes % scheduler.bytesPerFrame
                    val limit: Int = buffer.limit()
                    buffer.limit(buffer.limit() - alignedDiscardedBytes)
                    val directBuffer: ByteBuffer =
                        ByteBuffer.allocateDirect(buffer.remaining())
                            .order(ByteOrder.nativeOrder())
                    directBuffer.put(buffer)
                    directBuffer.rewind()
                    val trimmed: MediaFrame =
                        SimpleAudioSamplesHolder(frameStartSec, directBuffer)
                    val eofTime: Rational =
                        frameStartSec.plus(Rational(directBuffer.remaining().toLong(), scheduler.bytesPerSecond))
                    val eof: MediaFrame = FormatterEofHolder(eofTime)
                    buffer.limit(limit)
                    buffer.position(buffer.limit() - alignedDiscardedBytes)
                    val remaining: MediaFrame =
                        frame.withBuffer(active.endSec, buffer.slice())
                    scheduler.pendingFrames.addFirst(remaining)
                    needNext = scheduler.feedFrame(active, trimmed)
                    if (needNext) {
                        needNext = scheduler.feedFrame(active, eof)
                    } else {
                        // A feedFrame that returns false has already put the trimmed frame at
                        // index 0, so inserting at 1 queues the marker after it and before the
                        // tail.
                        scheduler.pendingFrames.add(1, eof)
                        needNext = false
                    }
                    needNext
                } else {
                    // A frame wholly inside the range is fed and then released. feedFrame also
                    // returns true when the formatter has just finished or failed.
                    needNext = scheduler.feedFrame(active, frame)
                    if (needNext) {
                        frame.release()
                    }
                    needNext
                }
            }
            if (!needNext) {
                break
            }
        }
        val output: List<MediaFrame> = scheduler.outputFrames.toList()
        scheduler.outputFrames.clear()
        // The first output frame's time seeds the running time. With no prior time and no output,
        // nothing is queued.
        if (scheduler.pendingTime == null) {
            scheduler.pendingTime = output.firstOrNull()?.metadata ?: return
        }
        // End-of-stream markers are dropped. Each kept frame is restamped to the running time,
        // which then advances by the frame's length; for example, two 0.1 s frames starting at 2.0
        // get 2.0 and 2.1.
        val data: List<MediaFrame> = output.filter { samples: MediaFrame -> samples !is FormatterEofHolder }
            .map { samples: MediaFrame ->
                val pendingTime: Rational = scheduler.pendingTime
                    ?: throw IllegalArgumentException("Required value was null.")
                // Reflects only the last frame mapped.
                scheduler.hasBuffered = samples.buffer.capacity() == 0
                // The frame is rewound so that remaining counts the whole buffer.
                samples.buffer.rewind()
                val frameWithPendingTime: MediaFrame = samples.withBuffer(pendingTime, samples.buffer)
                scheduler.pendingTime = pendingTime.plus(Rational(samples.buffer.remaining().toLong(), scheduler.bytesPerSecond))
                frameWithPendingTime
            }
        for (i in data) {
            outputQueue.put(AudioFrameParams(uuid, i))
        }
    }
}

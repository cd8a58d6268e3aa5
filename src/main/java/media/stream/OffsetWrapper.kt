/*
 * One class plays several unrelated roles chosen by kind, reusing the same two fields, source and
 * offset, for each role. As a segment index over a ChunkIndex, it shifts query times forward by
 * offset and returned times back by it. As an InputReader (kind 2) or ByteReader (other kinds)
 * wrapper, it forwards every read and reports positions and length minus offset, while output
 * calls go to an ExtractedOutput (kind 3) or OutputTarget. With kind 4 it is one 64-bit bucket of
 * a growable bitset: offset holds the bits and source links to the next bucket. It can also hold a
 * single cue list or event starting at offset, or the first of a burst of exceptions together with
 * a deadline.
 */
package media.stream

import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.util.Assertions
import com.google.common.collect.ImmutableList
import androidx.media3.common.util.Util
import container.ByteReader
import androidx.media3.extractor.ChunkIndex
import container.OutputTarget
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import extractor.ExtractedOutput
import extractor.InputReader
import feed.ByteFeed
import java.util.concurrent.atomic.AtomicLong
import locator.UriRange
import manifest.SegmentRange
import resource.Resource
import seek.OffsetSeekTable
import seeking.OffsetSeekIndex
import segment.SegmentLookup
import tasks.FailureListener
import text.CueTimeline
import tracking.Tracker

/**
 * Multi-purpose wrapper; [kind] selects the role of an instance (segment index over a chunk table,
 * offset-shifted input or output, bit bucket, ...).
 */
class OffsetWrapper : SegmentIndex, InputReader, ExtractedOutput, ByteReader, OutputTarget, SegmentLookup, CueTimeline, FailureListener {

/**
 * Publishes offset to the tracker; source must be a Tracker whose state is an AtomicLong,
 * otherwise the casts throw ClassCastException.
 */
override fun onFailure(e: Exception) {
    val tracker = source as Tracker
    val offset = this.offset
    (tracker.state as AtomicLong).set(offset)
}

/**
 * The reader calls all dispatch the same way: kind 2 casts source to InputReader and every other
 * kind to ByteReader, so an instance holding neither throws ClassCastException.
 */
override fun advancePeekPosition(i: Int) {
    when (kind) {
        2 -> (source as InputReader).advancePeekPosition(i)
        else -> (source as ByteReader).advancePeekPosition(i)
    }
}

/**
 * Results pass through unchanged; only the position getters apply offset.
 */
override fun readFullyOrEnd(bytes: ByteArray, offset: Int, len: Int, allowEndOfStream: Boolean): Boolean {
    return when (kind) {
        2 -> (source as InputReader).readFullyOrEnd(bytes, offset, len, allowEndOfStream)
        else -> (source as ByteReader).readFullyOrEnd(bytes, offset, len, allowEndOfStream)
    }
}

override fun peek(data: ByteArray, offset: Int, len: Int): Int {
    return when (kind) {
        2 -> (source as InputReader).peek(data, offset, len)
        else -> (source as ByteReader).peek(data, offset, len)
    }
}

/**
 * The timeline has exactly one event, at time offset.
 */
override fun getEventCount(): Int {
    return 1
}

/**
 * Segments are numbered from 0 regardless of the arguments.
 */
override fun getFirstAvailableSegmentNum(mediaTimeUs: Long, bufferedDurations: Long): Long {
    return 0L
}

override fun endTracks() {
    when (kind) {
        3 -> (source as ExtractedOutput).endTracks()
        else -> (source as OutputTarget).endTracks()
    }
}

/**
 * Shifts the position by offset, then finds the last chunk starting at or before it; an exact
 * match counts, and times before the first chunk clamp to 0. Example: timesUs [0, 2000, 4000],
 * offset 1500, position 2500 gives 4000 and index 2.
 */
override fun getSegmentNum(presentationPositionUs: Long, elapsedRealtimeMs: Long): Long {
    return when (kind) {
        0 -> {
            val chunkMap = source as ChunkIndex
            val presentationTimeUs = presentationPositionUs + offset
            Util.binarySearchFloor(chunkMap.timesUs, presentationTimeUs, true, true)
        }
        else -> {
            val chunkTable = source as ChunkIndex
            val presentationTimeUs = presentationPositionUs + offset
            Util.binarySearchFloor(chunkTable.timesUs, presentationTimeUs, true, true)
        }
    }.toLong()
}

override fun skipFully(i: Int) {
    when (kind) {
        2 -> (source as InputReader).skipFully(i)
        else -> (source as ByteReader).skipFully(i)
    }
}

override fun getNextSegmentAvailableTimeUs(mediaTimeUs: Long, sampleTimeOffset: Long): Long {
    return C.TIME_UNSET
}

/**
 * offset acts as the start time of the cue list. Example with offset 1000: position 999 gives an
 * empty list, 1000 gives source.
 */
override fun getCues(presentationPositionUs: Long): List<*> {
    return if (presentationPositionUs >= offset) {
        source as ImmutableList<*>
    } else {
        ImmutableList.of<Any>()
    }
}

/**
 * Positions are relative to offset; the constructors require the underlying position to be at
 * least offset, so this starts non-negative.
 */
override fun getPeekPosition(): Long {
    return when (kind) {
        2 -> (source as InputReader).peekPosition
        else -> (source as ByteReader).peekPosition
    } - offset
}

/**
 * Returns the chunk count; both arguments are ignored.
 */
override fun getAvailableSegmentCount(outputStreamOffsetUs: Long, timeUs: Long): Long {
    val a: Int = when (kind) {
        0 -> (source as ChunkIndex).length
        else -> (source as ChunkIndex).length
    }
    return a.toLong()
}

override fun setSeekTable(seekTable: SeekMap) {
    (source as OutputTarget).setSeekTable(OffsetSeekTable(this, seekTable, seekTable))
}

/**
 * The argument is a chunk index, truncated to Int; an index outside the table throws.
 */
override fun getSegmentRange(timeUs: Long): SegmentRange {
    val index = timeUs.toInt()
    val chunkTable = source as ChunkIndex
    return SegmentRange(chunkTable.offsets[index], null, chunkTable.sizes[index])
}

// Shifts the bits at and above [i] up by one and carries the top bit into the next bucket.
fun insertBit(i: Int, z: Boolean) {
    // Bucket i / 64 holds bit i, so larger indexes recurse with 64 taken off, creating buckets as
    // needed.
    if (i >= 64) {
        ensureNext()
        (source as OffsetWrapper).insertBit(i - 64, z)
        return
    }
    val j = offset
    // Bit 63 is saved before the shift pushes it out, so it can be carried on.
    val z4 = (Long.MIN_VALUE and j) != 0L
    val j2 = (1L shl i) - 1L
    // Bits below i stay and bits from i upward move up one. Example i = 2, offset 0b1011: 0b1000
    // shl 1 = 0b10000, plus 0b11 gives 0b10011, and inserting true gives 0b10111.
    offset = ((j and j2.inv()) shl 1) or (j and j2)
    if (z) {
        setBit(i)
    } else {
        clearBit(i)
    }
    // The carry goes into an existing next bucket even when it is false, because every bucket
    // above must also shift up by one.
    val z5 = z4 || source != null
    if (z5) {
        ensureNext()
        (source as OffsetWrapper).insertBit(0, z4)
    }
}

override fun peekFully(data: ByteArray, offset: Int, len: Int) {
    when (kind) {
        2 -> (source as InputReader).peekFully(data, offset, len)
        else -> (source as ByteReader).peekFully(data, offset, len)
    }
}

override fun track(i: Int, i2: Int): TrackOutput {
    return (source as OutputTarget).track(i, i2)
}

// Shifts the bits above [i] down by one and pulls bit 0 of the next bucket into bit 63.
fun removeBit(i: Int): Boolean {
    if (i >= 64) {
        ensureNext()
        return (source as OffsetWrapper).removeBit(i - 64)
    }
    // Example i = 2, offset 0b1101: returns true, keeps 0b01 and rotates 0b1000 down to 0b100,
    // giving 0b101.
    val j = 1L shl i
    val j2 = offset
    val z = (j2 and j) != 0L
    val j3 = j2 and j.inv()
    offset = j3
    val j4 = j - 1L
    // Bit i is already cleared, so rotating right by one moves the higher bits down and leaves bit
    // 63 zero for the borrow below.
    offset = (j3 and j4) or java.lang.Long.rotateRight(j4.inv() and j3, 1)
    // Borrows bit 0 of the next bucket into bit 63 and removes it there, which shifts every later
    // bucket down as well.
    if (source != null) {
        if ((source as OffsetWrapper).getBit(0)) {
            setBit(63)
        }
        (source as OffsetWrapper).removeBit(0)
    }
    return z
}

/**
 * Index 0 is the only valid argument; checkArgument throws for any other.
 */
override fun getEventTime(i: Int): Long {
    Assertions.checkArgument(i == 0)
    return offset
}

/**
 * Returns 0 while the single event lies after timeUs and -1 from then on. Example with offset 500:
 * 499 gives 0, and 500 gives -1.
 */
override fun getNextEventIndex(timeUs: Long): Int {
    return if (offset > timeUs) {
        0
    } else -1
}

/**
 * Reading past the last bucket appends empty buckets and returns false.
 */
fun getBit(i: Int): Boolean {
    if (i >= 64) {
        ensureNext()
        return (source as OffsetWrapper).getBit(i - 64)
    }
    return (offset and (1L shl i)) != 0L
}

override fun setSeekIndex(seekIndex: SeekMap) {
    (source as ExtractedOutput).setSeekIndex(OffsetSeekIndex(this, seekIndex))
}

override fun skip(i: Int): Int {
    return when (kind) {
        2 -> (source as InputReader).skip(i)
        else -> (source as ByteReader).skip(i)
    }
}

override fun advancePeekPositionOrEnd(i: Int, allowEndOfInput: Boolean): Boolean {
    return when (kind) {
        2 -> (source as InputReader).advancePeekPositionOrEnd(i, allowEndOfInput)
        else -> (source as ByteReader).advancePeekPositionOrEnd(i, allowEndOfInput)
    }
}

override fun getFirstSegmentNum(): Long {
    return 0L
}

constructor(offset: Long, source: Any?, kind: Int) {
    this.kind = kind
    this.offset = offset
    this.source = source
}

/**
 * Same effect as the constructor above; only the argument order differs.
 */
constructor(source: Any?, offset: Long, kind: Int) {
    this.kind = kind
    this.source = source
    this.offset = offset
}

constructor(kind: Int) {
    this.kind = kind
    when (kind) {
        4 -> offset = 0L
        else -> {
        }
    }
}

/**
 * No bucket is created, since a missing bucket already reads as clear.
 */
fun clearBit(i: Int) {
    if (i >= 64) {
        (source as OffsetWrapper?)?.clearBit(i - 64)
        return
    }
    offset = offset and (1L shl i).inv()
}

/**
 * Counts set bits below index i across the chain. Example: offset 0b1011, i = 2 masks with 0b11
 * and gives 2.
 */
fun countBitsBefore(i: Int): Int {
    val next = source as OffsetWrapper?
    if (next == null) {
        // The whole-word case is needed because Kotlin masks shift counts to six bits, so 1L shl
        // 64 is 1 and the mask would be wrong.
        if (i >= 64) {
            return java.lang.Long.bitCount(offset)
        }
        return java.lang.Long.bitCount(offset and ((1L shl i) - 1L))
    }
    if (i < 64) {
        return java.lang.Long.bitCount(offset and ((1L shl i) - 1L))
    }
    val nextCount = next.countBitsBefore(i - 64)
    return java.lang.Long.bitCount(offset) + nextCount
}

/**
 * kind 2 routes every reader call to the InputReader branch.
 */
constructor(input: InputReader, offset: Long) {
    kind = 2
    source = input
    Assertions.checkArgument(input.position >= offset)
    this.offset = offset
}

/**
 * kind 6 takes the else branches, which cast to ByteReader.
 */
constructor(input: ByteReader, offset: Long) {
    kind = 6
    source = input
    Assertions.checkArgument(input.position >= offset)
    this.offset = offset
}

override fun resetPeekPosition() {
    when (kind) {
        2 -> (source as InputReader).resetPeekPosition()
        else -> (source as ByteReader).resetPeekPosition()
    }
}

override fun peekFullyOrEnd(data: ByteArray, offset: Int, len: Int, allowEndOfInput: Boolean): Boolean {
    return when (kind) {
        2 -> (source as InputReader).peekFullyOrEnd(data, offset, len, allowEndOfInput)
        else -> (source as ByteReader).peekFullyOrEnd(data, offset, len, allowEndOfInput)
    }
}

override fun getPosition(): Long {
    return when (kind) {
        2 -> (source as InputReader).position
        else -> (source as ByteReader).position
    } - offset
}

override fun getLength(): Long {
    return when (kind) {
        2 -> (source as InputReader).length
        else -> (source as ByteReader).length
    } - offset
}

/**
 * Inverse of the shift in getSegmentNum. Example: offset 1500 and timesUs[2] = 4000 give 2500.
 */
override fun getTimeUs(j: Long): Long {
    return when (kind) {
        0 -> (source as ChunkIndex).timesUs[j.toInt()]
        else -> (source as ChunkIndex).timesUs[j.toInt()]
    } - offset
}

/**
 * Returns the chunk count; the argument is ignored.
 */
override fun getSegmentCount(j: Long): Long {
    val int = when (kind) {
        0 -> (source as ChunkIndex).length
        else -> (source as ChunkIndex).length
    }
    return int.toLong()
}

/**
 * Every bucket in the chain is zeroed but kept linked.
 */
fun resetBits() {
    offset = 0L
    (source as OffsetWrapper?)?.resetBits()
}

/**
 * Missing buckets are created so the bit can be stored.
 */
fun setBit(i: Int) {
    if (i >= 64) {
        ensureNext()
        (source as OffsetWrapper).setBit(i - 64)
        return
    }
    offset = offset or (1L shl i)
}

constructor(source: ByteFeed) {
    kind = 5
    this.source = source
    offset = 262144L
}

constructor(resource: Resource?) {
    kind = 10
    // A null resource throws here before anything is stored.
    Assertions.checkNotNull(resource)
    source = resource
}

/**
 * timeUs is used as a chunk index, and durationUs is ignored.
 */
override fun getDurationUs(timeUs: Long, durationUs: Long): Long {
    return when (kind) {
        0 -> (source as ChunkIndex).durationsUs[timeUs.toInt()]
        else -> (source as ChunkIndex).durationsUs[timeUs.toInt()]
    }
}

/**
 * Same lookup as getSegmentRange, built as a UriRange.
 */
override fun getSegmentUrl(presentationTimeUs: Long): UriRange {
    val index = presentationTimeUs.toInt()
    val chunkMap = source as ChunkIndex
    return UriRange(chunkMap.offsets[index], null, chunkMap.sizes[index])
}

override fun isExplicit(): Boolean {
    return true
}

override fun readFully(buffer: ByteArray, offset: Int, length: Int) {
    when (kind) {
        2 -> (source as InputReader).readFully(buffer, offset, length)
        else -> (source as ByteReader).readFully(buffer, offset, length)
    }
}

override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
    return when (kind) {
        2 -> (source as InputReader).read(buffer, offset, length)
        else -> (source as ByteReader).read(buffer, offset, length)
    }
}

override fun trackOutput(i: Int, i2: Int): TrackOutput {
    return (source as ExtractedOutput).trackOutput(i, i2)
}

// Keeps the first exception seen and throws it once 100 ms have passed since then.
fun throwIfDeadlinePassed(error: Exception) {
    val elapsedRealtime = SystemClock.elapsedRealtime()
    // Only the first call in a window records its error and sets the deadline 100 ms ahead; later
    // calls before then return without keeping theirs. Example: an error at 1000 ms sets the
    // deadline to 1100, a call at 1050 returns, and a call at 1120 throws the first error with the
    // third one suppressed.
    if (source == null) {
        source = error
        offset = elapsedRealtime + 100
    }
    if (elapsedRealtime >= offset) {
        // The identity check matters because Throwable.addSuppressed rejects the exception itself.
        if (source !== error) {
            (source as Exception).addSuppressed(error)
        }
        val exception = source as Exception
        // Clearing source starts a fresh window after the throw.
        source = null
        throw exception
    }
}

override fun toString(): String {
    // Only bitset buckets get a custom form: later buckets print first, then "xx", then this
    // bucket's bits without leading zeros.
    if (this.kind != 4) {
        return super.toString()
    }
    var binaryString = java.lang.Long.toBinaryString(offset)
    if (source != null) {
        binaryString = "${source.toString()}xx$binaryString"
    }
    return binaryString
}

/**
 * Appends an empty kind-4 bucket when this is the last one.
 */
fun ensureNext() {
    if (source == null) {
        source = OffsetWrapper(4)
    }
}

/**
 * Fixed at construction; it decides how every method reads source and offset.
 */
val kind: Int
/**
 * Holds a shift, a time, a deadline or 64 bits, depending on kind.
 */
var offset: Long = 0L
/**
 * Holds the wrapped object, the next bucket, a cue list or the pending exception, depending on
 * kind.
 */
var source: Any? = null

}

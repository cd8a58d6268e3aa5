/*
 * Implements many playback, loading and settings callbacks in one class, and most of them ignore
 * their input. Seeking and timestamp adjustment pass values through or return constants, and the
 * track-output methods throw. The mode chosen at construction matters only in get(), where it
 * picks which setting is read and how it is typed. ensureInitialized fills the shared TimeSync
 * offset once, under TimeSync.lock. The companion maps codes to TextAlignment values, and its
 * deleteSpansAtSelection widens a deletion at a collapsed cursor so that each EmojiGlyphSpan it
 * touches is removed whole, inside one batch edit.
 */
package app.media

import android.text.Editable
import android.text.Selection
import app.emoji.InputBatchEditor
import app.emoji.spans.EmojiGlyphSpan
import app.extractor.AnimationEndListener
import app.extractor.ExtractorTarget
import app.extractor.TrackSink
import app.media5.NativeSettings
import app.media5.Processor
import app.flags.SettingSource
import app.http.log.LogSink
import app.load.AnimatorInterpolators
import app.load.ChunkLoadable
import app.loader.ColorOnVideo
import app.loader.LoadCallback
import app.loader.LoadErrorActions
import app.lookup.Resolver
import app.project.ProjectViewModel
import app.project.VideoInfo
import app.seek.CaptionsViewModel
import app.seek.FailedState
import app.seek.SeekInput
import app.seek.TimestampSource
import app.seeker.StreamSeeker
import app.gallery.host.TextAlignment
import app.time.TimeSync
import app.utils.CameraMessageTarget
import com.google.android.gms.internal.measurement.O3_2
import com.google.android.gms.internal.measurement.P3_2
import com.google.android.gms.internal.measurement.Q3_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.X2_2
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.f4_2
import com.google.android.gms.internal.measurement.h3_2
import com.google.android.gms.internal.measurement.i3_2
import com.google.android.gms.internal.measurement.j3_2
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

class EditorHelper(@JvmField val mode: Int) : ProjectViewModel, TimestampSource, LoadCallback,
    StreamSeeker, ExtractorTarget, LogSink, Resolver, SettingSource, Processor {

    /**
     * Builds an instance with mode 6, and the owner argument is not used. get() has no case for 6,
     * so such an instance reads the String setting of the else branch.
     */
    constructor(owner: AnimatorInterpolators) : this(6)

    override fun onSeekMap(seekMap: AnimationEndListener) {
        throw UnsupportedOperationException()
    }

    /**
     * TimeSync.lock lets only one caller at a time reach computeOffset. stateLock is held only for
     * the brief flag check and for the paired write of offset and initialized, so those two values
     * change together. If computeOffset throws IOException, initialized stays false and a later
     * call tries again.
     */
    @Throws(IOException::class)
    override fun ensureInitialized() {
        synchronized(TimeSync.lock) {
            val stateLock = TimeSync.stateLock
            synchronized(stateLock) {
                if (TimeSync.initialized) {
                    return
                }
            }
            val offset = TimeSync.computeOffset()
            synchronized(stateLock) {
                TimeSync.offset = offset
                TimeSync.initialized = true
            }
        }
    }

    /**
     * Each call builds a new CaptionsViewModel from the same constant and reads no state.
     */
    override fun seekMap(): FailedState {
        return CaptionsViewModel(-9223372036854775807L)
    }

    /**
     * Passes the value through unchanged, so 1_000_000 returns 1_000_000.
     */
    override fun adjustTimestamp(positionUs: Long): Long {
        return positionUs
    }

    /**
     * There is no state to clear, so reset and startSeek do nothing.
     */
    override fun reset() {

    }

    override fun startSeek(positionUs: Long) {

    }

    /**
     * Hands each message to the shared CameraMessageTarget instance with the fixed argument 6.
     */
    override fun log(message: String) {
        CameraMessageTarget.report(CameraMessageTarget.instance, message, 6)
    }

    /**
     * Returns -1 without reading anything from input.
     */
    override fun read(input: SeekInput): Long {
        return -1L
    }

    /**
     * The loadable must be a ChunkLoadable, or the cast throws ClassCastException; nothing else
     * happens.
     */
    override fun onLoadCanceled(loadable: ColorOnVideo, positionUs: Long, durationUs: Long, released: Boolean) {
        val task = loadable as ChunkLoadable
    }

    /**
     * Chooses a setting by mode: 25, 26 and 27 return a Boolean, 28 returns an Int, and every
     * other mode returns a String. Each branch reads NativeSettings.registered first. The cast
     * throws ClassCastException if the stored value has a different type.
     */
    override fun get(): Any {
        return when (mode) {
            25 -> {
                val registered = NativeSettings.registered
                val flags = h3_2.e.d.d as i3_2
                j3_2.b.b() as Boolean
            }
            26 -> {
                val registered = NativeSettings.registered
                d4_2.e.get()
                f4_2.b.b() as Boolean
            }
            27 -> {
                val registered = NativeSettings.registered
                val flags = O3_2.e.d.d as P3_2
                Q3_2.a.b() as Boolean
            }
            // toInt keeps only the low 32 bits, so a Long above Int.MAX_VALUE wraps to a different
            // Int.
            28 -> {
                val registered = NativeSettings.registered
                V2_2.e.get()
                (X2_2.i0.b() as Long).toInt()
            }
            else -> {
                val registered = NativeSettings.registered
                V2_2.e.get()
                X2_2.r0.b() as String
            }
        }
    }

    override fun onLoadCompleted(loadable: ColorOnVideo, positionUs: Long, durationUs: Long) {
        val task = loadable as ChunkLoadable
    }

    /**
     * Returns null for every question and options string.
     */
    override fun resolve(question: String, options: String): String? {
        return null
    }

    /**
     * endTracks, track and onSeekMap are not supported and always throw
     * UnsupportedOperationException.
     */
    override fun endTracks() {
        throw UnsupportedOperationException()
    }

    /**
     * Returns LoadErrorActions.defaultAction whatever the exception or the count in i; the
     * loadable must still be a ChunkLoadable.
     */
    override fun onLoadError(
        loadable: ColorOnVideo,
        positionUs: Long,
        durationUs: Long,
        e: IOException,
        i: Int
    ): VideoInfo {
        val task = loadable as ChunkLoadable
        return LoadErrorActions.defaultAction
    }

    override fun track(id: Int, type: Int): TrackSink {
        throw UnsupportedOperationException()
    }

    companion object {
        /**
         * A mutable shared slot that no code in this class assigns.
         */
        @JvmField
        var instance: EditorHelper? = null

        /**
         * Scans the values in declaration order and returns the first whose code matches. A code
         * that no value has, such as 99 here, returns DEFAULT.
         */
        @JvmStatic
        fun fromCode(code: Int): TextAlignment {
            for (state in TextAlignment.values()) {
                if (state.code == code) {
                    return state
                }
            }
            return TextAlignment.DEFAULT
        }

        /**
         * Deletes `before` units behind and `after` units ahead of a collapsed cursor, but only
         * when the range overlaps an EmojiGlyphSpan. The range is widened to cover every such span
         * completely. Returns true only when it deleted text itself; false means the text was left
         * unchanged.
         */
        @JvmStatic
        fun deleteSpansAtSelection(
            editText: InputBatchEditor,
            editable: Editable?,
            before: Int,
            after: Int,
            supportSurrogate: Boolean
        ): Boolean {
            // Null text or a negative count returns false before the selection is read.
            if (editable == null || before < 0 || after < 0) {
                return false
            }
            var selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // Only a collapsed cursor is handled; a ranged selection or a missing cursor falls
            // through to false.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                var end: Int
                if (supportSurrogate) {
                    // Walks back over `before` code points; a broken surrogate pair gives -1
                    var remainingBefore = max(before, 0)
                    val textLength = editable.length
                    var start = -1
                    // If the cursor lies outside 0..length, start stays -1 and the whole call
                    // returns false.
                    if (selectionStart >= 0 && textLength >= selectionStart && remainingBefore >= 0) {
                        var index = selectionStart
                        var waitingForHigh = false
                        while (true) {
                            if (remainingBefore == 0) {
                                start = index
                                break
                            }
                            // Moving backwards, a low surrogate sets waitingForHigh, so the pair
                            // counts as one code point once its high half is found. A lone high
                            // surrogate or an unpaired low one stops the walk with -1. Example:
                            // "a" plus one pair, cursor at 3, before 1: index 2 is low, index 1 is
                            // high, the count reaches 0, and start is 1.
                            index--
                            if (index < 0) {
                                if (!waitingForHigh) {
                                    start = 0
                                }
                                break
                            }
                            val ch = editable[index]
                            if (waitingForHigh) {
                                if (!Character.isHighSurrogate(ch)) {
                                    break
                                }
                                remainingBefore--
                                waitingForHigh = false
                            } else if (!Character.isSurrogate(ch)) {
                                remainingBefore--
                            } else if (Character.isHighSurrogate(ch)) {
                                break
                            } else {
                                waitingForHigh = true
                            }
                        }
                    }
                    selectionStart = start

                    // Walks forward over `after` code points; a broken surrogate pair gives -1
                    var remainingAfter = max(after, 0)
                    val fullLength = editable.length
                    end = -1
                    if (selectionEnd >= 0 && fullLength >= selectionEnd && remainingAfter >= 0) {
                        var index = selectionEnd
                        var waitingForLow = false
                        while (true) {
                            if (remainingAfter == 0) {
                                end = index
                                break
                            }
                            // Reaching the end of the text clamps to fullLength, unless a high
                            // surrogate was left without its low half.
                            if (index >= fullLength) {
                                if (!waitingForLow) {
                                    end = fullLength
                                }
                                break
                            }
                            val ch = editable[index]
                            if (waitingForLow) {
                                if (!Character.isLowSurrogate(ch)) {
                                    break
                                }
                                remainingAfter--
                                index++
                                waitingForLow = false
                            } else if (!Character.isSurrogate(ch)) {
                                remainingAfter--
                                index++
                            } else if (Character.isLowSurrogate(ch)) {
                                break
                            } else {
                                // A high surrogate must be followed by a low one; index already
                                // moves past it while waiting.
                                index++
                                waitingForLow = true
                            }
                        }
                    }
                    // A broken pair on either side cancels the whole operation.
                    if (selectionStart == -1 || end == -1) {
                        return false
                    }
                } else {
                    // Without surrogate handling, the counts are UTF-16 units clamped to the text:
                    // cursor 2 with before 5 gives start 0.
                    selectionStart = max(selectionStart - before, 0)
                    end = min(selectionEnd + after, editable.length)
                }
                // The spans decide the outcome: if none overlap the range, nothing is deleted and
                // false is returned.
                val spans = editable.getSpans(selectionStart, end, EmojiGlyphSpan::class.java)
                if (spans != null && spans.isNotEmpty()) {
                    for (span in spans) {
                        val spanStart = editable.getSpanStart(span)
                        val spanEnd = editable.getSpanEnd(span)
                        // The range only grows, so each span is covered completely: range 4..5
                        // with a span at 3..7 becomes 3..7.
                        selectionStart = min(spanStart, selectionStart)
                        end = max(spanEnd, end)
                    }
                    // The bounds are clamped to the text once more before deleting.
                    val start = max(selectionStart, 0)
                    val finish = min(end, editable.length)
                    // The batch edit wraps the delete so the editor sees it as one change.
                    editText.beginBatchEdit()
                    editable.delete(start, finish)
                    editText.endBatchEdit()
                    return true
                }
            }
            return false
        }
    }
}

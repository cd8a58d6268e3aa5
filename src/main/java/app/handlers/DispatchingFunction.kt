/*
 * Acts as a one-argument function reference: invoke casts its argument and stored receiver
 * according to kind and forwards them to a view model, fragment, sheet or media object. Most kinds
 * make a single call. Kind 8 holds the real logic. It clips an audio frame against the window
 * stored for its uuid, rebases its timestamp, and hands the result to a per-uuid track object or
 * to a fallback queue. Kind 8 also builds new instances of this class with kind 6, so formatter
 * output comes back through invoke into the track's h list.
 */
package app.handlers

import ui.prirenix.PrireNixViewModel
import app.prirenix.PrireNixTheme
import android.os.ParcelUuid
import android.view.MotionEvent
import androidx.lifecycle.viewModelScope
import app.camera.ui.CameraViewModel
import com.fenriro.sdk.ve.media.F_2
import com.fenriro.sdk.ve.media.SingleAudioFormatter
import com.fenriro.sdk.ve.media.i_2
import com.fenriro.sdk.ve.media.k
import com.fenriro.sdk.ve.media.u_2
import com.fenriro.sdk.ve.media.w_2
import app.video.decode.AudioFrameParams
import drafts.DraftsFragment
import app.videoeditor.DrawBottomSheet
import app.videoeditor.EditorV2Fragment
import app.camera.effects.CameraEffectEntry
import app.camera.effects.ColorItemTag
import events.EventHandlers
import app.media7.MediaFrame
import java.util.UUID
import kotlin.jvm.internal.FunctionReferenceImpl
import app.media3.CheckableData
import app.media3.Draft
import rational.Rational
import template.editor.TemplateEditorFragment

/**
 * Routes a single callback invocation to the target selected by [kind].
 */
class DispatchingFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Unit {
    /**
     * kind is fixed at construction, so each instance always takes the same branch; a receiver or
     * argument of the wrong type fails with ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            // The throwable may be null and is passed to k unchanged.
            0 -> (this.receiver as JobNode).k(p1 as Throwable?)
            1 -> {
                val it = p1 as PrireNixTheme
                val receiver = this.receiver as PrireNixViewModel
                // The processing flag is raised before applyTheme starts in the view model's
                // scope.
                receiver.setProcessing(true)
                receiver.prireNixManager.applyTheme(receiver.viewModelScope, it, true)
            }
            2 -> {
                val it = p1 as Draft
                val receiver = this.receiver as DraftsFragment
                val message = "onDraftClicked = $it"
                receiver.getDraftsViewModel().onDraftClicked(it)
            }
            3 -> {
                val it = p1 as Int
                val receiver = this.receiver as DrawBottomSheet
                // One resource id both sets the resolved colour and marks the adapter selection,
                // so the highlight matches the drawn colour.
                receiver.setColor(receiver.getColorFromRes(it))
                receiver.colorAdapterUnchecked.selectColor(it)
            }
            4 -> EditorV2Fragment.dispatchPlayTouch(this.receiver as EditorV2Fragment, p1 as MotionEvent)
            5 -> {
                val it = p1 as ColorItemTag
                val receiver = this.receiver as CameraViewModel
                val q = receiver.galleryItemsLive
                // Checked entries are rebuilt with the tag applied and stay checked, and unchecked
                // ones are kept as they are. A checked entry must hold a CameraEffectEntry. A null
                // live value yields a null list, and that null is posted.
                val list = (q.value as List<CheckableData>?)?.map { item ->
                    if (item.checked) {
                        CheckableData((item.data as CameraEffectEntry).withAction(it), true)
                    } else {
                        item
                    }
                }
                q.l(list)
            }
            6 -> {
                // Reached from the formatter callbacks built in kind 8: the frame's b part is
                // appended to the track's h list.
                val it = p1 as AudioFrameParams
                (this.receiver as i_2).h.add(it.b)
            }
            7 -> {
                val frame = p1 as MediaFrame
                val receiver = this.receiver as k
                // While i is false the frame goes to a; once i is set, the frame is released here
                // instead.
                if (!receiver.i) {
                    val onNewData = receiver.a
                    onNewData.invoke(frame)
                } else {
                    frame.release()
                }
            }
            8 -> {
                val it = p1 as AudioFrameParams
                val receiver = this.receiver as k
                val uuid = it.a
                val frame = it.b
                val metadata = frame.getMetadata()
                // getValue throws if h has no entry for this uuid. Here a is the window start, b
                // the window end, and c is subtracted from timestamps.
                val params = receiver.h.getValue(uuid) as F_2
                val startSec = params.a
                val adjustedStartSec = params.c
                val endSec = params.b
                val buffer = frame.getBuffer()
                val frameDuration = receiver.k
                // The frame's length is its byte count over the denominator of k; for example,
                // 4800 bytes over 192000 gives 1/40.
                val frameLength = Rational(frame.getBuffer().limit().toLong(), frameDuration.denominator)
                var result: MediaFrame? = null
                // An empty buffer skips trimming and is only rebased by c.
                if (buffer.capacity() == 0) {
                    result = frame.withBuffer(metadata.subtract(adjustedStartSec), buffer)
                } else if (metadata.compare(startSec) < 0) {
                    // The frame starts before the track start: drop the leading bytes
                    val difference = startSec.subtract(metadata)
                    val skipBytes = difference.multiply(frameDuration)
                    val i = skipBytes.toDouble().toInt()
                    // Rounds the truncated skip down to a multiple of channelCount times j. For
                    // example, with 2 and 2 the step is 4, so 1003 becomes 1000.
                    val bufferLimit = i - i % (receiver.e.channelCount * receiver.j)
                    // If the skip covers the whole buffer, result stays null and the frame is
                    // released below.
                    if (bufferLimit < buffer.limit()) {
                        // c moves back by the skipped time and forward by the bytes actually
                        // dropped, so later frames for this uuid rebase against the trimmed start;
                        // a and b are stored unchanged.
                        val newAdjustedStartSec = adjustedStartSec.subtract(difference).add(Rational(bufferLimit.toLong(), frameDuration.denominator))
                        val array = receiver.h
                        val originalStartSec = params.a
                        val adjustedEndSec = params.b
                        array.put(uuid, F_2(originalStartSec, adjustedEndSec, newAdjustedStartSec))
                        (buffer as java.nio.Buffer).position(bufferLimit)
                        val startOffset = Rational(0L, 3L)
                        // The position was moved to bufferLimit, so the slice starts at the first
                        // kept byte and gets a zero offset.
                        val bufferSlice = buffer.slice()
                        result = frame.withBuffer(startOffset, bufferSlice)
                    }
                } else if (metadata.add(frameLength).compare(endSec) < 0) {
                    // The frame ends before b, so it passes whole, rebased by c.
                    result = frame.withBuffer(metadata.subtract(adjustedStartSec), buffer)
                } else {
                    // The frame reaches past the track end: stop decoding and drop the trailing bytes
                    val audioDecoderWorker = receiver.g.getValue(uuid) as n6.a_2
                    // The c flag makes each worker's decoders get a() only once, although later
                    // overflowing frames also reach this branch.
                    if (!audioDecoderWorker.c) {
                        audioDecoderWorker.c = true
                        for (audioDecoder in audioDecoderWorker.f) {
                            audioDecoder.a()
                        }
                    }
                    val overflow = metadata.add(frameLength).subtract(endSec)
                    val overflowBytes = overflow.multiply(frameDuration)
                    val overflowCount = overflowBytes.toDouble().toInt()
                    // The overflow past b is turned into bytes and rounded down to the same step
                    // as the leading trim.
                    val trimBytes = overflowCount - overflowCount % (receiver.e.channelCount * receiver.j)
                    // If the overflow covers the whole buffer, nothing is kept and the frame is
                    // released.
                    if (trimBytes < buffer.limit()) {
                        (buffer as java.nio.Buffer).limit(buffer.limit() - trimBytes)
                        result = frame.withBuffer(metadata.subtract(adjustedStartSec), buffer)
                    }
                }
                if (result != null) {
                    // A track registered in b takes the frame; with none, the frame is queued in d
                    // together with its uuid.
                    val audioTracks = receiver.b.get(uuid) as i_2?
                    if (audioTracks != null) {
                        val fr = audioTracks.g
                        fr.add(result)
                        // e makes this setup run only for the first frame that reaches the track.
                        if (!audioTracks.e) {
                            audioTracks.e = true
                            val firstTimestamp = result.getMetadata()
                            val formatters = audioTracks.a
                            val arrayList = ArrayList<w_2>()
                            for (obj in formatters) {
                                val formatterInfo = obj as w_2
                                // Keeps only entries whose c lies strictly after the first frame's
                                // timestamp.
                                if (formatterInfo.c.compare(firstTimestamp) > 0) {
                                    val filter = formatterInfo
                                    arrayList.add(filter)
                                }
                            }
                            val formatterData = arrayList.map {
                                // Each formatter gets a fresh random id and a kind 6 callback
                                // bound to this track.
                                val formatterId = ParcelUuid(UUID.randomUUID())
                                val singleAudioFormatter = SingleAudioFormatter(
                                    formatterId,
                                    it.d,
                                    audioTracks.b,
                                    DispatchingFunction(
                                        1,
                                        audioTracks,
                                        i_2::class.java,
                                        "onFormatterNewData",
                                        "onFormatterNewData(Lcom/fenriro/sdk/ve/processing/AudioFrameParams;)V",
                                        0,
                                        6
                                    )
                                )
                                u_2(it.b, it.c, singleAudioFormatter)
                            }
                            audioTracks.c = formatterData.toMutableList()
                        }
                        // Called for every kept frame after it is added to g, whether or not setup
                        // ran.
                        receiver.a(audioTracks, uuid)
                    } else {
                        receiver.d.put(AudioFrameParams(uuid, result))
                    }
                } else {
                    frame.release()
                }
            }
            // Kinds 9 and 10 ignore the receiver and pass the raw argument to static handlers.
            9 -> EventHandlers.onEvent(p1)
            10 -> EventHandlers.onResult(p1)
            // Kind 11 and every other unmatched value send the touch event to the template
            // editor's surface handler.
            11 -> TemplateEditorFragment.handleSurfaceTouch(this.receiver as TemplateEditorFragment, p1 as MotionEvent)
            else -> TemplateEditorFragment.handleSurfaceTouch(this.receiver as TemplateEditorFragment, p1 as MotionEvent)
        }
    }
}

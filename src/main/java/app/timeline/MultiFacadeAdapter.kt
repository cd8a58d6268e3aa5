/*
 * Gathers many unrelated callback roles in one class. Each constructor sets kind and stores up to
 * two collaborators in primary and secondary, and each interface method casts those fields back to
 * the types its role expects. A method used on an instance built for another role generally fails
 * at its first cast, so callers must only use the methods that match the constructor. Only the
 * timeline-callback methods and collect branch on kind: kind 9 routes to TimelineContainerV2View
 * and its V2 binding, any other kind to TimelineContainerView, and kind 3 selects the converting
 * collector. Some roles keep mutable state between calls, such as the seeker's reused peek buffer,
 * the lazily loaded byte array and the share manager's ready flag.
 */
package app.timeline

import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.ActionMode.Callback as ActionModeCallback

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Application
import android.content.Context
import android.media.MediaCodec
import android.net.Uri
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Menu
import android.view.MenuItem
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.Animation
import android.widget.EditText

import appcompat.AnimationEndListener
import appcompat.CompatCallback
import appcompat.CompatDelegate

import appstate.ApplicationCallback

import binaryclass.AnnotationVisitor
import binaryclass.ArgumentVisitor

import com.google.zxing.common.BitMatrix

import bits.ByteUtil

import androidx.media3.extractor.CeaUtil

import codec.AsyncCodecAdapter
import codec.CodecAdapterFactory
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter

import collectors.ConvertingCollector

import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.G_2
import com.fenriro.sdk.ve.media.H_2
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.google.android.gms.internal.measurement.E1_2

import converters.ValueConverter

import databinding.TimelineEffectContainerBinding
import databinding.TimelineEffectContainerV2Binding

import decoding.TextureBinding

import com.google.zxing.common.detector.WhiteRectangleDetector

import dev.fluttercommunity.plus.share.SharePlusPendingIntent

import effect.timeline.TimelineEffect

import emoji.EditableFactory
import emoji.EmojiTextWatcher

import encoder.EncoderBuffer
import encoder.EncoderHost

import app.gallery.host.OnceValue

import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.ExtractorInput
import extractor.TimestampSearchResult
import extractor.TimestampSeeker
import androidx.media3.extractor.TrackOutput

import factories.IndexedFactory

import androidx.media3.common.Format
import androidx.media3.common.util.Assertions

import com.google.common.util.concurrent.FutureCallback

import gestures.ScaleListener

import gesturestate.GestureState

import io.flutter.plugin.platform.p_2
import io.flutter.plugin.platform.q_2

import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.internal.debugmeta.IDebugMetaLoader

import listeners.EventListener

import loaders.AnnotationLoader

import manifests.FilterableManifest

import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.TraceUtil
import androidx.media3.common.util.Util
import androidx.media3.common.util.TimestampAdjuster

import messages.TimedMessage

import app.util.io.MethodCall
import app.util.io.MethodCallHandler
import app.util.io.MethodResult

import names.ClassName

import pipeline.Consumer
import pipeline.Producer

import com.google.zxing.ResultPoint
import com.google.zxing.NotFoundException

import providers.ValueProvider

import psreader.ScrReader

import rendering.RenderState

import replies.ReplyResult

import share.ShareHelper

import sharestate.ShareResultManager

import sources.SourceElement

import stream.ForwardingCollector
import stream.ValueCollector
import stream.ValueStream

import suppliers.ThreadSupplier

import tasks.DispatchRunnable

import textures.TextureUtil

import timeline.DragMode
import timeline.TimelineAction
import timeline.TimelineCallback

import androidx.media3.extractor.ts.TsPayloadReader.TrackIdGenerator

import tracking.Tracker
import tracking.TrackerCallback

import tracks.TrackInfo

import transforms.ValueTransform

import androidx.core.view.ViewCompat

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.net.MalformedURLException
import java.net.URI
import java.util.Collections
import java.util.Properties
import java.util.concurrent.Callable

import kotlin.math.abs
import kotlin.math.min

/**
 * Merged implementation of several small callbacks; [kind] selects which one an instance acts as.
 */
class MultiFacadeAdapter : TimestampSeeker, ValueStream, CodecAdapterFactory, AnnotationVisitor,
    TimelineCallback, upstream.ResponseParser, FutureCallback<Void>, IDebugMetaLoader,
    ActionModeCallback, MethodCallHandler, TrackerCallback, H_2 {

    /**
     * Set once by the constructor. The timeline methods test only for 9, collect tests only for 3,
     * and the (kind, marker) constructor tests only for 18; every other value takes the else
     * branch.
     */
    val kind: Int
    /**
     * Untyped slots whose real types depend on the constructor and are cast without checks by the
     * methods. getBytes writes primary after construction, so a cached result replaces the
     * original value.
     */
    var primary: Any? = null
    var secondary: Any? = null

    /**
     * General constructor for roles without a dedicated one, such as the timeline callbacks and
     * collect. Note that the argument order puts secondary before primary.
     */
    constructor(kind: Int, secondary: Any?, primary: Any?, swapped: Boolean) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    constructor(application: Application, callback: ApplicationCallback) {
        kind = 5
        primary = application
        secondary = callback
    }

    /**
     * Share role: onMethodCall reads primary as the ShareHelper that performs shares and secondary
     * as the manager holding the pending result and ready flag.
     */
    constructor(share: ShareHelper, manager: ShareResultManager) {
        kind = 23
        primary = share
        secondary = manager
    }

    /**
     * The URL is built eagerly so a bad value fails at construction. URI.create reports bad syntax
     * as IllegalArgumentException itself, while a MalformedURLException from toURL, for example
     * for an unknown scheme, is rewrapped as IllegalArgumentException with the cause kept.
     */
    constructor(url: String, headers: HashMap<*, *>) {
        kind = 19
        E1_2.R(url, "url is required")
        try {
            primary = URI.create(url).toURL()
        } catch (e: MalformedURLException) {
            throw IllegalArgumentException("Failed to compose the Sentry's server URL.", e)
        }
        secondary = headers
    }

    constructor(context: Context, logger: ILogger) {
        kind = 21
        val applicationContext = context.applicationContext
        // Prefers the application context and falls back to the given one when applicationContext
        // returns null. loadDebugMeta only reads assets from it.
        primary = applicationContext ?: context
        secondary = logger
    }

    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            // Kind 18 leaves both slots null. Any other kind gets a byte buffer with 512 bytes of
            // initial capacity, wrapped by a DataOutputStream; encode writes through the wrapper
            // and reads back through the buffer.
            18 -> return
            else -> {
                val stream = ByteArrayOutputStream(512)
                primary = stream
                secondary = DataOutputStream(stream)
            }
        }
    }

    /**
     * Keeps the bit grid for isValid and transitionsBetween. Building the WhiteRectangleDetector
     * can throw NotFoundException, which leaves the constructor unfinished.
     */
    @Throws(NotFoundException::class)
    constructor(grid: BitMatrix) {
        kind = 26
        primary = grid
        secondary = WhiteRectangleDetector(grid)
    }

    constructor(formats: List<*>) {
        kind = 2
        primary = formats
        // One TrackOutput slot per caption format, all null until createTracks fills them. consume
        // hands this array to CeaUtil, so createTracks must run before any data is consumed.
        secondary = arrayOfNulls<TrackOutput>(formats.size)
    }

    constructor(tracker: Tracker) {
        kind = 25
        val factory = IndexedFactory(23)
        primary = tracker
        secondary = factory
    }

    constructor(context: Context) {
        kind = 13
        secondary = GestureState(0)
        primary = ScaleGestureDetector(context, ScaleListener(2, this))
    }

    /**
     * Seeker role: the adjuster turns raw clock values into timestamps in searchForTimestamp, and
     * the ParsableByteArray is reused as the peek buffer for every search until onSeekFinished
     * empties it.
     */
    constructor(adjuster: TimestampAdjuster) {
        kind = 1
        primary = adjuster
        secondary = ParsableByteArray()
    }

    /**
     * Both suppliers come from the same track type with different second arguments. createAdapter
     * uses primary for the callback thread and secondary for the queueing thread.
     */
    constructor(trackType: Int) {
        kind = 4
        val callbackThreadSupplier = ThreadSupplier(trackType, 2)
        val queueingThreadSupplier = ThreadSupplier(trackType, 3)
        primary = callbackThreadSupplier
        secondary = queueingThreadSupplier
    }

    constructor(handler: Handler?, listener: EventListener?) {
        kind = 6
        // The handler is kept only when a listener exists, and in that case it must be non-null or
        // !! throws NullPointerException. With no listener primary stays null and postEvent posts
        // nothing.
        primary = if (listener != null) handler!! else null
        secondary = listener
    }

    constructor(animation: Animation) {
        kind = 10
        primary = animation
        secondary = null
    }

    constructor(producer: Producer, consumer: Consumer) {
        kind = 0
        primary = producer
        secondary = consumer
    }

    /**
     * Shares kind 10 with the Animation constructor. The single animator is wrapped in a new
     * AnimatorSet stored in secondary, and primary stays null.
     */
    constructor(animator: Animator) {
        kind = 10
        primary = null
        val set = AnimatorSet()
        secondary = set
        set.play(animator)
    }

    /**
     * Installs the emoji watcher on the field, then points the field at one EditableFactory shared
     * by every instance built this way.
     */
    constructor(editText: EditText) {
        kind = 14
        primary = editText
        val watcher = EmojiTextWatcher(editText)
        secondary = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked initialisation. The outer test skips the lock once the factory exists;
        // the inner test, under the lock, stops two threads that both saw null from each creating
        // a factory.
        if (EditableFactory.sInstance == null) {
            synchronized(EditableFactory.sLock) {
                if (EditableFactory.sInstance == null) {
                    val factory = EditableFactory()
                    try {
                        // Class.forName with initialize=false only looks the class up, without
                        // running its static initialisers. A failed lookup leaves sWatcherClass as
                        // it was, and the factory is still published below.
                        EditableFactory.sWatcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            EditableFactory::class.java.classLoader
                        )
                    } catch (_: Throwable) {
                        // The change watcher class is optional.
                    }
                    EditableFactory.sInstance = factory
                }
            }
        }
        editText.setEditableFactory(EditableFactory.sInstance)
    }

    constructor(provider: ValueProvider) {
        kind = 24
        secondary = provider
        primary = Util.immediate(null)
    }

    companion object {
        @JvmStatic
        fun moveAway(point: ResultPoint, fromX: Float, fromY: Float): ResultPoint {
            val x = point.x
            val y = point.y
            val newX = if (x < fromX) x - 1.0f else x + 1.0f
            val newY = if (y < fromY) y - 1.0f else y + 1.0f
            return ResultPoint(newX, newY)
        }

        @JvmStatic
        fun shiftPoint(point: ResultPoint, to: ResultPoint, divisions: Int): ResultPoint {
            val toX = to.x
            val x = point.x
            val divisor = (divisions + 1).toFloat()
            val toY = to.y
            val y = point.y
            return ResultPoint(x + (toX - x) / divisor, y + (toY - y) / divisor)
        }
    }

    /**
     * Kind 9 stores the drag mode on the view before notifying, because onEffectMoved and
     * onDragActionFinished read it back from y0. The other kind forwards the start without the
     * effect.
     */
    override fun onDragActionStarted(dragMode: DragMode, effect: TimelineEffect) {
        when (kind) {
            9 -> {
                val view = primary as TimelineContainerV2View
                view.y0 = dragMode
                val callback = view.actionCallback
                callback?.onActionStarted(TimelineAction.EFFECT_DRAG, effect)
            }
            else -> {
                val callback = (primary as TimelineContainerView).actionCallback
                callback?.onActionStarted(TimelineAction.EFFECT_DRAG)
            }
        }
    }

    /**
     * Tears down the support action mode in a fixed order: the wrapped callback is told first, a
     * pending popup show is cancelled, the mode view fades out, the app callback is notified while
     * actionMode is still set, and only then is actionMode cleared.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        (primary as ActionModeCallback).onDestroyActionMode(mode)
        val delegate = secondary as CompatDelegate
        if (delegate.actionModePopup != null) {
            // Removing the posted showActionModePopup runnable stops a popup that was scheduled
            // but not yet shown from appearing after the mode has ended.
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            // A fade already in progress is cancelled first, so the new alpha-to-zero animation is
            // the only one driving the view, and it is stored so a later call can cancel it in
            // turn.
            delegate.fadeAnimation?.cancel()
            val animator = ViewCompat.animate(delegate.actionModeView)
            animator.alpha(0.0f)
            delegate.fadeAnimation = animator
            animator.setListener(AnimationEndListener(2, this))
        }
        (delegate.appCompatCallback as CompatCallback).onSupportActionModeFinished(delegate.actionMode)
        delegate.actionMode = null
        // Insets and the back-invoked callback state are refreshed only after actionMode is null,
        // so both see the mode as gone.
        ViewCompat.requestApplyInsets(delegate.subDecor)
        delegate.updateBackInvokedCallbackState()
    }

    override fun visitAnnotation(classId: ClassName, source: SourceElement): ArgumentVisitor? {
        // Delegates to the loader, passing secondary as its ArrayList argument.
        return (primary as AnnotationLoader).loadAnnotation(classId, source, secondary as ArrayList<*>)
    }

    /**
     * Kind 9 has no shadow views to change. Other kinds use INVISIBLE rather than GONE, so a
     * hidden shadow keeps its layout space.
     */
    override fun setShadowsVisible(top: Boolean, bottom: Boolean) {
        when (kind) {
            9 -> {
            }
            else -> {
                val binding = secondary as TimelineEffectContainerBinding
                binding.timelineEffectContainerTopShadowView.setVisibility(if (top) View.VISIBLE else View.INVISIBLE)
                binding.timelineEffectContainerBottomShadowView.setVisibility(if (bottom) View.VISIBLE else View.INVISIBLE)
            }
        }
    }

    /**
     * Reads a nine-byte header (two ints and one unsigned byte) and passes the rest of the buffer
     * to CeaUtil only when all three values match the expected constants. With fewer than nine
     * bytes left nothing is read; on a mismatch the nine bytes are still consumed.
     */
    fun consume(presentationTimeUs: Long, buffer: ParsableByteArray) {
        if (buffer.bytesLeft() >= 9) {
            val startCode = buffer.readInt()
            val identifier = buffer.readInt()
            val typeCode = buffer.readUnsignedByte()
            if (startCode == 434 && identifier == 1195456820 && typeCode == 3) {
                CeaUtil.consumeCcData(presentationTimeUs, buffer, secondary as Array<TrackOutput?>)
            }
        }
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: MediaCodecAdapter.Configuration): AsyncCodecAdapter {
        val codecName = configuration.codecInfo.name
        var adapter: AsyncCodecAdapter? = null
        var codec: MediaCodec? = null
        try {
            TraceUtil.beginSection("createCodec:" + codecName)
            codec = MediaCodec.createByCodecName(codecName)
            adapter = AsyncCodecAdapter(
                codec,
                (primary as ThreadSupplier).get() as HandlerThread,
                (secondary as ThreadSupplier).get() as HandlerThread
            )
            TraceUtil.endSection()
            // Initialisation runs inside the same try block, so a configure or start failure still
            // reaches the release below.
            AsyncCodecAdapter.initialize(adapter, configuration.mediaFormat, configuration.surface, configuration.crypto)
            return adapter
        } catch (e: Exception) {
            // Cleanup depends on how far creation got. Before the adapter exists only the raw
            // codec is released, and it is null if createByCodecName itself threw. Once the
            // adapter exists it is released instead, because it now holds the codec.
            if (adapter == null) {
                codec?.release()
            } else {
                adapter.release()
            }
            throw e
        }
    }

    /**
     * Fills every slot of the output array, in format order, with a new caption track. The first
     * format with a non-caption MIME type throws and leaves the later slots null.
     */
    fun createTracks(output: ExtractorOutput, idGenerator: TrackIdGenerator) {
        val outputs = secondary as Array<TrackOutput?>
        for (index in outputs.indices) {
            // A fresh id is generated before each track, so the track id and format id read next
            // belong to this index.
            idGenerator.generateNewId()
            val trackOutput = output.track(idGenerator.trackId, 3)
            val format = (primary as List<*>)[index] as Format
            val mimeType = format.sampleMimeType
            val isCaption = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            Assertions.checkArgument(isCaption, "Invalid closed caption mime type provided: " + mimeType)
            // Only caption-relevant fields are copied from the source format; the format id comes
            // from the generator rather than from the source.
            val builder = Format.Builder()
                .setId(idGenerator.formatId)
                .setSampleMimeType(mimeType)
                .setSelectionFlags(format.selectionFlags)
                .setLanguage(format.language)
                .setAccessibilityChannel(format.accessibilityChannel)
                .setInitializationData(format.initializationData)
            trackOutput.format(builder.build())
            outputs[index] = trackOutput
        }
    }

    /**
     * Serialises a message as scheme bytes, a zero byte, value bytes, a zero byte, an 8-byte
     * duration, an 8-byte id and the raw message data. Example: scheme "ab", value "c" and 3 data
     * bytes give 2+1+1+1+8+8+3 = 24 bytes.
     */
    fun encode(message: TimedMessage): ByteArray {
        val output = secondary as DataOutputStream
        val buffer = primary as ByteArrayOutputStream
        // The shared buffer is cleared first, so each call returns only this message's bytes and
        // not earlier output.
        buffer.reset()
        try {
            // writeBytes keeps only the low byte of each character, so characters above 255 lose
            // their high bits.
            output.writeBytes(message.schemeIdUri)
            output.writeByte(0)
            output.writeBytes(message.value)
            output.writeByte(0)
            output.writeLong(message.durationMs)
            output.writeLong(message.id)
            output.write(message.messageData)
            output.flush()
            return buffer.toByteArray()
        } catch (e: IOException) {
            // The checked IOException is rethrown unchecked, so callers do not need to declare it.
            throw RuntimeException(e)
        }
    }

    @Throws(Exception::class)
    fun getBytes(): ByteArray {
        // Loads lazily on the first call and caches the result in primary. If there is no loader,
        // or it returns null, an empty array is returned and the loader is tried again on the next
        // call. An exception from the loader propagates unchanged.
        if ((primary as ByteArray?) == null) {
            val loader = secondary as Callable<*>?
            if (loader != null) {
                primary = loader.call() as ByteArray?
            }
        }
        val bytes = primary as ByteArray?
        if (bytes != null) {
            return bytes
        }
        return ByteArray(0)
    }

    /**
     * Looks the id up in the controller held in secondary first and falls back to q_2.h(id) from
     * primary only when b(id) returns null.
     */
    fun getPlatformViewById(id: Int): View? {
        val controller = secondary as p_2
        if (controller.b(id) != null) {
            return controller.b(id)
        }
        return (primary as q_2).h(id)
    }

    /**
     * Accepts x in [0, width-1] and y in (0, height-1]. Example on a 100×50 grid: (99,49) passes,
     * (100,10) fails on x, and (5,0) fails because y must be strictly positive.
     */
    fun isValid(point: ResultPoint): Boolean {
        val x = point.x
        if (x >= 0.0f) {
            val grid = primary as BitMatrix
            if (x <= grid.width - 1) {
                val y = point.y
                if (y > 0.0f && y <= grid.height - 1) {
                    return true
                }
            }
        }
        return false
    }

    /** Counts black/white transitions on the line between two points (Bresenham walk). */
    fun transitionsBetween(from: ResultPoint, to: ResultPoint): Int {
        // Example: from (0,0) to (4,1) gives dx 4, dy 1 and error -2. Samples are taken at (0,0),
        // (1,0), (2,0) and then (3,1) after error reaches 1. The loop stops when x reaches 4, so
        // the end point itself is never sampled.
        var fromX = from.x.toInt()
        var fromY = from.y.toInt()
        var toX = to.x.toInt()
        val grid = primary as BitMatrix
        val height = grid.height
        var xStep = 1
        // Only the target y is clamped to the last row; the other coordinates are used as given.
        var toY = min(height - 1, to.y.toInt())
        val dyAbs = abs(toY - fromY)
        val dxAbs = abs(toX - fromX)
        var transitions = 0
        // For steep lines the axes are swapped, so the loop always advances along the longer axis
        // and every step moves one pixel on it. The grid reads below swap them back.
        val steep = dyAbs > dxAbs
        if (steep) {
            val swappedFrom = fromX
            fromX = fromY
            fromY = swappedFrom
            val swappedTo = toX
            toX = toY
            toY = swappedTo
        }
        val dx = abs(toX - fromX)
        val dy = abs(toY - fromY)
        // Starting the error at minus half of dx centres the rounding, so the minor axis steps
        // about midway between pixel centres.
        var error = -dx / 2
        val yStep = if (fromY < toY) 1 else -1
        if (fromX >= toX) {
            xStep = -1
        }
        // The start pixel sets the initial colour, so the first sample, taken at the same point,
        // never counts as a transition.
        var inBlack = grid.get(if (steep) fromY else fromX, if (steep) fromX else fromY)
        while (fromX != toX) {
            val isBlack = grid.get(if (steep) fromY else fromX, if (steep) fromX else fromY)
            if (isBlack != inBlack) {
                transitions++
                inBlack = isBlack
            }
            error += dy
            if (error > 0) {
                // Returns early once the minor axis is already at its end and would need to move
                // past it.
                if (fromY == toY) {
                    return transitions
                }
                fromY += yStep
                error -= dx
            }
            fromX += xStep
        }
        return transitions
    }

    /**
     * Returns false whenever b(id) on the controller in secondary finds the view. Otherwise the
     * answer comes from q_2.n(id).
     */
    fun usesVirtualDisplay(id: Int): Boolean {
        val controller = secondary as p_2
        if (controller.b(id) != null) {
            return false
        }
        return (primary as q_2).n(id)
    }

    /**
     * Posts a runnable that carries this adapter and the event to the handler's thread. When
     * primary is null the event is dropped.
     */
    fun postEvent(event: OnceValue<*>) {
        val handler = primary as Handler?
        handler?.post(DispatchRunnable(20, this, event))
    }

    /**
     * Wraps the downstream collector and collects the stream held in primary. Kind 3 passes each
     * value through the ValueConverter in secondary; other kinds use the ValueTransform in
     * secondary. The call suspends until the upstream collection ends.
     */
    override suspend fun collect(collector: ValueCollector) {
        when (kind) {
            3 -> (primary as ValueStream).collect(ConvertingCollector(collector, secondary as ValueConverter, 1))
            else -> (primary as ValueStream).collect(ForwardingCollector(collector, secondary as ValueTransform, 3))
        }
    }

    /**
     * Both kinds notify their container's callback, but kind 9 always returns null. The other kind
     * returns the callback's result, or null when there is no callback.
     */
    override fun onEffectUpdated(effect: TimelineEffect): TimelineEffect? {
        when (kind) {
            9 -> {
                val callback = (primary as TimelineContainerV2View).actionCallback
                callback?.onEffectUpdated(effect)
                return null
            }
            else -> {
                val callback = (primary as TimelineContainerView).actionCallback
                return callback?.onEffectUpdated(effect)
            }
        }
    }

    /**
     * On success the finished buffer is simply removed from the encoder's pending set. onFailure
     * also removes it before reporting the error.
     */
    override fun onSuccess(result: Void?) {
        (secondary as EncoderHost).encoder.pendingBuffers.remove(primary as EncoderBuffer)
    }

    /**
     * Kind 9 always returns false after notifying. The other kind returns the callback's answer,
     * and false when no callback is set.
     */
    override fun onEffectLongPressed(effect: TimelineEffect): Boolean {
        when (kind) {
            9 -> {
                val callback = (primary as TimelineContainerV2View).actionCallback
                callback?.onEffectLongPressed(effect)
                return false
            }
            else -> {
                val callback = (primary as TimelineContainerView).actionCallback
                return callback?.onEffectLongPressed(effect) ?: false
            }
        }
    }

    /**
     * Both kinds report 0 when their container has no action callback.
     */
    override fun getTotalDurationMs(): Long {
        return when (kind) {
            9 -> {
                val callback = (primary as TimelineContainerV2View).actionCallback
                callback?.getTotalDurationMs() ?: 0L
            }
            else -> {
                val callback = (primary as TimelineContainerView).actionCallback
                callback?.getTotalDurationMs() ?: 0L
            }
        }
    }

    /**
     * Builds the result from the render state's texture id and a new Size copied from frameSize.
     */
    override fun d0(): G_2 {
        val state = secondary as RenderState
        val frameSize = state.frameSize
        return G_2(state.textureId, Size(frameSize.width, frameSize.height))
    }

    override fun isPlaying(): Boolean {
        return when (kind) {
            9 -> {
                val callback = (primary as TimelineContainerV2View).actionCallback
                callback?.isPlaying() ?: false
            }
            else -> {
                val callback = (primary as TimelineContainerView).actionCallback
                callback?.isPlaying() ?: false
            }
        }
    }

    /**
     * Kind 9 moves the scroll position along with the effect only while the recorded drag mode is
     * EFFECT, then notifies in every case. The other kind only notifies.
     */
    override fun onEffectMoved(effect: TimelineEffect) {
        when (kind) {
            9 -> {
                val view = primary as TimelineContainerV2View
                if (view.y0 == DragMode.EFFECT) {
                    val startMs = effect.startOnTimelineMs.toDouble()
                    // The product is truncated toward zero by toInt. This k0 is the value
                    // getScrollPosition reports and scrollBy starts from.
                    view.k0 = (TimelineContainerV2View.j(view) * startMs).toInt()
                }
                val callback = view.actionCallback
                callback?.onEffectMoved(effect)
            }
            else -> {
                val callback = (primary as TimelineContainerView).actionCallback
                callback?.onEffectMoved(effect)
            }
        }
    }

    override fun getMaxScrollPosition(): Int {
        return when (kind) {
            9 -> TimelineContainerV2View.i(primary as TimelineContainerV2View)
            else -> TimelineContainerView.i(primary as TimelineContainerView)
        }
    }

    override fun getScrollPosition(): Int {
        return when (kind) {
            9 -> (primary as TimelineContainerV2View).k0
            else -> (primary as TimelineContainerView).k0
        }
    }

    /**
     * Points the search buffer at the shared empty array, so the bytes peeked by the last search
     * are no longer held between seeks.
     */
    override fun onSeekFinished() {
        val buffer = secondary as ParsableByteArray
        val empty = Util.EMPTY_BYTE_ARRAY
        buffer.reset(empty, empty.size)
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return (primary as ActionModeCallback).onCreateActionMode(mode, menu)
    }

    /**
     * Stops any running scroll on f0, then starts a horizontal scroll from the current k0 by
     * distance with no vertical movement. It clears g0 and invalidates the view so the scroll is
     * drawn.
     */
    override fun scrollBy(distance: Int) {
        when (kind) {
            9 -> {
                val view = primary as TimelineContainerV2View
                view.f0.forceFinished(true)
                view.f0.startScroll(view.k0, 0, distance, 0)
                view.g0 = false
                view.invalidate()
            }
            else -> {
                val view = primary as TimelineContainerView
                view.f0.forceFinished(true)
                view.f0.startScroll(view.k0, 0, distance, 0)
                view.g0 = false
                view.invalidate()
            }
        }
    }

    override fun isEditingEnabled(): Boolean {
        return when (kind) {
            9 -> {
                (primary as TimelineContainerV2View).actionCallback
                false
            }
            else -> {
                val callback = (primary as TimelineContainerView).actionCallback
                callback?.isEditingEnabled() ?: false
            }
        }
    }

    override fun onDragStateChanged(dragging: Boolean) {
        when (kind) {
            9 -> {
                (primary as TimelineContainerV2View).actionCallback
            }
            else -> {
                val callback = (primary as TimelineContainerView).actionCallback
                callback?.onDragStateChanged(dragging)
            }
        }
    }

    /**
     * Peeks up to 20000 bytes ahead without advancing the input and scans them pack by pack,
     * comparing each adjusted clock value with the target. It returns the first pack close enough,
     * the previous pack when the target is passed, or the last pack seen when the window ends
     * first.
     */
    override fun searchForTimestamp(input: ExtractorInput, targetTimestamp: Long): TimestampSearchResult {
        val inputPosition = input.position
        // Example: position 100 in a 5000-byte input gives min(20000, 4900) = 4900 bytes. Near the
        // end the remaining length bounds the read, and the min keeps the value within Int range.
        val bytesToSearch = min(20000L, input.length - inputPosition).toInt()
        val buffer = secondary as ParsableByteArray
        buffer.reset(bytesToSearch)
        input.peekBytes(buffer.data, 0, bytesToSearch)
        var lastPackEnd = -1
        var startOfLastPack = -1
        // This sentinel means that no clock value has been accepted yet; ScrReader returns the
        // same value when it cannot read one.
        var lastScrTimeUs = -9223372036854775807L
        while (buffer.bytesLeft() >= 4) {
            // Scans one byte at a time until a four-byte marker equal to 442 is found.
            if (ByteUtil.peekIntAt(buffer.data, buffer.position) != 442) {
                buffer.skipBytes(1)
                continue
            }
            buffer.skipBytes(4)
            val scrValue = ScrReader.readScrValue(buffer)
            if (scrValue != -9223372036854775807L) {
                val scrTimeUs = (primary as TimestampAdjuster).adjustTimestamp(scrValue)
                if (scrTimeUs > targetTimestamp) {
                    if (lastScrTimeUs == -9223372036854775807L) {
                        // The very first clock value in the window is already past the target, so
                        // the target lies before this window. The result carries that time and the
                        // window start.
                        return TimestampSearchResult(-1, scrTimeUs, inputPosition)
                    }
                    // A later pack overshot the target, so the search answers with the position
                    // recorded for the previous pack.
                    return TimestampSearchResult(0, -9223372036854775807L, inputPosition + startOfLastPack)
                }
                // Example: with target 5,000,000 µs, a clock value of 4,950,000 falls inside the
                // 100,000 µs window, and the current buffer position is returned as the seek
                // point.
                if (scrTimeUs + 100000L > targetTimestamp) {
                    val packPosition = inputPosition + buffer.position
                    return TimestampSearchResult(0, -9223372036854775807L, packPosition)
                }
                // Remembered so that a later overshoot can fall back to this pack.
                startOfLastPack = buffer.position
                lastScrTimeUs = scrTimeUs
            }
            // Skip to the end of the current pack.
            val limit = buffer.limit
            run skipPack@{
                // Every length check below jumps to the buffer limit when too few bytes remain,
                // which ends the outer scan instead of reading past the peeked data.
                if (buffer.bytesLeft() < 10) {
                    buffer.setPosition(limit)
                    return@skipPack
                }
                buffer.skipBytes(9)
                // Only the low three bits give the stuffing length, so 0 to 7 bytes are skipped.
                val stuffingLength = buffer.readUnsignedByte() and 7
                if (buffer.bytesLeft() < stuffingLength) {
                    buffer.setPosition(limit)
                    return@skipPack
                }
                buffer.skipBytes(stuffingLength)
                if (buffer.bytesLeft() < 4) {
                    buffer.setPosition(limit)
                    return@skipPack
                }
                // An optional header, marked by 443, is skipped using its own two-byte length.
                if (ByteUtil.peekIntAt(buffer.data, buffer.position) == 443) {
                    buffer.skipBytes(4)
                    val headerLength = buffer.readUnsignedShort()
                    if (buffer.bytesLeft() < headerLength) {
                        buffer.setPosition(limit)
                        return@skipPack
                    }
                    buffer.skipBytes(headerLength)
                }
                while (buffer.bytesLeft() >= 4) {
                    val nextStartCode = ByteUtil.peekIntAt(buffer.data, buffer.position)
                    // Packet skipping stops at the next pack marker, at 441, or at any word whose
                    // upper three bytes are not 0x000001.
                    if (nextStartCode == 442 || nextStartCode == 441 || nextStartCode ushr 8 != 1) {
                        break
                    }
                    buffer.skipBytes(4)
                    if (buffer.bytesLeft() < 2) {
                        buffer.setPosition(limit)
                        break
                    }
                    val packetLength = buffer.readUnsignedShort()
                    // Clamped to the limit, so a packet length that runs past the peeked bytes
                    // ends at the buffer end.
                    buffer.setPosition(min(buffer.limit, buffer.position + packetLength))
                }
            }
            lastPackEnd = buffer.position
        }
        // With no overshoot in the window, the last clock value and the end of its pack let the
        // caller continue searching further on.
        if (lastScrTimeUs != -9223372036854775807L) {
            return TimestampSearchResult(-2, lastScrTimeUs, inputPosition + lastPackEnd)
        }
        return TimestampSearchResult.NOT_FOUND
    }

    /**
     * Parses with the wrapped parser, then narrows the manifest to the keys in secondary when that
     * list is non-empty. A null or empty list returns the manifest unfiltered.
     */
    @Throws(IOException::class)
    override fun parse(uri: Uri, input: upstream.LoadInputStream): Any? {
        val manifest = (primary as upstream.ResponseParser).parse(uri, input) as FilterableManifest
        val keys = secondary as List<*>?
        return if (keys != null && !keys.isEmpty()) manifest.copy(keys) as FilterableManifest else manifest
    }

    override fun onFailure(throwable: Throwable) {
        val encoder = (secondary as EncoderHost).encoder
        encoder.pendingBuffers.remove(primary as EncoderBuffer)
        // Codec exceptions are reported with code 1 and everything else with code 0; both pass the
        // throwable's message and the throwable itself.
        if (throwable is MediaCodec.CodecException) {
            encoder.notifyError(1, throwable.message, throwable)
            return
        }
        encoder.notifyError(0, throwable.message, throwable)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        val share = primary as ShareHelper
        val manager = secondary as ShareResultManager
        // Non-map arguments throw before any state changes, so the ready flag and pending result
        // stay as they were.
        if (call.arguments !is Map<*, *>) {
            throw IllegalArgumentException("Map arguments expected")
        }
        val isReady = manager.isReady
        // The compare-and-set claims the ready flag atomically, so only one caller moves it from
        // true to false.
        if (isReady.compareAndSet(true, false)) {
            SharePlusPendingIntent.a = ""
            isReady.set(false)
            manager.pendingResult = result as ReplyResult
        } else {
            // A share was still pending: that caller is answered before its result object is
            // replaced.
            manager.pendingResult?.success("dev.fluttercommunity.plus/share/unavailable")
            SharePlusPendingIntent.a = ""
            isReady.set(false)
            manager.pendingResult = result as ReplyResult
        }
        try {
            // "share" requires a non-null text, "shareUri" passes the URI string as the text, and
            // "shareFiles" requires paths, with mime types, text and subject optional. A missing
            // required argument throws and is reported through the catch below.
            when (call.method) {
                "share" -> share.share(
                    call.argument<Any>("text") as String,
                    call.argument<Any>("subject") as String?
                )
                "shareUri" -> share.share(call.argument<Any>("uri") as String, null)
                "shareFiles" -> share.shareFiles(
                    call.argument<Any>("paths")!! as List<String>,
                    call.argument<Any>("mimeTypes") as List<String>?,
                    call.argument<Any>("text") as String?,
                    call.argument<Any>("subject") as String?
                )
                else -> (result as ReplyResult).notImplemented()
            }
        } catch (e: Throwable) {
            // Resets the flag and clears the pending result before replying, so the next call can
            // proceed without answering this failed one again.
            manager.isReady.set(true)
            manager.pendingResult = null
            (result as ReplyResult).error("Share failed", e.message, e)
        }
    }

    override fun onSeekPerformed(position: Long) {
    }

    /**
     * Kind 9 uses the V2 binding and other kinds the original one. Both hide with INVISIBLE, so
     * the indicators keep their space.
     */
    override fun setIncrementIndicatorsVisible(top: Boolean, bottom: Boolean) {
        when (kind) {
            9 -> {
                val binding = secondary as TimelineEffectContainerV2Binding
                binding.timelineEffectContainerTopIncrementIndicatorView.setVisibility(if (top) View.VISIBLE else View.INVISIBLE)
                binding.timelineEffectContainerBottomIncrementIndicatorView.setVisibility(if (bottom) View.VISIBLE else View.INVISIBLE)
            }
            else -> {
                val binding = secondary as TimelineEffectContainerBinding
                binding.timelineEffectContainerTopIncrementIndicatorView.setVisibility(if (top) View.VISIBLE else View.INVISIBLE)
                binding.timelineEffectContainerBottomIncrementIndicatorView.setVisibility(if (bottom) View.VISIBLE else View.INVISIBLE)
            }
        }
    }

    /**
     * Applies the rotation angle to the params, then deletes the current GL textures and creates
     * new ones into the same id array. The new ids are bound to the params only after that, so the
     * params never get ids that were just deleted.
     */
    override fun q(params: DecodeParams) {
        params.a((primary as Rotation).angle)
        val state = secondary as RenderState
        val textureIds = state.textureIds
        GLES20.glDeleteTextures(textureIds.size, textureIds, 0)
        TextureUtil.createTextures(state.textureIds)
        TextureBinding.bind(params, state.textureIds)
    }

    override fun loadDebugMeta(): List<Properties>? {
        val logger = secondary as ILogger
        val assets = (primary as Context).assets
        try {
            // use closes the stream on every path, including the early return inside the block.
            BufferedInputStream(assets.open("sentry-debug-meta.properties")).use { stream ->
                val properties = Properties()
                properties.load(stream)
                return Collections.singletonList(properties)
            }
        } catch (e: FileNotFoundException) {
            logger.log(SentryLevel.INFO, e, "%s file was not found.", "sentry-debug-meta.properties")
        } catch (e: IOException) {
            logger.log(SentryLevel.ERROR, "Error getting Proguard UUIDs.", e)
        } catch (e: RuntimeException) {
            logger.log(SentryLevel.ERROR, e, "%s file is malformed.", "sentry-debug-meta.properties")
        }
        return null
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Requests insets before asking the wrapped callback to prepare the mode.
        ViewCompat.requestApplyInsets((secondary as CompatDelegate).subDecor)
        return (primary as ActionModeCallback).onPrepareActionMode(mode, menu)
    }

    /**
     * Only kind 9 asks its callback; other kinds always report 0.
     */
    override fun getMinEffectDurationMs(): Long {
        return when (kind) {
            9 -> {
                val callback = (primary as TimelineContainerV2View).actionCallback
                callback?.getMinEffectDurationMs() ?: 0L
            }
            else -> 0L
        }
    }

    /**
     * For kinds other than 9 the maximum effect duration is the timeline's total duration, or 0
     * without a callback.
     */
    override fun getMaxEffectDurationMs(): Long {
        return when (kind) {
            9 -> {
                val callback = (primary as TimelineContainerV2View).actionCallback
                callback?.getMaxEffectDurationMs() ?: 0L
            }
            else -> {
                val callback = (primary as TimelineContainerView).actionCallback
                callback?.getTotalDurationMs() ?: 0L
            }
        }
    }

    /**
     * Kind 9 notifies only when the drag was not an effect drag, and clears the stored mode in
     * every case so the next drag starts fresh. Other kinds do nothing.
     */
    override fun onDragActionFinished() {
        when (kind) {
            9 -> {
                val view = primary as TimelineContainerV2View
                if (view.y0 != DragMode.EFFECT) {
                    val callback = view.actionCallback
                    callback?.onDragActionFinished()
                }
                view.y0 = null
            }
            else -> {
            }
        }
    }

    /**
     * Only the value is kept, as the render state's selected index; the track argument is not
     * used.
     */
    override fun w(track: TrackInfo, value: Int) {
        (secondary as RenderState).selectedIndex = value
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return (primary as ActionModeCallback).onActionItemClicked(mode, item)
    }

    /**
     * Reports m0 from whichever container the kind selects.
     */
    override fun getContentWidth(): Int {
        return when (kind) {
            9 -> (primary as TimelineContainerV2View).m0
            else -> (primary as TimelineContainerView).m0
        }
    }
}

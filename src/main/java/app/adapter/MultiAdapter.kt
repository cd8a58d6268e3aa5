/*
 * Routes calls from many unrelated callback interfaces to one stored target object, with each
 * method casting target to the type it needs, so only the methods that match the constructor used
 * can run without a ClassCastException. The secondary constructors and createTarget set kind and
 * build or wrap target, and toString is the only member that branches on kind. Some methods share
 * state through target: the scope methods share one ArrayDeque, the consent methods share one
 * EnumMap, and the menu hover methods post and cancel handler callbacks keyed by menu. The drag
 * helpers keep an elevation in a view tag, and decode turns a Data Matrix module grid into
 * corrected bytes and text.
 */
package app.adapter

import accessibility.ViewCommand
import android.graphics.Rect
import android.media.MediaCodec
import android.os.SystemClock
import android.text.Layout
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Range
import android.util.SparseArray
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillValue
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.R
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.RemoteCall
import auth.AuthRequest
import com.google.zxing.common.BitMatrix
import com.google.zxing.ChecksumException
import barcode.DecodeHelper
import com.google.zxing.common.DecoderResult
import com.google.zxing.FormatException
import cache.CachedEnvelopeSender
import camera.EncoderCallbackHolder
import camera.VideoEncoder
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerContainerView
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.E1_2
import com.google.firebase.messaging.v_2
import common.BaseClient
import io.sentry.ObjectWriter
import datamatrix.BitStreamDecoding
import datamatrix.DataBlock
import com.google.zxing.datamatrix.decoder.Version
import decoding.DecodedFrame
import decoding.FrameDecodeTask
import template.editor.TemplatePreviewViewModel
import app.editortext.TextEditorFragment
import effects.EditorConfigHolder
import effects.VisualEffect
import com.google.common.util.concurrent.FutureCallback
import gestures.TransformableView
import io.sentry.IHub
import io.sentry.ILogger
import io.sentry.N0_2
import io.sentry.android.core.m_2
import io.sentry.JsonSerializable
import io.sentry.SentryLevel
import io.sentry.transport.o_2
import io.sentry.SentryOptions
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.URI
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.EnumMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerArray
import javaresolve.ClassDescriptor
import javaresolve.JavaPackageFragment
import javaresolve.JavaPackageFragmentProvider
import javaresolve.LookupLocation
import javaresolve.ReflectJavaClass
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.LogLevelSink
import measurement.ConsentSource
import measurement.ConsentType
import measurement.LogForwarder
import measurement.MeasurementRuntime
import measurement.MeasurementService
import measurement.NetworkResponseCallback
import menu.CascadingMenuInfo
import menu.CascadingMenuPopup
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuPresenter.Callback as MenuPresenterCallback
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.widget.ActionMenuPresenter
import menuview.MenuItemHoverListener
import music.TrimmerListener
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player.Listener as PlayerListener
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder
import com.google.zxing.common.reedsolomon.ReedSolomonException
import runnables.DelayedRunnable
import com.google.zxing.common.BitSource
import shared.CompositeValue
import shared.IntPair
import tasks.TaskSource
import text.EditTextWrapper
import app.gallery.host.TextAlignment
import textinput.EditingState
import textinput.InputConfiguration
import textstyle.TextStyleListener
import app.editor5.ThumbParams
import timeline.TimelineItem
import transitions.TransitionItem
import trimmer.ItemActionCallback
import trimmer.PlayingState
import trimmer.RangeSelectedAction
import trimmer.TransitionSelectedAction
import app.trimmer.VideoTrimmerFragment as TrimmerFragment
import trimmeractions.TrimmerAction
import trimmeractions.TrimmerActionListener
import trimmerui.TrimmerScreenCallback
import ui.UiUtils
import io.sentry.DateUtils

/**
 * kind records which role target plays, and the constructors pair each kind with a fixed target
 * type, but only toString reads kind. Every other member trusts that target already has the type
 * it casts to.
 */
class MultiAdapter(
    val kind: Int,
    val target: Any
) : RemoteCall<Any?, Any?>, ViewCommand, PlayerListener, TrimmerScreenCallback, FutureCallback<Void?>, N0_2,
    io.sentry.android.replay.util.d_2, TrimmerActionListener, com.fenriro.sdk.ve.media.l, TextStyleListener,
    NetworkResponseCallback, MenuItemHoverListener, TrimmerListener, MenuPresenterCallback {

    /**
     * Only the request is kept, as target with kind 0, and accept later reads it back as
     * AuthRequest. The client argument is not stored.
     */
    constructor(client: AuthClient, request: AuthRequest) : this(0, request)

    /**
     * The Byte parameter keeps this overload apart from the primary (Int, Any) constructor, and
     * its value is not stored. Target comes from createTarget, so kinds other than 15, 19 and 23
     * get a fresh scope stack.
     */
    constructor(kind: Int, marker: Byte) : this(kind, createTarget(kind))

    /**
     * Copies the entries into a new EnumMap, so later changes to the caller's map do not reach
     * this adapter and the consent setters do not change the caller's map. Kind 23 is the kind
     * that toString formats as a consent string.
     */
    constructor(mapping: EnumMap<ConsentType, ConsentSource>) : this(23, EnumMap<ConsentType, ConsentSource>(ConsentType::class.java).apply { putAll(mapping) })

    /**
     * Kind 20 holds the provider that resolveClass queries for package fragments when a class has
     * no declaring class.
     */
    constructor(packageFragmentProvider: JavaPackageFragmentProvider) : this(20, packageFragmentProvider)

    /**
     * Kind 10 wraps a CompositeValue, which serialize uses as its fallback converter for types it
     * does not know.
     */
    constructor(capacity: Int) : this(10, CompositeValue(capacity))

    /**
     * Kind 1 holds the EditText inside an EditTextWrapper rather than the view itself.
     */
    constructor(et: EditText) : this(1, EditTextWrapper(et))

    /**
     * Kind 13 holds a Layout, which the single-letter line methods and O read from.
     */
    constructor(layout: Layout) : this(13, layout)

    /**
     * Kind 16 holds the callback that clearView reports releases to and that getMovementFlags asks
     * whether reordering is on.
     */
    constructor(actionCallback: ItemActionCallback) : this(16, actionCallback)

    companion object {
        // Builds a default target for the (kind, marker) constructor. For example, kind 19 gets
        // the Reed-Solomon decoder over the 256-element Data Matrix field that decode needs. Any
        // kind other than 15, 19 and 23 gets an ArrayDeque of initial capacity 16, which the scope
        // methods use as a stack.
        private fun createTarget(kind: Int): Any = when (kind) {
            15 -> o_2()
            19 -> ReedSolomonDecoder(GenericGF.DATA_MATRIX_FIELD_256)
            23 -> EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
            else -> ArrayDeque<Long>(16)
        }

        @JvmStatic
        fun shiftMaskBitsRight(flags: Int, layoutDirection: Int): Int {
            val mask = flags and 0x303030
            // Returns flags unchanged when none of the six masked bits are set, so other bits are
            // never touched.
            if (mask == 0) return flags

            // The masked bits are cleared first, so the result keeps only their shifted copies.
            var cleared = flags and mask.inv()
            val shifted: Int

            if (layoutDirection == 0) {
                shifted = mask shr 2
            } else {
                // A one-bit shift moves bit 5 to bit 4, which is still inside the mask, and bit 4
                // to bit 3, which is outside it. The part outside is kept where it is, and the
                // part inside moves two more places. So 0x20 gives half 0x10 and ends as 0x04,
                // while 0x10 gives half 0x08 and stays 0x08.
                val half = mask shr 1
                cleared = cleared or (0x303030.inv() and half)
                shifted = (half and 0x303030) shr 2
            }

            return cleared or shifted
        }

        @JvmStatic
        fun shiftMaskBitsLeft(flags: Int, layoutDirection: Int): Int {
            val mask = flags and 0xc0c0c
            if (mask == 0) return flags

            var cleared = flags and mask.inv()
            val shifted: Int

            if (layoutDirection == 0) {
                shifted = mask shl 2
            } else {
                val half = mask shl 1
                cleared = cleared or (0xc0c0c.inv() and half)
                shifted = (half and 0xc0c0c) shl 2
            }

            return cleared or shifted
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun createSentryException(
            throwable: Throwable,
            currentThread: io.sentry.protocol.Mechanism?,
            threadId: Long?,
            stackFrames: List<*>?,
            snapshot: Boolean
        ): io.sentry.protocol.SentryException {
            val exceptionPackage = throwable.javaClass.`package`
            var type: String = throwable.javaClass.name
            val exception = io.sentry.protocol.SentryException()
            val message = throwable.message
            if (exceptionPackage != null) {
                // Removes only the package prefix. For example, java.lang.IllegalStateException
                // becomes IllegalStateException, and a nested class keeps its Outer$Inner form. A
                // class with no package keeps its full name and gets a null module.
                type = type.replace(exceptionPackage.name + ".", "")
            }
            val module = exceptionPackage?.name

            // A null or empty frame list leaves stacktrace unset instead of attaching an empty
            // trace.
            if (stackFrames != null && stackFrames.isNotEmpty()) {
                val targetPair = io.sentry.protocol.SentryStackTrace(stackFrames as List<io.sentry.protocol.SentryStackFrame>)
                // snapshot is only ever set to true here; a false argument leaves the trace's
                // default in place.
                if (snapshot) targetPair.snapshot = true
                exception.stacktrace = targetPair
            }

            exception.threadId = threadId
            exception.type = type
            exception.mechanism = currentThread
            exception.module = module
            exception.value = message

            return exception
        }

        @JvmStatic
        fun animateItemTranslation(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            targetX: Float,
            targetY: Float,
            isCurrentlyActive: Boolean
        ) {
            val itemView = viewHolder.itemView
            // The null-tag check means elevation is raised and the original saved once per
            // gesture. Later active frames only translate, so the saved value is never overwritten
            // by the raised one.
            if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                val originalElevation: Float = ViewCompat.getElevation(itemView)
                val childCount = recyclerView.childCount
                var maxElevation = 0f
                // The row itself is skipped so its own elevation does not count. For example,
                // siblings at 2 and 4 put the row at 5, and with no other children it goes to 1.
                for (i in 0 until childCount) {
                    val child = recyclerView.getChildAt(i)
                    if (child === itemView) {
                        continue
                    }
                    val childElevation = ViewCompat.getElevation(child)
                    if (childElevation > maxElevation) {
                        maxElevation = childElevation
                    }
                }
                ViewCompat.setElevation(itemView, maxElevation + 1f)
                itemView.setTag(
                    R.id.item_touch_helper_previous_elevation, originalElevation
                )
            }
            // Translation is applied on every call, active or not, so the row still follows the
            // offsets while it settles back.
            itemView.translationX = targetX
            itemView.translationY = targetY
        }
    }

    /**
     * Returns the top y coordinate of the given line in the Layout held by kind 13.
     */
    override fun A(line: Int) = (target as Layout).getLineTop(line)

    override fun isPreviewEnabled() = true

    /**
     * The new position replaces the flow's value, whatever was there before, so collectors see the
     * latest position.
     */
    override fun onPositionChanged(positionMs: Long) {
        (target as TemplatePreviewViewModel).currentPositionMs.update { positionMs }
    }

    /**
     * The line argument is ignored, and the x position comes only from the character offset.
     */
    override fun D(line: Int, offset: Int) = (target as Layout).getPrimaryHorizontal(offset)

    override fun E(
        params: DecodeParams,
        clientId: Int,
        data: ByteBuffer,
        sessionFlags: Long,
        mediaType: Int
    ) {
        // Wraps the decoded buffer with its parameters into a frame and hands it to the task's own
        // listener, passing the task too so the listener can tell which task produced it.
        val frame = DecodedFrame(params, clientId, data, sessionFlags, mediaType)
        val task = target as FrameDecodeTask
        task.listener.onFrameDecoded(task, frame)
    }

    /**
     * Handling runs in a coroutine on the main dispatcher of the view model's scope, so the
     * caller's thread does not matter, and nothing runs once that scope is cancelled.
     */
    override fun onPlayerError(exception: PlaybackException) {
        (target as TemplatePreviewViewModel).let { flow ->
            flow.viewModelScope.launch(Dispatchers.Main) { flow.handlePlayerError(exception) }
        }
    }

    /**
     * Hides the position label before forwarding the event to i when it is non-null. The label is
     * hidden with GONE, so it also frees its layout space.
     */
    override fun onTrimFinished() {
        val container = target as MediaTrimmerContainerView
        val positionView: View = container.d.audioTrimmerPositionTextView as TextView
        positionView.visibility = View.GONE
        container.i?.onTrimFinished()
    }

    /**
     * Returns the bottom y coordinate of the given line in the held Layout.
     */
    override fun H(line: Int) = (target as Layout).getLineBottom(line)

    /**
     * Same scheduling as onPlayerError: the work is launched on the main dispatcher within the
     * view model's scope.
     */
    override fun onPlayerReady() {
        (target as TemplatePreviewViewModel).let { flow ->
            flow.viewModelScope.launch(Dispatchers.Main) { flow.handlePlayerReady() }
        }
    }

    /**
     * Returns the offset of the first character on the given line.
     */
    override fun J(line: Int) = (target as Layout).getLineStart(line)

    /**
     * The position is stored as given in microseconds, with no unit conversion.
     */
    override fun onPlaybackPositionChanged(positionUs: Long) {
        (target as TrimmerFragment).viewModel.playbackPosition = positionUs
    }

    /**
     * Number of lines in the held Layout.
     */
    override fun L() = (target as Layout).lineCount

    /**
     * Schedules, after 200 ms, a runnable that carries the hovered menu, the item and the next
     * menu in the showing list. The hovered menu is the message token, so onItemHoverExit can
     * cancel the runnable for that menu.
     */
    override fun onItemHoverEnter(window: MenuBuilder?, key: MenuItemImpl?) {
        (target as CascadingMenuPopup).let { mediaSessionImpl ->
            val handler = mediaSessionImpl.subMenuHoverHandler
            // A null token removes every pending callback and message on this handler, not only
            // the ones for this menu, so at most one hover action is pending.
            handler.removeCallbacksAndMessages(null)
            val queue = mediaSessionImpl.showingMenus
            var queueIndex = -1
            // The hovered menu is looked up by identity in the showing list. A menu that is not
            // showing gets nothing scheduled.
            for (i in 0 until queue.size) {
                if (window === (queue[i] as CascadingMenuInfo).menu) {
                    queueIndex = i
                    break
                }
            }
            if (queueIndex == -1) return
            val queueIndex2 = queueIndex + 1
            // The entry after the hovered menu, or null when the hovered menu is the last one
            // showing.
            val msg: CascadingMenuInfo? = if (queueIndex2 < queue.size) queue[queueIndex2] as CascadingMenuInfo else null

            // Uses uptime, the clock Handler.postAtTime expects, so the 200 ms delay does not
            // depend on wall-clock changes.
            handler.postAtTime(
                DelayedRunnable(
                    this, msg, key, window, 12
                ), window, SystemClock.uptimeMillis() + 200L
            )
        }
    }

    /**
     * Passes the response through to the measurement service unchanged.
     */
    override fun onResponse(playerName: String?, positionMs: Int, scope: Throwable?, data: ByteArray?, parameters: MutableMap<String?, Any?>?) {
        (target as MeasurementService).onNetworkResponse(playerName, positionMs, scope, data, parameters)
    }

    /**
     * Picks the colour of the longest foreground-colour span in the laid-out text and returns it
     * fully opaque. It returns null when the text is not Spanned or has no span with valid bounds.
     */
    override fun O(): Int? {
        val textLayout = target as Layout
        if (textLayout.text !is Spanned) return null

        val spannedText = textLayout.text as Spanned
        val colorSpans = spannedText.getSpans<ForegroundColorSpan>(0, textLayout.text.length, ForegroundColorSpan::class.java)
        // Starting at MIN_VALUE lets even a zero-length span win when it is the only valid one.
        var maxSpanLength = Int.MIN_VALUE
        var dominantColor: Int? = null

        for (span in colorSpans) {
            val currentSpanStart = (textLayout.text as Spanned).getSpanStart(span)
            val currentSpanEnd = (textLayout.text as Spanned).getSpanEnd(span)
            // A start or end of -1 marks a span no longer attached to the text, so it is skipped.
            if (currentSpanStart != -1 && currentSpanEnd != -1) {
                val currentSpanLength = currentSpanEnd - currentSpanStart
                // Strict greater-than keeps the first of several spans with equal length, in the
                // order getSpans returns them.
                if (currentSpanLength > maxSpanLength) {
                    maxSpanLength = currentSpanLength
                    dominantColor = span.foregroundColor
                }
            }
        }

        // OR with -0x1000000 sets the top alpha byte to 0xFF. For example, 0x00FF0000 becomes
        // 0xFFFF0000 and an already opaque colour is unchanged.
        if (dominantColor != null) return dominantColor or -0x1000000

        return null
    }

    /**
     * Only forwards the event, and the position label's visibility is not changed here.
     */
    override fun onTrimStarted() {
        (target as MediaTrimmerContainerView).i?.onTrimStarted()
    }

    /**
     * Returns the end offset of the given line, excluding trailing whitespace, as Layout computes
     * it.
     */
    override fun Q(line: Int) = (target as Layout).getLineVisibleEnd(line)

    /**
     * Same steps as onTrimFinished: hide the label with GONE, then forward the event when i is
     * non-null.
     */
    override fun onSeekFinished() {
        val container = target as MediaTrimmerContainerView
        val positionView: View = container.d.audioTrimmerPositionTextView as TextView
        positionView.visibility = View.GONE
        container.i?.onSeekFinished()
    }

    /**
     * The flag is set on the current effect before applyChanges, so the applied state already
     * includes it.
     */
    override fun onFillBackgroundChanged(isEnabled: Boolean) {
        val effect = (target as TextEditorFragment).viewModel.textEffectRepository.currentEffect
        effect.fillBackground = isEnabled
        effect.applyChanges()
    }

    /**
     * Returns a sender for cached envelopes, or null. When either the cache dir path is missing or
     * the N0_2 check fails, the same error is logged and null is returned.
     */
    override fun T(hub: IHub?, options: SentryOptions?): CachedEnvelopeSender? {
        E1_2.R(hub, "Hub is required")
        E1_2.R(options, "SentryOptions is required")
        // A null options value fails here with a NullPointerException before any field is read.
        options!!

        val cacheDirPath = (target as m_2).d.cacheDirPath
        if (cacheDirPath != null && N0_2.X(cacheDirPath, options.logger)) {
            val envelopeReader = io.sentry.s_2(
                hub, options.serializer, options.logger, options.flushTimeoutMillis, options.maxQueueSize
            )
            // The same path string gives both the sender's path argument and its File.
            return CachedEnvelopeSender(options.logger, cacheDirPath, envelopeReader, File(cacheDirPath))
        } else {
            options.logger.log(SentryLevel.ERROR, "No cache dir path is defined in options.")
            return null
        }
    }

    /**
     * Returns false for the presenter's own root menu. For any other menu, it returns whatever the
     * presenter's callback answers, or false when there is no callback.
     */
    override fun onOpenSubMenu(childTag: MenuBuilder?): Boolean {
        val presenter = target as ActionMenuPresenter
        if (childTag === presenter.menu) return false
        (childTag as SubMenuBuilder).item

        val callback = presenter.callback
        if (callback != null) return callback.onOpenSubMenu(childTag)

        return false
    }

    /**
     * As in onFillBackgroundChanged, the value is set before applyChanges so the applied state
     * includes it.
     */
    override fun onTextAlignmentChanged(currentTextAlignment: TextAlignment) {
        val effect = (target as TextEditorFragment).viewModel.textEffectRepository.currentEffect
        effect.textAlign = currentTextAlignment
        effect.applyChanges()
    }

    /**
     * INVISIBLE rather than GONE keeps the list's layout space, so nearby views do not move when
     * it hides.
     */
    override fun onColorsVisibilityChanged(shouldShowPlaybackControls: Boolean) {
        (target as TextEditorFragment).let {
            (it.binding.textPanel.textColorsRecyclerView as RecyclerView).visibility = if (shouldShowPlaybackControls) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Number of characters replaced by an ellipsis on the given line.
     */
    override fun Y(line: Int) = (target as Layout).getEllipsisCount(line)

    /**
     * Ends a drag or swipe. It reports the release, restores the elevation that
     * animateItemTranslation saved, clears the tag and resets translation to zero.
     */
    fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        (target as ItemActionCallback).onItemReleased(viewHolder.bindingAdapterPosition, false)

        val itemView = viewHolder.itemView
        // When the row was never active the tag is null, the Float check fails and the elevation
        // is left alone. The tag is then cleared anyway, so the next gesture saves a fresh
        // original.
        val originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation)
        if (originalElevation is Float) {
            ViewCompat.setElevation(itemView, originalElevation)
        }
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null)
        itemView.translationX = 0f
        itemView.translationY = 0f
    }

    /**
     * Never finds an effect; hasEffect likewise always answers false.
     */
    override fun findEffect(effect: VisualEffect): VisualEffect? = null

    /**
     * Sends the auth request from target over the service proxy, with a callback that wraps the
     * task source.
     */
    override fun accept(first: Any?, second: Any?) {
        val client: BaseClient = first as AuthServiceClient
        val taskSource = second as TaskSource

        val callback = AuthResultCallback(taskSource, 2)
        val service = client.getService() as AuthServiceProxy

        val request = target as AuthRequest

        val data = service.c()
        // Parcel data is read back in write order, so the callback binder written here comes
        // before the request that follows.
        data.writeStrongBinder(callback)

        AuthParcels.writeRequest(data, request)

        service.d(data, 3)
    }

    /**
     * Success needs no action; failures go to onFailure.
     */
    override fun onSuccess(result: Void?) {
    }

    override fun hasEffect(effect: VisualEffect) = false

    /**
     * Decodes a Data Matrix symbol. It reads codewords from the module grid in placement order,
     * splits them into interleaved blocks, corrects each block with the Reed-Solomon decoder held
     * in target, and parses the data bytes into text. A wrong codeword count or a bad mode value
     * throws FormatException, and an uncorrectable block throws ChecksumException.
     */
    @Throws(ChecksumException::class, FormatException::class)
    fun decode(matrix: BitMatrix): DecoderResult {
        val state = DecodeHelper(matrix)
        val result = state.version as Version
        val readMappingMatrix = state.secondary as BitMatrix
        val totalCodewords = result.totalCodewords
        // Sized to the version's total codeword count, which covers data and error correction
        // together.
        val containingGlyphSequence = ByteArray(totalCodewords)

        val mappingBitMatrix = state.primary as BitMatrix
        val height = mappingBitMatrix.height
        val width2 = mappingBitMatrix.width
        var offset = 0

        // Turns one module read into a 0 or 1 bit, so eight reads can be packed into a codeword
        // with shifts.
        fun module(row: Int, col: Int) = if (state.readModule(row, col, height, width2)) 1 else 0

        // Reading starts at row 4, column 0. The corner flags make sure each special corner
        // pattern is read at most once.
        var row = 4
        var col = 0
        var corner1Read = false
        var corner2Read = false
        var corner3Read = false
        var corner4Read = false

        // Codewords are read along diagonals, with four special corner patterns.
        do {
            // First corner pattern: the walk has reached the bottom edge at column 0. Its eight
            // modules are packed most significant bit first, then the walk moves up-right two rows
            // and two columns.
            if (row == height && col == 0 && !corner1Read) {
                containingGlyphSequence[offset++] = ((module(height - 1, 0) shl 7) or (module(height - 1, 1) shl 6) or
                    (module(height - 1, 2) shl 5) or (module(0, width2 - 2) shl 4) or (module(0, width2 - 1) shl 3) or
                    (module(1, width2 - 1) shl 2) or (module(2, width2 - 1) shl 1) or module(3, width2 - 1)).toByte()
                row -= 2
                col += 2
                corner1Read = true
            } else if (row == height - 2 && col == 0 && (width2 and 3) != 0 && !corner2Read) {
                containingGlyphSequence[offset++] = ((module(height - 3, 0) shl 7) or (module(height - 2, 0) shl 6) or
                    (module(height - 1, 0) shl 5) or (module(0, width2 - 4) shl 4) or (module(0, width2 - 3) shl 3) or
                    (module(0, width2 - 2) shl 2) or (module(0, width2 - 1) shl 1) or module(1, width2 - 1)).toByte()
                row -= 2
                col += 2
                corner2Read = true
            } else if (row == height + 4 && col == 2 && (width2 and 7) == 0 && !corner3Read) {
                containingGlyphSequence[offset++] = ((module(height - 1, 0) shl 7) or (module(height - 1, width2 - 1) shl 6) or
                    (module(0, width2 - 3) shl 5) or (module(0, width2 - 2) shl 4) or (module(0, width2 - 1) shl 3) or
                    (module(1, width2 - 3) shl 2) or (module(1, width2 - 2) shl 1) or module(1, width2 - 1)).toByte()
                row -= 2
                col += 2
                corner3Read = true
            } else if (row == height - 2 && col == 0 && (width2 and 7) == 4 && !corner4Read) {
                containingGlyphSequence[offset++] = ((module(height - 3, 0) shl 7) or (module(height - 2, 0) shl 6) or
                    (module(height - 1, 0) shl 5) or (module(0, width2 - 2) shl 4) or (module(0, width2 - 1) shl 3) or
                    (module(1, width2 - 1) shl 2) or (module(2, width2 - 1) shl 1) or module(3, width2 - 1)).toByte()
                row -= 2
                col += 2
                corner4Read = true
            } else {
                // Sweeps up and to the right, two rows up and two columns right each step, until
                // it leaves the top or right edge.
                do {
                    // Positions outside the grid, and those already marked in the mapping matrix,
                    // are skipped so no module lands in two codewords.
                    if (row < height && col >= 0 && !readMappingMatrix.get(col, row)) {
                        containingGlyphSequence[offset++] = state.readUtah(row, col, height, width2).toByte()
                    }
                    row -= 2
                    col += 2
                } while (row >= 0 && col < width2)
                // Moves from the end of the up-right sweep to the start of the next down-left
                // sweep.
                row += 1
                col += 3

                // Sweeps down and to the left until it leaves the bottom or left edge.
                do {
                    if (row >= 0 && col < width2 && !readMappingMatrix.get(col, row)) {
                        containingGlyphSequence[offset++] = state.readUtah(row, col, height, width2).toByte()
                    }
                    row += 2
                    col -= 2
                } while (row < height && col >= 0)
                // Moves to the start of the next up-right sweep.
                row += 3
                col += 1
            }
        } while (row < height || col < width2)

        // Fewer or more codewords than the version expects means the grid was read wrongly.
        if (offset != result.totalCodewords) throw FormatException.getFormatInstance()

        val ecBlocks = result.ecBlocks
        // Each pair gives a block count in first and data codewords per block in second.
        // ecBlocks.count is the error-correction codewords per block, which is the same for every
        // block.
        val resultModules = ecBlocks.items as Array<IntPair>
        val ecCodewords = ecBlocks.count

        var ecTotalByteBlocks = 0

        for (ecBlock in resultModules) ecTotalByteBlocks += ecBlock.first

        // One DataBlock per block across all pairs, filled in pair order.
        val dataBlocks = arrayOfNulls<DataBlock>(ecTotalByteBlocks)

        var numResultBlocks = 0

        for (ecBlock in resultModules) {
            for (i in 0 until ecBlock.first) {
                val numDataCodewords = ecBlock.second

                // Each block buffer holds its data codewords followed by the block's
                // error-correction codewords.
                dataBlocks[numResultBlocks++] = DataBlock(ByteArray(ecCodewords + numDataCodewords), numDataCodewords)
            }
        }

        // All blocks have the same amount of data, except that the last ones may have one byte less.
        val longerBlocksNumDataCodewords = dataBlocks[0]!!.codewords.size - ecCodewords
        // Codewords are interleaved round-robin, so position i of block j comes from raw index i ×
        // blocks + j. For example, 2 blocks of 20 data and 14 EC codewords each use 38 codewords
        // for positions 0–18, 2 for position 19, and 28 for the EC positions, 68 in all.
        val shorterBlocksNumDataCodewords = longerBlocksNumDataCodewords - 1
        var rawCodewordsOffset = 0
        for (i in 0 until shorterBlocksNumDataCodewords) {
            for (j in 0 until numResultBlocks) {
                dataBlocks[j]!!.codewords[i] = containingGlyphSequence[rawCodewordsOffset++]
            }
        }

        // Version 24 is handled apart: only its first 8 blocks get the final data codeword, and
        // its error-correction codewords are rotated.
        val bitsEncoded = result.versionNumber == 24

        val numLongerBlocks = if (bitsEncoded) 8 else numResultBlocks

        // Writes the last data position for the longer blocks only, which for any version but 24
        // means every block.
        for (j in 0 until numLongerBlocks) {
            dataBlocks[j]!!.codewords[longerBlocksNumDataCodewords - 1] = containingGlyphSequence[rawCodewordsOffset++]
        }

        val max = dataBlocks[0]!!.codewords.size
        for (i in longerBlocksNumDataCodewords until max) {
            for (j in 0 until numResultBlocks) {
                // For version 24, block indices are rotated by 8. Blocks past index 7 also write
                // one position earlier, since they hold one fewer data codeword.
                val jOffset = if (bitsEncoded) (j + 8) % numResultBlocks else j
                val iOffset = if (bitsEncoded && jOffset > 7) i - 1 else i
                dataBlocks[jOffset]!!.codewords[iOffset] = containingGlyphSequence[rawCodewordsOffset++]
            }
        }

        // Every raw codeword must land in exactly one block.
        if (rawCodewordsOffset != totalCodewords) throw IllegalArgumentException()

        var totalBytes = 0
        for (iBlock in 0 until ecTotalByteBlocks) totalBytes += dataBlocks[iBlock]!!.numDataCodewords
        val resultBytes = ByteArray(totalBytes)
        var resultOffset = 0
        for (iBlock in 0 until ecTotalByteBlocks) {
            val dataBlock = dataBlocks[iBlock]!!
            val blockBytes = dataBlock.codewords
            val numDataCodewords = dataBlock.numDataCodewords
            val blockBytesAsInts = IntArray(blockBytes.size)
            // Bytes are widened to unsigned values, so -1 becomes 255 as the Reed-Solomon decoder
            // needs.
            for (iagn in blockBytes.indices) blockBytesAsInts[iagn] = blockBytes[iagn].toInt() and 0xff
            val corrected: Int
            try {
                // The number of error-correction symbols is the buffer size minus the data count.
                // The returned count of fixed symbols is summed for errorsCorrected.
                corrected = (target as ReedSolomonDecoder).decode(blockBytesAsInts, blockBytes.size - numDataCodewords)
            } catch (ignored: ReedSolomonException) {
                throw ChecksumException.getChecksumInstance()
            }
            // Only the corrected data part is copied back, because the EC bytes are not needed
            // after correction.
            for (iagn in 0 until numDataCodewords) blockBytes[iagn] = blockBytesAsInts[iagn].toByte()
            resultOffset += corrected
            // Data bytes are interleaved again across blocks in the result: byte i of block b goes
            // to index i × blocks + b.
            for (iagn in 0 until numDataCodewords) resultBytes[iagn * ecTotalByteBlocks + iBlock] = blockBytes[iagn]
        }

        val decodeBytes = BitSource(resultBytes)
        // input collects the decoded text, while append holds text that is added after the main
        // text at the end.
        val input = DecodeHelper(100)
        val append = StringBuilder(0)
        val byteSegments = ArrayList<ByteArray>(1)
        val fnc1PositionsSet = HashSet<Int>()

        // Modes: 1 pad, 2 ASCII, 3 C40, 4 Text, 5 ANSI X12, 6 EDIFACT, 7 Base 256, 8 ECI.
        var currentMode = 2
        // Set only after an ECI segment, and it selects the second table of symbology identifiers
        // below.
        var fc1InEffect = false
        // Each pass decodes one segment and then returns to ASCII. The loop ends on a pad codeword
        // or when no bits remain.
        do {
            if (currentMode == 2) {
                var uppercaseMode = false
                ascii@ while (true) {
                    var code = decodeBytes.readBits(8)
                    if (code == 0) throw FormatException.getFormatInstance()
                    // Values 1–128 are characters minus one, plus 128 after an upper shift. For
                    // example, 66 gives 'A' and, after upper shift, 'A' plus 128. The loop breaks
                    // after each character, so an upper shift covers only the next character.
                    if (code <= 128) {
                        if (uppercaseMode) code += 128
                        code--
                        input.append(code.toChar())
                        currentMode = 2
                        break@ascii
                    }
                    // A pad codeword switches to mode 1, which ends the outer loop and drops any
                    // remaining bits.
                    if (code == 129) {
                        currentMode = 1
                        break@ascii
                    }
                    // Values 130–229 stand for two digits. For example, 135 gives "05", with a '0'
                    // added first for values below 10.
                    if (code <= 229) {
                        val digit1 = code - 130
                        if (digit1 < 10) input.append('0')
                        (input.primary as StringBuilder).append(digit1.toString())
                    } else {
                        when (code) {
                            230 -> {
                                currentMode = 3
                                break@ascii
                            }

                            231 -> {
                                currentMode = 7
                                break@ascii
                            }

                            232 -> {
                                // Records where the group separator goes, using the text length
                                // before it is appended. These positions decide the symbology
                                // identifier.
                                fnc1PositionsSet.add(input.toString().length)
                                input.append('\u001d')
                            }

                            // Accepted without adding any text.
                            233, 234 -> {}
                            // Raises the next character by 128 and stays set until the next
                            // character breaks the loop.
                            235 -> uppercaseMode = true
                            236 -> {
                                (input.primary as StringBuilder).append("")
                                append.insert(0, "")
                            }

                            237 -> {
                                (input.primary as StringBuilder).append("")
                                append.insert(0, "")
                            }

                            238 -> {
                                currentMode = 5
                                break@ascii
                            }

                            239 -> {
                                currentMode = 4
                                break@ascii
                            }

                            240 -> {
                                currentMode = 6
                                break@ascii
                            }

                            241 -> {
                                currentMode = 8
                                break@ascii
                            }

                            else -> if (code != 254 || decodeBytes.available() != 0) throw FormatException.getFormatInstance()
                        }
                    }

                    // With no bits left, the loop ends in ASCII mode and so does the outer loop.
                    if (decodeBytes.available() <= 0) {
                        currentMode = 2
                        break@ascii
                    }
                }
            } else {
                when (currentMode) {
                    // C40 segment: each pair of bytes gives three values that go through a small
                    // shift state, where values 0–2 pick the set for the next value.
                    3 -> {
                        val cValues = IntArray(3)
                        var upperShift = false
                        var shift = 0
                        c40@ do {
                            // Exactly 8 bits left is a single trailing byte that cannot make a
                            // pair, so the segment ends.
                            if (decodeBytes.available() == 8) break@c40
                            val firstByte = decodeBytes.readBits(8)
                            // An unlatch codeword returns to ASCII.
                            if (firstByte == 254) break@c40
                            BitStreamDecoding.parseTwoBytes(firstByte, decodeBytes.readBits(8), cValues)

                            for (i in 0 until 3) {
                                val cValue = cValues[i]
                                when (shift) {
                                    0 -> if (cValue < 3) {
                                        shift = cValue + 1
                                    } else {
                                        if (cValue >= 40) throw FormatException.getFormatInstance()
                                        val shiftChar = BitStreamDecoding.C40_BASIC_SET_CHARS[cValue]
                                        if (upperShift) {
                                            input.append(shiftChar + 128)
                                            upperShift = false
                                        } else input.append(shiftChar)
                                    }

                                    // Shift 1 emits the value itself as a control character,
                                    // raised by 128 after an upper shift.
                                    1 -> {
                                        if (upperShift) {
                                            input.append((cValue + 128).toChar())
                                            upperShift = false
                                        } else input.append(cValue.toChar())
                                        shift = 0
                                    }

                                    // Shift 2 maps 0–26 through a table. 27 records an FNC1 with a
                                    // group separator, 30 sets upper shift, and anything else
                                    // throws.
                                    2 -> {
                                        if (cValue < 27) {
                                            val shiftChar = BitStreamDecoding.C40_SHIFT2_SET_CHARS[cValue]
                                            if (upperShift) {
                                                input.append(shiftChar + 128)
                                                upperShift = false
                                            } else input.append(shiftChar)
                                        } else if (cValue == 27) {
                                            fnc1PositionsSet.add(input.toString().length)
                                            input.append('\u001d')
                                        } else if (cValue == 30) {
                                            upperShift = true
                                        } else throw FormatException.getFormatInstance()
                                        shift = 0
                                    }

                                    // Shift 3 adds 96, so 1 gives 'a', or adds 224 after an upper
                                    // shift.
                                    3 -> {
                                        if (upperShift) {
                                            input.append((cValue + 224).toChar())
                                            upperShift = false
                                        } else input.append((cValue + 96).toChar())
                                        shift = 0
                                    }

                                    else -> throw FormatException.getFormatInstance()
                                }
                            }
                        } while (decodeBytes.available() > 0)
                    }

                    // Text segment: framing, unlatch and shift rules are the same as C40, with the
                    // Text tables in place of the C40 ones.
                    4 -> {
                        val cValues = IntArray(3)
                        var upperShift = false
                        var shift = 0
                        text@ do {
                            if (decodeBytes.available() == 8) break@text
                            val firstByte = decodeBytes.readBits(8)
                            if (firstByte == 254) break@text
                            BitStreamDecoding.parseTwoBytes(firstByte, decodeBytes.readBits(8), cValues)

                            for (i in 0 until 3) {
                                val cValue = cValues[i]
                                when (shift) {
                                    0 -> if (cValue < 3) {
                                        shift = cValue + 1
                                    } else {
                                        if (cValue >= 40) throw FormatException.getFormatInstance()
                                        val shiftChar = BitStreamDecoding.TEXT_BASIC_SET_CHARS[cValue]
                                        if (upperShift) {
                                            input.append(shiftChar + 128)
                                            upperShift = false
                                        } else input.append(shiftChar)
                                    }

                                    1 -> {
                                        if (upperShift) {
                                            input.append((cValue + 128).toChar())
                                            upperShift = false
                                        } else input.append(cValue.toChar())
                                        shift = 0
                                    }

                                    2 -> {
                                        if (cValue >= 27) {
                                            if (cValue == 27) {
                                                fnc1PositionsSet.add(input.toString().length)
                                                input.append('\u001d')
                                            } else if (cValue == 30) {
                                                upperShift = true
                                            } else throw FormatException.getFormatInstance()
                                        } else {
                                            val shiftChar = BitStreamDecoding.TEXT_SHIFT2_SET_CHARS[cValue]
                                            if (upperShift) {
                                                input.append(shiftChar + 128)
                                                upperShift = false
                                            } else input.append(shiftChar)
                                        }
                                        shift = 0
                                    }

                                    // Shift 3 in Text mode reads from a table of 32 entries, so
                                    // larger values are rejected first.
                                    3 -> {
                                        if (cValue >= 32) throw FormatException.getFormatInstance()
                                        val shiftChar = BitStreamDecoding.TEXT_SHIFT3_SET_CHARS[cValue]
                                        if (upperShift) {
                                            input.append(shiftChar + 128)
                                            upperShift = false
                                        } else input.append(shiftChar)
                                        shift = 0
                                    }

                                    else -> throw FormatException.getFormatInstance()
                                }
                            }
                        } while (decodeBytes.available() > 0)
                    }

                    // ANSI X12 segment: 0–3 map to CR, '*', '>' and space, 4–13 add 44 to give
                    // '0'–'9', and 14–39 add 51 to give 'A'–'Z'. For example, 4 gives '0' and 14
                    // gives 'A'.
                    5 -> {
                        val cValues = IntArray(3)
                        x12@ do {
                            if (decodeBytes.available() == 8) break@x12
                            val firstByte = decodeBytes.readBits(8)
                            if (firstByte == 254) break@x12
                            BitStreamDecoding.parseTwoBytes(firstByte, decodeBytes.readBits(8), cValues)

                            for (i in 0 until 3) {
                                val cValue = cValues[i]
                                if (cValue == 0) {
                                    input.append('\r')
                                } else if (cValue == 1) {
                                    input.append('*')
                                } else if (cValue == 2) {
                                    input.append('>')
                                } else if (cValue == 3) {
                                    input.append(' ')
                                } else if (cValue < 14) {
                                    input.append((cValue + 44).toChar())
                                } else if (cValue < 40) {
                                    input.append((cValue + 51).toChar())
                                } else throw FormatException.getFormatInstance()
                            }
                        } while (decodeBytes.available() > 0)
                    }

                    // EDIFACT segment: while more than 16 bits remain, four 6-bit values (24 bits,
                    // three bytes) are read per group.
                    6 -> edifact@ while (decodeBytes.available() > 16) {
                        for (cw in 0 until 4) {
                            val c = decodeBytes.readBits(6)
                            // Value 31 ends the segment and skips the rest of the current byte. A
                            // bit offset of 0 gives 8 pad bits, which are not read because the
                            // stream is already aligned.
                            if (c == 31) {
                                val padBits = 8 - decodeBytes.bitOffset
                                if (padBits != 8) decodeBytes.readBits(padBits)
                                break@edifact
                            }
                            val ascii: Int
                            // Values without bit 0x20 get 0x40 added. For example, 1 becomes 'A'
                            // (65), while 32 stays a space.
                            if ((c and 0x20) == 0) ascii = c or 0x40 else ascii = c

                            input.append(ascii.toChar())
                        }
                        if (decodeBytes.available() <= 0) break@edifact
                    }

                    // Base 256 segment: each byte is unrandomized with its own 1-based codeword
                    // position. The length byte uses byteOffset + 1, and data starts at + 2, or at
                    // + 3 after a two-byte length.
                    7 -> {
                        var codewordPosition = decodeBytes.byteOffset
                        val firstByte = decodeBytes.readBits(8)
                        var current = codewordPosition + 2
                        var blockLength = BitStreamDecoding.unrandomize255State(firstByte, codewordPosition + 1)
                        // A length of 0 means the segment runs to the end of the data.
                        if (blockLength == 0) {
                            blockLength = decodeBytes.available() / 8
                        } else if (blockLength >= 250) {
                            blockLength -= 249
                            val firstByte2 = decodeBytes.readBits(8)
                            codewordPosition += 3
                            blockLength = blockLength * 250 + BitStreamDecoding.unrandomize255State(firstByte2, current)
                            current = codewordPosition
                        }

                        if (blockLength < 0) throw FormatException.getFormatInstance()

                        val bytes = ByteArray(blockLength)
                        for (idx in 0 until blockLength) {
                            // Each byte needs a full 8 bits, so a short stream throws instead of
                            // reading past the end.
                            if (decodeBytes.available() < 8) throw FormatException.getFormatInstance()

                            bytes[idx] = BitStreamDecoding.unrandomize255State(decodeBytes.readBits(8), current).toByte()
                            current++
                        }
                        // The raw bytes are kept as a byte segment and also added to the text as
                        // ISO-8859-1, one character per byte.
                        byteSegments.add(bytes)
                        val str = String(bytes, StandardCharsets.ISO_8859_1)
                        (input.primary as StringBuilder).append(str)
                    }

                    8 -> {
                        if (decodeBytes.available() < 8) throw FormatException.getFormatInstance()

                        val firstByte = decodeBytes.readBits(8)
                        // Values 1–127 map to ECI 0–126, and larger values add nothing here.
                        if (firstByte <= 127) input.appendEci(firstByte - 1)

                        fc1InEffect = true
                    }

                    else -> throw FormatException.getFormatInstance()
                }
                // Every segment other than ASCII returns to ASCII when it ends.
                currentMode = 2
            }
        } while (currentMode != 1 && decodeBytes.available() > 0)
        if (append.length > 0) {
            input.flushBytes()
            (input.secondary as StringBuilder).append(append)
        }
        // The identifier depends on ECI use and on whether an FNC1 came first (position 0 or 4) or
        // second (1 or 5). For example, an FNC1 at 0 with no ECI gives 2, and with ECI gives 5.
        // With no FNC1 the result is 1, or 4 with ECI.
        val fc1SymbologyIdentifier = if (fc1InEffect) {
            if (fnc1PositionsSet.contains(0) || fnc1PositionsSet.contains(4)) {
                5
            } else if (fnc1PositionsSet.contains(1) || fnc1PositionsSet.contains(
                    5
                )
            ) {
                6
            } else {
                4
            }
        } else {
            if (fnc1PositionsSet.contains(0) || fnc1PositionsSet.contains(4)) {
                2
            } else if (fnc1PositionsSet.contains(1) || fnc1PositionsSet.contains(
                    5
                )
            ) {
                3
            } else {
                1
            }
        }

        // Byte segments are passed as null rather than as an empty list when no Base 256 segment
        // was seen.
        val result2 =
            DecoderResult(resultBytes, input.toString(), if (byteSegments.isEmpty()) null else byteSegments, null, -1, -1, fc1SymbologyIdentifier)

        result2.errorsCorrected = resultOffset

        return result2
    }

    override fun getStartPositionMs() = 0L

    /**
     * Allows only left and right drags when reordering is enabled, never swipes. Returning 0 turns
     * dragging off altogether.
     */
    fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if ((target as ItemActionCallback).isReorderEnabled()) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        } else {
            return 0
        }
    }

    override fun isLooping() = false

    override fun onEffectAdded(effect: VisualEffect) {
    }

    /**
     * Builds a thumbnail request whose width is multiplied by the scale. It reloads only when the
     * request differs by equals from the current one, or when no thumbnails are loaded yet.
     */
    override fun onThumbParamsChanged(thumbParams: ThumbParams) {
        val viewModel = (target as TrimmerFragment).viewModel
        val scale = thumbParams.scale
        var request: com.fenriro.sdk.ve.thumbs.n_2? = com.fenriro.sdk.ve.thumbs.n_2(
            thumbParams.count, thumbParams.height, thumbParams.width * scale, viewModel.params.source, false
        )
        // A null request marks that nothing changed, so the scale, request and load calls below
        // are skipped.
        if (request == viewModel.thumbRequest && viewModel.thumbs != null) {
            request = null
        }
        if (request != null) {
            viewModel.thumbScale = scale
            viewModel.thumbRequest = request
            viewModel.loadThumbs()
        }
    }

    /**
     * Resolves a reflected class to a descriptor. A nested class first resolves its declaring
     * class recursively, so A.B.C resolves A, then B in A, then C in B. Returns null when any step
     * fails or the classifier is not a ClassDescriptor.
     */
    fun resolveClass(javaClass: ReflectJavaClass): ClassDescriptor? {
        val classId = javaClass.fqName
        val outerClass = javaClass.klass.declaringClass
        val outerClassId = if (outerClass != null) ReflectJavaClass(outerClass) else null

        if (outerClassId != null) {
            val outerClassDescriptor = resolveClass(outerClassId)
            val memberScope = outerClassDescriptor?.innerClassesScope
            val classifier = memberScope?.getContributedClassifier(javaClass.name, LookupLocation.FROM_JAVA_LOADER)

            if (classifier is ClassDescriptor) return classifier
        } else {
            // A top-level class is looked up in its package, from the parent of its fully
            // qualified name.
            val packageFqName = classId.parent()

            // Only the first package fragment is searched, and a package with no fragments gives
            // null.
            val foundClass = (target as JavaPackageFragmentProvider).getPackageFragments(packageFqName)
                .firstOrNull() as JavaPackageFragment?
            if (foundClass != null) {
                val javaScope = foundClass.scope.javaScope
                return javaScope.findClassifierByJavaClass(javaClass.name, javaClass)
            }
        }

        return null
    }

    /**
     * Reads the aspect from the shared editor config on each call and converts it to Float.
     */
    override fun getAspectRatio(): Float {
        return EditorConfigHolder.getInstance().config.aspect.toFloat()
    }

    /**
     * Duration comes from the trimmer view model's params each time it is called.
     */
    override fun getDurationMs() = (target as TrimmerFragment).viewModel.params.durationMs

    /**
     * Writes any value as JSON through the writer. The checks run in a fixed order, so a type that
     * matches several branches takes the first one. Nested values go back through this method.
     */
    fun serialize(writer: ObjectWriter, logger: ILogger, obj: Any?) {
        if (obj == null) {
            writer.nullValue()
            return
        }

        // A Char is written as a one-character string.
        if (obj is Char) {
            writer.value(obj.toString())
            return
        }

        if (obj is String) {
            writer.value(obj)
            return
        }

        if (obj is Boolean) {
            writer.value(obj)
            return
        }

        if (obj is Number) {
            writer.value(obj)
            return
        }

        if (obj is Date) {
            try {
                // Date and TimeZone failures are logged, and a JSON null is written in place of
                // the value.
                writer.value(DateUtils.getTimestamp(obj))
            } catch (e: Exception) {
                logger.log(SentryLevel.ERROR, "Error when serializing Date", e)
                writer.nullValue()
            }
            return
        }

        if (obj is TimeZone) {
            try {
                writer.value(obj.id)
            } catch (e: Exception) {
                logger.log(SentryLevel.ERROR, "Error when serializing TimeZone", e)
                writer.nullValue()
            }
            return
        }

        // Types that serialize themselves are checked before collections, maps and enums, so their
        // own format wins over the generic ones.
        if (obj is JsonSerializable) {
            obj.serialize(writer, logger)
            return
        }

        if (obj is Collection<*>) {
            serializeCollection(writer, logger, obj)
            return
        }

        if (obj.javaClass.isArray) {
            // Arrays are wrapped as a list view and written as JSON arrays.
            serializeCollection(writer, logger, (obj as Array<*>).asList())
            return
        }

        if (obj is Map<*, *>) {
            serializeMap(writer, logger, obj)
            return
        }

        if (obj is Locale) {
            writer.value(obj.toString())
            return
        }

        if (obj is AtomicIntegerArray) {
            // The atomic array is converted to a list first, so it is written as a plain JSON
            // array of numbers.
            serializeCollection(writer, logger, io.sentry.util.JsonSerializationUtils.atomicIntegerArrayToList(obj))
            return
        }

        if (obj is AtomicBoolean) {
            writer.value(obj.get())
            return
        }

        if (obj is URI) {
            writer.value(obj.toString())
            return
        }

        if (obj is InetAddress) {
            writer.value(obj.toString())
            return
        }

        if (obj is UUID) {
            writer.value(obj.toString())
            return
        }

        if (obj is Currency) {
            writer.value(obj.toString())
            return
        }

        if (obj is Calendar) {
            // A Calendar is written as a JSON object built from the map that calendarToMap
            // returns.
            serializeMap(writer, logger, io.sentry.util.JsonSerializationUtils.calendarToMap(obj))
            return
        }

        // Enums come late, so one that implements JsonSerializable uses its own format. Any other
        // enum is written through toString, which defaults to the constant's name.
        if (obj.javaClass.isEnum) {
            writer.value(obj.toString())
            return
        }

        try {
            // Unknown types are converted by the CompositeValue held for kind 10 and then
            // serialized again.
            val serializedObject = (target as CompositeValue).toSerializable(logger, obj)

            serialize(writer, logger, serializedObject)
        } catch (e: Exception) {
            logger.log(SentryLevel.ERROR, "Failed serializing unknown object.", e)

            // On any conversion or write failure, a fixed placeholder string takes the value's
            // place so the JSON stays well-formed.
            writer.value("[OBJECT]")
        }
    }

    /**
     * Moves the view by a drag delta that is first mapped through the view's matrix.
     * Matrix.mapVectors skips translation, so only rotation and scale reshape the delta before it
     * is added to x and y.
     */
    override fun onDrag(deltaAzimuthInDegrees: Float, deltaPitchInDegrees: Float, zoomFactor: Float, totalTime: Float) {
        val f = floatArrayOf(deltaAzimuthInDegrees, deltaPitchInDegrees)
        (target as TransformableView).let { target ->
            target.matrix.mapVectors(f)
            target.x = target.x + f[0]
            target.y = target.y + f[1]

            // The flag is set on every drag, including zero-length ones.
            target.wasMoved = true

            val actionCallback = target.actionCallback

            if (actionCallback != null) {
                (actionCallback as ObjectWriter).notifyMoved()
            }
        }
    }

    /**
     * Each element is written with serialize, so nested collections and maps recurse.
     */
    fun serializeCollection(writer: ObjectWriter, logger: ILogger, c: Collection<*>) {
        writer.beginArray()
        for (element in c) serialize(writer, logger, element)
        writer.endArray()
    }

    /**
     * Available transitions are dispatched to the view model. Unavailable ones only show a message
     * and change no state.
     */
    override fun onTransitionClicked(data: TransitionItem) {
        (target as TrimmerFragment).let { audioStateViewModel ->
            if (data.isAvailable) {
                audioStateViewModel.viewModel.dispatch(TransitionSelectedAction(data))
                return
            }
            val view = audioStateViewModel.binding.trimmerParentView
            // 500L / 1000.0 evaluates to 0.5, which is the format argument of the message string.
            val s = audioStateViewModel.getString(2131952044, 500L / 1000.0)
            UiUtils.showMessage(view, s)
        }
    }

    /**
     * Only String keys are written, so other keys are dropped with their values. For example,
     * {"a": 1, 2: "b"} is written as {"a":1}.
     */
    fun serializeMap(writer: ObjectWriter, logger: ILogger, map: Map<*, *>) {
        writer.beginObject()

        for (key in map.keys) {
            if (key is String) {
                writer.name(key)
                serialize(writer, logger, map[key])
            }
        }

        writer.endObject()
    }

    /**
     * A click on the item whose uuid equals that of the value from selected.d() passes null to l
     * instead of the item. A null item against a stored value with a null uuid also passes null.
     * Either way, playback then seeks to the current position and pauses.
     */
    override fun onItemClicked(item: TimelineItem?) {
        (target as TrimmerFragment).viewModel.let { viewModel ->
            val selected = viewModel.selectedItem
            val uuid = item?.uuid
            val stashedItem = selected.d() as TimelineItem?
            selected.l(if (uuid == stashedItem?.uuid) null else item)

            // With no current position value, the seek goes to 0.
            val longSource = viewModel.positionMs.d() as Long?
            val longValue = longSource ?: 0L
            viewModel.seekTo(longValue)
            viewModel.pause()
        }
    }

    /**
     * Switches the input plugin to a new client and configuration. It rebuilds the editing-state
     * holder from the autofill edit state, or with null when there is none. It collects the
     * autofill fields into a SparseArray keyed by identifier hashCode, and sets i so the next
     * updateEditingState restarts input.
     */
    fun setTextInputClient(client: Int, configuration: InputConfiguration) {
        val plugin = target as io.flutter.plugin.editing.h_2
        val view = plugin.a
        plugin.d()
        plugin.f = configuration
        plugin.e = IntPair(2, client, 3)
        // The old holder gets e with the plugin before h is replaced, and the new holder gets a
        // with it at the end.
        plugin.h.e(plugin)
        val autofill = configuration.autofill
        plugin.h = io.flutter.plugin.editing.e_2(if (autofill != null) autofill.editState as EditingState else null, view)
        if (autofill == null) {
            plugin.g = null
        } else {
            val fields = configuration.fields
            val autofillConfigurations = SparseArray<InputConfiguration>()
            plugin.g = autofillConfigurations
            if (fields == null) {
                // Without a field list, only this configuration is registered, under its own
                // identifier.
                autofillConfigurations.put((autofill.identifier as String).hashCode(), configuration)
            } else {
                for (field in fields) {
                    val fieldAutofill = field.autofill
                    if (fieldAutofill != null) {
                        val identifier = fieldAutofill.identifier as String
                        // Fields without autofill are skipped. SparseArray.put replaces on an
                        // equal key, so two identifiers with the same hashCode keep only the later
                        // field. notifyValueChanged uses the same hashCode id, so both lookups
                        // match.
                        plugin.g.put(identifier.hashCode(), field)
                        plugin.c.notifyValueChanged(
                            view, identifier.hashCode(), AutofillValue.forText((fieldAutofill.editState as EditingState).text)
                        )
                    }
                }
            }
        }
        plugin.i = true
        if (plugin.e.first == 3) {
            plugin.p = false
        }
        // Clears m, which setEditableSizeAndTransform fills with the new rectangle.
        plugin.m = null
        plugin.h.a(plugin)
    }

    override fun isMuted() = false

    /**
     * Computes the pixel bounds of the editable area after the 4×4 transform and stores them in m.
     * minMax holds min x, max x, min y and max y in that order.
     */
    fun setEditableSizeAndTransform(width: Double, height: Double, transformMatrix: DoubleArray) {
        val plugin = target as io.flutter.plugin.editing.h_2
        val minMax = DoubleArray(4)
        // True when entries 3, 7 and 15 show no perspective part, in which case w stays 1.
        val orientation = transformMatrix[3] == 0.0 && transformMatrix[7] == 0.0 && transformMatrix[15] == 1.0

        val w = transformMatrix[15]
        // Entries 12 and 13 divided by entry 15 give where the origin corner lands, and that point
        // seeds both the min and the max of each axis.
        minMax[0] = transformMatrix[12] / w
        minMax[1] = minMax[0]
        minMax[2] = transformMatrix[13] / w
        minMax[3] = minMax[2]

        // Extends the bounds with the transformed corners of the editable area.
        val transformed = D1_2(5, transformMatrix, minMax, orientation)
        transformed.q(width, 0.0)
        transformed.q(width, height)
        transformed.q(0.0, height)

        // Bounds are in logical units and are scaled by display density into pixels.
        val density = plugin.a.context.resources.displayMetrics.density.toDouble()
        // Left and top are truncated while right and bottom are rounded up, so the rectangle
        // covers the area. For example, at density 2, 10.4 gives 20 and 50.3 gives 101.
        plugin.m = Rect(
            (minMax[0] * density).toInt(),
            (minMax[2] * density).toInt(),
            ceil(minMax[1] * density).toInt(),
            ceil(minMax[3] * density).toInt()
        )
    }

    override fun setMuted(v: Boolean) {
    }

    /**
     * Stores the new editing state and passes it to h. When i is not already set, i becomes
     * whether the old composing region changed. When i ends up true, input is restarted on the
     * view and i is cleared.
     */
    fun updateEditingState(state: EditingState) {
        val plugin = target as io.flutter.plugin.editing.h_2
        val view = plugin.a
        if (!plugin.i) {
            val oldValue = plugin.o
            if (oldValue != null) {
                val composingStart = oldValue.composingStart
                if (composingStart >= 0) {
                    val composingEnd = oldValue.composingEnd
                    if (composingEnd > composingStart) {
                        val composingLength = composingEnd - composingStart
                        var composingChanged = true
                        // The region counts as unchanged only if it has the same length and the
                        // same characters. For example, old "hello" against new "hello" keeps i
                        // false, while "hellp" or a different length sets it true.
                        if (composingLength == state.composingEnd - state.composingStart) {
                            var i = 0
                            while (true) {
                                if (i >= composingLength) {
                                    composingChanged = false
                                    break
                                }
                                if (oldValue.text[i + composingStart] != state.text[i + state.composingStart]) {
                                    break
                                }
                                i++
                            }
                        }
                        // Skipped when there is no old state or its composing region is empty or
                        // unset, and then i keeps its value.
                        plugin.i = composingChanged
                    }
                }
            }
        }

        plugin.o = state
        plugin.h.f(state)
        // Because setTextInputClient sets i, the first update after a new client always restarts
        // input.
        if (plugin.i) {
            plugin.b.restartInput(view)
            plugin.i = false
        }
    }

    override fun formatTime(timeUs: Long) =
        com.google.android.gms.internal.auth.i_2.j((target as TrimmerFragment).viewModel.timeFormat, timeUs)

    /**
     * Routes a log call to the sink for the given level. The secure and password flags choose the
     * service or internal variant of error and warning.
     */
    fun logMessage(methodId: Int, str: String?, args: List<*>, secureTextView: Boolean, passwordTextView: Boolean) {
        (target as LogForwarder).let {
            val dataStore = (it.runtime as MeasurementRuntime).log
            MeasurementRuntime.checkInitialized(dataStore)
            // methodId 1 gives debug, 2 error, 4 verbose and 5 warning. Any other value, 3
            // included, gives info. For example, 5 with the secure flag set gives serviceWarning.
            val consumer: LogLevelSink = when (methodId - 1) {
                0 -> dataStore.debug
                1 -> {
                    if (secureTextView) dataStore.serviceError
                    else {
                        if (!passwordTextView) dataStore.error else dataStore.internalError
                    }
                }
                3 -> dataStore.verbose
                4 -> {
                    if (secureTextView) dataStore.serviceWarning
                    else {
                        if (!passwordTextView) dataStore.warning else dataStore.internalWarning
                    }
                }
                else -> dataStore.info
            }

            // With one to three arguments the matching overload is used, and the three-argument
            // form takes the message first. Zero or more than three arguments log only the
            // message, and the arguments are dropped.
            when (args.size) {
                1 -> consumer.logWithArg(args[0], str)
                2 -> consumer.logWithTwoArgs(args[0], args[1], str)
                3 -> consumer.logWithThreeArgs(str, args[0], args[1], args[2])
                else -> consumer.log(str)
            }
        }
    }

    /**
     * When more can be added, playback pauses and the media picker opens, or U is called on the
     * host when permissions are missing. Otherwise a message shows the track limit. A null
     * canAddMore counts as not allowed.
     */
    override fun onAddClicked() {
        (target as TrimmerFragment).let { audioStateViewModel ->
            if (audioStateViewModel.viewModel.canAddMore.d() == true) {
                audioStateViewModel.viewModel.pause()
                val permissionsToRequest = audioStateViewModel.requireActivity()

                if (UiUtils.hasPermissions(permissionsToRequest, UiUtils.REQUIRED_PERMISSIONS)) {
                    audioStateViewModel.openGarneRex()
                    return
                }

                val startMediaPicker = audioStateViewModel.trimmerHost
                if (startMediaPicker != null) {
                    (startMediaPicker as WelveFenActivity).U()
                }

                return
            }

            val context = audioStateViewModel.context
            // Without an attached context the message is empty, but it is still shown.
            val message = context?.getString(2131952048, audioStateViewModel.viewModel.params.maxTracks) ?: ""

            val view = audioStateViewModel.binding.trimmerParentView

            UiUtils.showMessage(view, message)
        }
    }

    /**
     * Throws if any scope is still on the stack, reporting the stack size and the top scope.
     */
    @Throws(IOException::class)
    fun verifyCompleted() {
        val stack = target as ArrayDeque<Long>
        if (!stack.isEmpty()) throw IOException("data item not completed, stackSize: " + stack.size + " scope: " + currentScope())
    }

    /**
     * A MediaCodec.CodecException is reported with code 1 and any other throwable with code 0,
     * each with its message and cause.
     */
    override fun onFailure(e: Throwable) {
        val codecText = (target as EncoderCallbackHolder).encoder as VideoEncoder
        if (e is MediaCodec.CodecException) {
            codecText.handleEncodeError(1, e.message, e)
        } else {
            codecText.handleEncodeError(0, e.message, e)
        }
    }

    /**
     * Passes the timeline item to the view model as the new range, with no checks.
     */
    override fun onRangeUpdated(range: TimelineItem) {
        val state = (target as TrimmerFragment)
        state.viewModel.updateRange(range)
    }

    /**
     * Maps a numeric status to a consent source. -20 and 0 both give API, and values not listed
     * give UNSET. For example, 30 gives INITIALIZATION and 15 gives UNSET. The put replaces any
     * earlier source for that type.
     */
    fun setConsentSource(consent: ConsentType, status: Int) {
        val status: ConsentSource = when (status) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }

        (target as EnumMap<ConsentType, ConsentSource>).put(consent, status)
    }

    override fun onRangeSelected(range: TimelineItem) {
        (target as TrimmerFragment).let { audioStateViewModel ->
            audioStateViewModel.viewModel.dispatch(RangeSelectedAction(range))
        }
    }

    /**
     * Stores the source directly, replacing any earlier value for the type.
     */
    fun putConsentSource(type: ConsentType, source: ConsentSource) {
        (target as EnumMap<ConsentType, ConsentSource>).put(type, source)
    }

    override fun onEffectRemoved(mediaItem: VisualEffect?) {
    }

    /**
     * Passes when the top scope equals id, or when it is anything other than -1 or -2. For
     * example, an empty stack gives 0 and passes for any id, while a top of -1 with id 3 throws.
     */
    @Throws(IOException::class)
    fun verifyScope(id: Long) {
        val currentId = currentScope()

        if (currentId == id) return

        if (currentId != -1L && currentId != -2L) return

        throw IOException("expected non-string scope or scope $id but found $currentId")
    }

    /**
     * Seeks only while the playback state is PlayingState, then pauses. The position is narrowed
     * to Int, so values above Int.MAX_VALUE wrap.
     */
    override fun onSeek(path: Long, isVideoPathProvided: Boolean) {
        (target as TrimmerFragment).let { audioStateViewModel ->
            if (audioStateViewModel.viewModel.playbackState.d() is PlayingState) {
                audioStateViewModel.viewModel.let { viewModel ->
                    viewModel.player?.seekTo(path.toInt(), true)
                    viewModel.pause()
                }
            }
        }
    }

    /**
     * The top of the stack is the most recently pushed scope. An empty stack reads as 0 rather
     * than throwing.
     */
    fun currentScope(): Long {
        val stack = target as ArrayDeque<Long>
        return if (stack.isEmpty()) 0L else stack.peek()
    }

    /**
     * Closing a submenu first closes its whole menu chain from the root, then tells the
     * presenter's callback when there is one.
     */
    override fun onCloseMenu(connectingController: MenuBuilder?, childController: Boolean) {
        if (connectingController is SubMenuBuilder) {
            connectingController.parentMenu.getRootMenu().close(false)
        }
        val callback = (target as ActionMenuPresenter).callback
        if (callback != null) {
            callback.onCloseMenu(connectingController, childController)
        }
    }

    /**
     * For kind 23, returns "1" followed by one code per ConsentType in enum order, with UNSET for
     * types that have no entry. Every other kind uses the default Object string.
     */
    override fun toString(): String {
        return when (kind) {
            23 -> {
                val result = StringBuilder("1")
                for (consent in ConsentType.entries) {
                    result.append(((target as EnumMap<ConsentType, ConsentSource>)[consent] ?: ConsentSource.UNSET).code)
                }
                result.toString()
            }

            else -> super.toString()
        }
    }

    /**
     * Cancels only the hover runnable posted with this menu as its token, so an exit from another
     * menu leaves that one pending.
     */
    override fun onItemHoverExit(destinationController: MenuBuilder?, item: MenuItem?) {
        (target as CascadingMenuPopup).let { mediaSessionImpl ->
            val handler = mediaSessionImpl.subMenuHoverHandler
            handler.removeCallbacksAndMessages(destinationController)
        }
    }

    /**
     * The target index comes from the pager passed in as v, but b is called on the pager from w,
     * and only when a0 is true. The method returns true whether or not anything moved.
     */
    override fun perform(v: View): Boolean {
        val viewPager = v as ViewPager2
        (target as v_2).let { fragmentStateAdapter ->
            val currentItem = viewPager.currentItem - 1
            val pagerStart = fragmentStateAdapter.w as ViewPager2
            if (pagerStart.a0) {
                pagerStart.b(currentItem)
            }
            return true
        }
    }

    /**
     * The action's contents are not read: every action pauses playback and scrolls the timeline to
     * the trim start.
     */
    override fun onTrimmerAction(action: TrimmerAction) {
        (target as TrimmerFragment).let { audioStateViewModel ->
            audioStateViewModel.viewModel.let { viewModel ->
                viewModel.pause()

                val timeMs = viewModel.params.trimStartMs
                viewModel.timeline.scrollTo(timeMs)
            }
        }
    }

    /**
     * Centres the position label over the dragged handle. Mode 1 uses the range's lower bound and
     * mode 2 its upper, both read as percentages. The event is then forwarded to i when it is
     * non-null.
     */
    override fun onRangeChanged(contentRange: Range<*>, isRenderedWithOverlapping: Boolean) {
        (target as MediaTrimmerContainerView).let { trimmerContainer ->
            val view = trimmerContainer.d
            val trimmerView = view.mediaTrimmerView as MediaTrimmerView
            val textView: View = view.audioTrimmerPositionTextView as TextView

            val mode = trimmerView.mode
            val trimmerDimens: Float? = when (mode) {
                1 -> contentRange.lower as Float?
                2 -> contentRange.upper as Float?
                else -> null
            }

            if (trimmerDimens != null) {
                // For example, a content width of 400 and a bound of 25 give 100. With a start of
                // 20, a margin of 16 and a label 60 wide, x is 20 + 116 − 30 = 106. The label
                // width is halved with integer division.
                val fraction = trimmerDimens / 100
                val areaOffset = trimmerView.contentAreaWidth * fraction
                val layoutParams = trimmerView.layoutParams
                val startOffset = areaOffset + (if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams.marginStart else 0)
                textView.x = trimmerView.contentAreaStart + startOffset - textView.width / 2
            }

            var oldRange = trimmerContainer.i
            if (oldRange != null) {
                oldRange.onRangeChanged(contentRange, isRenderedWithOverlapping)
            }
        }
    }

    /**
     * As with the colours list, INVISIBLE keeps the list's layout space.
     */
    override fun onTypefacesVisibilityChanged(visible: Boolean) {
        (target as TextEditorFragment).let {
            (it.binding.textPanel.textTypefacesRecyclerView as RecyclerView).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Only forwards the event, and the position label is not changed.
     */
    override fun onSeekStarted() {
        (target as MediaTrimmerContainerView).i?.onSeekStarted()
    }
}

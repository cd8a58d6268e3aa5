/*
 * Implements many small interfaces on one class, and the variant number picked at construction
 * steers only get(). The companion computes tab indicator rectangles and checks calendar item
 * style attributes, and updateIndicatorForOffset slides a drawable between two such rectangles.
 * Other members point a MediaExtractor or MediaMetadataRetriever at an AssetFileDescriptor slice,
 * set the startup clock once under locks, and log voice recording errors. The rest answer their
 * callbacks with fixed values, empty results or nothing.
 */
package app.video.decode

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.View

import androidx.fragment.app.Y_2

import anim.Interpolation
import app.attrs.StyleableIds
import app.util.io.MethodCall
import app.util.io.MethodCallHandler
import app.util.io.MethodResult
import app.util4.SdkLog
import app.utils.Checks
import app.utils.LogConfig
import channel.ResultImpl
import chunk.ChunkIterator
import envelope.Envelope
import factory.InstanceFactory
import flags.FlagRegistry
import flags.FlagSupplier
import lifecycle.StartupInitializer
import loader.LoadErrorAction
import loader.Loadable
import loader.Loader
import loader.LoaderCallback
import loadtask.LoadTask
import loadtask.LoadTaskFactory
import shape.FixedCornerSize
import shape.ShapeModel
import sound.ClipSoundRouter
import source.DataSourceBinder
import startup.StartupClock
import styling.AnimatorFactory
import tabs.TabItemView
import ui.DisplayUnits
import voice.RecorderErrorListener

import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.N3_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.X2_2
import com.google.android.gms.internal.measurement.Y2_2
import com.google.android.gms.internal.measurement.Z2_2
import com.google.android.gms.internal.measurement.a3_2
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.f4_2
import com.google.android.gms.internal.measurement.q3_2
import com.google.android.gms.internal.measurement.r3
import com.google.android.gms.internal.measurement.s3_2
import com.google.android.material.tabs.TabLayout

import io.sentry.DataCategory
import io.sentry.SentryEnvelopeItem
import io.sentry.clientreport.DiscardReason
import io.sentry.clientreport.IClientReportRecorder

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.NoSuchElementException

import org.json.JSONException
import org.json.JSONObject

/**
 * Used only by onRecordingError.
 */
private const val VOICE_LOG_TAG = "VoiceRecorderHelper"

/**
 * variant is read only by get(); every other member behaves the same for any value.
 */
open class MiscHelper(val variant: Int) : ClipSoundRouter, MethodCallHandler, ChunkIterator, DataSourceBinder,
    InstanceFactory, StartupInitializer, RecorderErrorListener, IClientReportRecorder, LoaderCallback, FlagSupplier {

    /**
     * Both secondary constructors ignore their arguments and fix the variant: 5 here and 22 below,
     * and get() sends both to its else branch.
     */
    constructor(metaLoader: io.sentry.internal.debugmeta.c_2?, fragmentState: Y_2?) : this(5)

    constructor(taskFactory: LoadTaskFactory?) : this(22)

    /**
     * Replies success(null) to every call whatever its method; a result that is not a ResultImpl
     * makes the cast throw ClassCastException.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        (result as ResultImpl).success(null)
    }

    companion object {

        @JvmStatic
        fun calculateIndicatorBounds(layout: TabLayout, view: View?): RectF {
            // With no view there is nothing to frame, so the result is an all-zero rectangle.
            if (view == null) {
                return RectF()
            }
            // The content-sized, centered indicator is used only when layout.n0 is false and the
            // view is a TabItemView; otherwise the view's full bounds are returned.
            if (!layout.n0 && view is TabItemView) {
                val contentWidth = view.getContentWidth()
                val contentHeight = view.getContentHeight()
                // Indicator is never narrower than 24dp
                val minWidth = DisplayUnits.dpToPx(view.context, 24).toInt()
                // If 24dp comes to 48px and the content is 40px wide, the indicator is 48px wide;
                // content wider than the minimum keeps its own width.
                val width = if (contentWidth < minWidth) minWidth else contentWidth
                val centerX = (view.right + view.left) / 2
                val centerY = (view.bottom + view.top) / 2
                // Integer division truncates, so an odd width of 49 gives a half width of 24 and a
                // rectangle 48 wide.
                val halfWidth = width / 2
                val top = centerY - contentHeight / 2
                val bottom = centerY + contentHeight / 2
                // With left 100, right 200, top 0, bottom 60, width 48 and content height 20:
                // centerX 150 and centerY 30 give the rectangle 126, 20, 174, 40.
                return RectF(
                    (centerX - halfWidth).toFloat(),
                    top.toFloat(),
                    (halfWidth + centerX).toFloat(),
                    bottom.toFloat()
                )
            }
            // Uses the view's layout position in its parent, not its content size.
            return RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
        }

        @JvmStatic
        fun createCalendarItemStyle(context: Context, styleResId: Int): MiscHelper {
            // A zero id fails here, before any attributes are read.
            Checks.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
            val array = context.obtainStyledAttributes(styleResId, StyleableIds.CALENDAR_ITEM)
            // Rect takes left, top, right, bottom, so attribute indexes 0, 2, 1 and 3 fill those
            // sides in that order.
            val insets = Rect(
                array.getDimensionPixelOffset(0, 0),
                array.getDimensionPixelOffset(2, 0),
                array.getDimensionPixelOffset(1, 0),
                array.getDimensionPixelOffset(3, 0)
            )
            AnimatorFactory.getColorStateList(context, array, 4)
            AnimatorFactory.getColorStateList(context, array, 9)
            AnimatorFactory.getColorStateList(context, array, 7)
            array.getDimensionPixelSize(8, 0)
            ShapeModel.builder(context, array.getResourceId(5, 0), array.getResourceId(6, 0), FixedCornerSize(0)).build()
            // The attribute array must not be read after recycle; the insets were already copied
            // into plain ints.
            array.recycle()
            val style = MiscHelper(18)
            // Each inset is checked after the style object exists, so a negative dimension fails
            // the call without returning it.
            Checks.checkNonNegative(insets.left)
            Checks.checkNonNegative(insets.top)
            Checks.checkNonNegative(insets.right)
            Checks.checkNonNegative(insets.bottom)
            return style
        }
    }

    /**
     * The envelope is returned unchanged; this recorder attaches no report.
     */
    override fun attachReportToEnvelope(envelope: Envelope?): Envelope? = envelope

    /**
     * This and the other recordLost methods ignore their input.
     */
    override fun recordLostEnvelope(reason: DiscardReason?, envelope: Envelope?) {}

    /**
     * The outer lock lets only one thread at a time run the check and write. The time is read
     * once, after the initialized check. Every later call returns early and keeps the first start
     * time.
     */
    override fun initialize() {
        synchronized(StartupClock.lock) {
            val stateLock = StartupClock.stateLock
            synchronized(stateLock) {
                // The flag is checked under stateLock so the read sees what the last write under
                // the same lock stored.
                if (StartupClock.initialized) {
                    return
                }
            }
            // Read outside stateLock but still under the outer lock, so no other initializer can
            // slip in between the check and the store.
            val time = StartupClock.readTime()
            synchronized(stateLock) {
                SystemClock.elapsedRealtime()
                StartupClock.startTime = time
                StartupClock.initialized = true
            }
        }
    }

    /**
     * next() always returns false, so this iterator never has a current chunk, and both time
     * getters throw if called.
     */
    override fun getChunkStartTimeUs(): Long {
        throw NoSuchElementException()
    }

    /**
     * Each call returns a new, empty list.
     */
    override fun create(): Any = ArrayList<Any>()

    override fun reset() {}

    @Throws(IOException::class)
    override fun setExtractorSource(extractor: MediaExtractor, source: Any) {
        val descriptor = source as AssetFileDescriptor
        extractor.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    override fun getChunkEndTimeUs(): Long {
        throw NoSuchElementException()
    }

    override fun recordLostEvent(reason: DiscardReason?, category: DataCategory?, count: Long) {}

    /**
     * Every load error gets Loader.DEFAULT_ERROR_ACTION, whatever the error or count. The cast
     * throws ClassCastException for a loadable that is not a LoadTask.
     */
    override fun onLoadError(loadable: Loadable, error: IOException, errorCount: Int): LoadErrorAction {
        val task = loadable as LoadTask
        return Loader.DEFAULT_ERROR_ACTION
    }

    /**
     * Variants 24, 26 and 28 return an Int, and 25, 27 and every other value return a Boolean, so
     * callers must know which variant they hold. All branches except 27 read FlagRegistry.entries
     * first.
     */
    override fun get(): Any {
        when (variant) {
            24 -> {
                val flags = FlagRegistry.entries
                val provider = Y2_2.e.d.d as Z2_2
                // toInt keeps only the low 32 bits of the Long, so 4294967297 becomes 1.
                return (a3_2.a.b() as Long).toInt()
            }
            25 -> {
                val flags = FlagRegistry.entries
                d4_2.e.get()
                // The cast throws if the value read is not a Boolean.
                val value = f4_2.f.b() as Boolean
                return value
            }
            26 -> {
                val flags = FlagRegistry.entries
                V2_2.e.get()
                return (X2_2.k0.b() as Long).toInt()
            }
            27 -> {
                val provider = q3_2.e.d.d as r3
                val value = s3_2.a.b() as Boolean
                return value
            }
            28 -> {
                val flags = FlagRegistry.entries
                V2_2.e.get()
                return (X2_2.n0.b() as Long).toInt()
            }
            else -> {
                val flags = FlagRegistry.entries
                L3_2.e.get()
                val value = N3_2.b.b() as Boolean
                return value
            }
        }
    }

    override fun recordLostEvent(reason: DiscardReason?, category: DataCategory?) {}

    override fun setRetrieverSource(retriever: MediaMetadataRetriever, source: Any) {
        val descriptor = source as AssetFileDescriptor
        retriever.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    override fun recordLostEnvelopeItem(reason: DiscardReason?, item: SentryEnvelopeItem?) {}

    override fun onLoadCanceled(loadable: Loadable, elapsedMs: Long, durationMs: Long, released: Boolean) {
        val task = loadable as LoadTask
    }

    /**
     * Always false, so a caller that checks next() first never reaches the throwing time getters.
     */
    override fun next(): Boolean = false

    /**
     * Moves only the left and right edges, interpolating by fraction from the start view's
     * indicator to the end view's. The drawable's current top and bottom are kept.
     */
    open fun updateIndicatorForOffset(layout: TabLayout, startView: View?, endView: View?, fraction: Float, drawable: Drawable) {
        val startBounds = calculateIndicatorBounds(layout, startView)
        val endBounds = calculateIndicatorBounds(layout, endView)
        // The float bounds are truncated to ints before the interpolation.
        drawable.setBounds(
            Interpolation.lerp(startBounds.left.toInt(), fraction, endBounds.left.toInt()),
            drawable.bounds.top,
            Interpolation.lerp(startBounds.right.toInt(), fraction, endBounds.right.toInt()),
            drawable.bounds.bottom
        )
    }

    override fun onLoadCompleted(loadable: Loadable, elapsedMs: Long, durationMs: Long) {
        val task = loadable as LoadTask
    }

    /**
     * The exception is passed to Log.w with its stack trace; SdkLog receives only the message.
     */
    override fun onRecordingError(e: RuntimeException) {
        Log.w(VOICE_LOG_TAG, "Error while voice recording", e)
        if (LogConfig.isDevelopmentMode != null) SdkLog.log(VOICE_LOG_TAG, "Error while voice recording")
    }
}

/*
 * Implements a set of loader, session, format and messaging callbacks in one class whose behaviour
 * partly depends on the integer variant fixed at construction. Most callbacks do nothing, return
 * an empty default or throw UnsupportedOperationException. The working paths pair two data-source
 * sessions, pick a load fallback by HTTP status, compute retry delays from the error chain, and
 * point media extractors and metadata retrievers at a ParcelFileDescriptor. The companion object
 * holds stateless static helpers and one volatile shared instance.
 */
package app.media.helper

import android.graphics.Path
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import client.ClientInfo
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.N3_2
import com.google.android.gms.internal.measurement.P2_2
import com.google.android.gms.internal.measurement.Q2_2
import com.google.android.gms.internal.measurement.R2_2
import com.google.android.gms.internal.measurement.S2_2
import com.google.android.gms.internal.measurement.T2_2
import com.google.android.gms.internal.measurement.U2_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.X2_2
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.f4_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.l3
import com.google.android.gms.internal.measurement.m3_2
import com.google.firebase.messaging.G_2
import common.UnrecoverableMediaException
import config.Config
import datasource.FatalSourceException
import datasource.HttpStatusException
import datasource.SourceErrorException
import datasource.SourceException
import datasource.SourceSpec
import decoder.CaptionsProcessor
import extractor.AnimationEndListener
import extractor.EmptySampleQueue
import extractor.SampleQueue
import extractor.SampleQueueProvider
import flags.FlagSupplier
import app.media5.NativeSettings
import format.AnimationStateListener
import format.FailedState
import format.FormatSource
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import loader.UnexpectedLoaderException
import messaging.MessageListener
import model.LoaderFactory
import model.ModelLoader
import model.TemplateEditorFragment
import model.UrlModel
import modelloader.StreamLoader
import payload.Chunk
import payload.Payload
import payload.PayloadListener
import session.PhotoEditorViewModel
import session.SearchQueryAction
import session.Session
import session.SessionFactory
import support.AnimatorFactory
import upstream.FallbackOptions
import upstream.FallbackSelection
import upstream.LoadErrorInfo
import app.camera.util.CameraImageUtils

/**
 * The variant is the only per-instance state and steers verifyState, useFirebase and toString; the
 * other members ignore it.
 */
open class MediaHelper(@JvmField val variant: Int) : LoaderFactory, CaptionsProcessor, FormatSource,
    SessionFactory, SampleQueueProvider, PayloadListener, MessageListener, FlagSupplier {

    private fun  clearState() {

    }

    /**
     * Creates a new EmptySampleQueue on each call and ignores both id and type.
     */
    override fun createLoader(id: Int, type: Int): SampleQueue {
        return EmptySampleQueue()
    }

    override fun getFormat(id: Int, type: Int): AnimationStateListener {
        throw UnsupportedOperationException()
    }

    override fun onMessageReceived(message: G_2) {

    }

    /**
     * Only variant 5 fails this check, so every other variant passes silently.
     */
    override fun verifyState() {
        when (variant) {
            5 -> throw UnsupportedOperationException()
            else -> return
        }
    }

    override fun onSourceInfoRefreshed(arg0: FailedState) {
        throw UnsupportedOperationException()
    }

    override fun onEvent(arg0: AnimationEndListener) {}

    override fun append(chunk: Chunk) {}

    override fun onPayload(item: Payload) {}

    override fun reset() {}

    /**
     * Builds a UrlModel-to-InputStream loader from the given fragment and wraps it in a
     * StreamLoader with 0 as its second argument.
     */
    override fun checkLive(id: TemplateEditorFragment): ModelLoader {
        return StreamLoader(id.build(UrlModel::class.java, InputStream::class.java), 0)
    }

    // Opens two sessions on adjacent ports: the even port carries the main session, the odd one its companion.
    @Throws(SourceException::class)
    override fun createSessionPair(item: Int): Session {
        // Both sessions are created before any open, so the catch block can close both whichever
        // open failed.
        val session1: PhotoEditorViewModel = PhotoEditorViewModel()
        val session2: PhotoEditorViewModel = PhotoEditorViewModel()
        var tag = false
        try {
            val dimension: SourceSpec = AnimatorFactory.createSpec(0)
            session1.dataSource.open(dimension)
            val width = session1.getWidth()
            // With width 8, tag is set, session2 opens spec 9 and session1 is returned linked to
            // session2. With width 9, session2 opens spec 8 and session2 is returned linked to
            // session1.
            if (width % 2 == 0) {
                tag = true
            }
            val dim: SourceSpec = AnimatorFactory.createSpec(if (tag) width + 1 else width - 1)
            session2.dataSource.open(dim)
            if (tag) {
                session1.layerSession = session2
                return session1
            }
            session2.layerSession = session1
            return session2
        } catch (e: IOException) {
            // Both are closed before the IOException is rethrown, so no half-opened pair is left
            // behind. Other exception types skip this cleanup.
            CameraImageUtils.closeQuietly(session1)
            CameraImageUtils.closeQuietly(session2)
            throw e
        }
    }

    override fun createFallbackFactory(): SessionFactory {
        return SearchQueryAction()
    }

    /**
     * The variant selects which flag holder is read. Variants 24 to 28 cast the value to Boolean,
     * and any other variant casts it to String. A value of another type makes the cast throw
     * ClassCastException.
     */
    override fun useFirebase(): Any {
        when (variant) {
            24 -> {
                val flags: List<*> = NativeSettings.flags
                val flagSource = k3_2.e.d.d as l3
                return m3_2.b.b() as Boolean
            }

            25 -> {
                val flags: List<*> = NativeSettings.flags
                val flagSource = S2_2.e.d.d as T2_2
                return U2_2.a.b() as Boolean
            }

            26 -> {
                val flags: List<*> = NativeSettings.flags
                d4_2.e.get()
                return f4_2.a.b() as Boolean
            }

            27 -> {
                val flags: List<*> = NativeSettings.flags
                L3_2.e.get()
                return N3_2.c.b() as Boolean
            }

            28 -> {
                val flagSource = P2_2.e.d.d as Q2_2
                return R2_2.a.b() as Boolean
            }

            else -> {
                val flags: List<*> = NativeSettings.flags
                V2_2.e.get()
                // Unlike the numbered variants, this branch returns a String, so callers cannot
                // assume a Boolean result.
                return X2_2.l.b() as String
            }
        }
    }

    /**
     * Maps 7 to 6 and every other input, including negatives, to 3. It is open, so subclasses may
     * change the mapping.
     */
    open fun mapCode(it:Int): Int {
        return if (it == 7) 6 else 3
    }

    @Throws(IOException::class)
    override fun configureExtractor(ext: MediaExtractor, source: Any) {
        // The source must be a ParcelFileDescriptor. Any other object makes the cast throw
        // ClassCastException before the extractor is touched.
        ext.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    override fun setupRetriever(retriever: MediaMetadataRetriever, source: Any) {
        retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    override fun toString(): String {
        return when (variant) {
            // Variant 4 always reports this fixed text. Other variants fall back to the default
            // identity string.
            4 -> "Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}"
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Volatile makes a write by one thread visible to every thread that later reads it.
         */
        @Volatile
        @JvmField
        var sharedInstance: MediaHelper? = null

        @JvmStatic
        fun buildConfig(client: ClientInfo): Config {
            // Copies the four client fields into a new Config, forces enabled to false and returns
            // the built result.
            val builder = Config()
            builder.primary = client.primary
            builder.secondary = client.secondary
            builder.quaternary = client.quaternary
            builder.tertiary = client.tertiary
            builder.enabled = false
            return builder.build()
        }

        // Picks a fallback only for HTTP status codes that suggest another source may work.
        @JvmStatic
        fun selectFallback(options: FallbackOptions, info: LoadErrorInfo): FallbackSelection? {
            val error = info.exception
            if (error is HttpStatusException) {
                val code = error.statusCode
                // Other codes, and exceptions that are not HttpStatusException, fall through to
                // null.
                if (code == 403 || code == 404 || code == 410 || code == 416 || code == 500 || code == 503) {
                    // Option 1 is preferred with a 300000 ms value. Option 2 is tried only if
                    // option 1 is unavailable, with 60000 ms. Both pass 3 as the third argument.
                    if (options.isFallbackAvailable(1)) {
                        return FallbackSelection(300000L, 1, 3)
                    }
                    if (options.isFallbackAvailable(2)) {
                        return FallbackSelection(60000L, 2, 3)
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        // Returns the minimum long value plus one (no retry) for fatal errors, otherwise a delay growing per attempt up to 5 s.
        @JvmStatic
        fun getRetryDelay(info: LoadErrorInfo): Long {
            // Long.MIN_VALUE + 1 signals no retry. It is returned at once for the four fatal types
            // checked on the top-level exception only.
            var error: Throwable? = info.exception
            if (error !is UnrecoverableMediaException && error !is FileNotFoundException && error !is FatalSourceException
                && error !is UnexpectedLoaderException) {
                val baseReason = SourceErrorException.BASE_REASON
                while (error != null) {
                    // The whole cause chain is searched, so a SourceErrorException with reason
                    // 2008 nested at any depth also stops retries.
                    if (error is SourceErrorException && error.reason == 2008) {
                        return -9223372036854775807L
                    }
                    error = error.cause
                }
                // errorCount 1 gives 0 ms, 3 gives 2000 ms, and 6 or more is capped at 5000 ms. An
                // errorCount of 0 would yield -1000.
                return Math.min((info.errorCount - 1) * 1000, 5000).toLong()
            }
            return -9223372036854775807L
        }
    }
}

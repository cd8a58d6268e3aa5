/*
 * Packs many unrelated behaviours into one class. Each constructor stores a numeric kind and fills
 * the three untyped slots first, second and third, and every method casts those slots to the types
 * its own constructor put there. Among the paths are a preference-backed Google sign-in holder, an
 * AES/CBC storage cipher whose key is wrapped with a keystore certificate's public key, media3
 * caption and section readers, Glide image-type detection and decoding over rewindable sources, a
 * Flutter event-channel handler, and flow combining. A method called on an instance built for
 * another kind fails at its casts. The media readers need init or createTracks before samples
 * arrive.
 */
package app.effects2

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.net.Uri
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import assets.ArEffectsAssetsManager
import ar.renrenix.FarResourceManager
import ar.renrenix.ArEffectsSession
import bindings.OwnerBoundFactory
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.ImageHeaderParserUtils
import com.bumptech.glide.load.data.InputStreamRewinder
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.util.Preconditions
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import androidx.media3.common.Format
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.SonicAudioProcessor
import androidx.media3.exoplayer.audio.SilenceSkippingAudioProcessor
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.container.ReorderingBufferQueue
import androidx.media3.extractor.CeaUtil
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.ts.SectionPayloadReader
import androidx.media3.extractor.ts.TsPayloadReader
import org.koin.core.Koin
import org.koin.core.logger.Logger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import ve.AnimatorFactory.findResourceId
import factories.LazyValueFactory
import io.flutter.embedding.engine.FlutterJNI
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.AlgorithmParameterSpec
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Stack
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import app.util4.SdkLog
import app.utils.LogConfig
import app.di.EffectCategory
import app.di.EditorCategory
import app.di.PhotoEditorActionEffect
import app.network.NetworkAvailabilityInterceptor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import photoeditor.PhotoEditorEffectProvider

/**
 * Serves several unrelated roles; [kind] tells which constructor built the instance
 * and so how [first], [second] and [third] are used.
 */
class EffectRepository : SectionPayloadReader, Ed.d_2, androidx.camera.core.impl.utils.futures.FutureCallback<Any?>, ResourceTranscoder<Drawable, ByteArray>, Flow<Any?>, OnCompleteListener<Any?> {
    /**
     * Holds the process-wide instance that getInstance creates for the sign-in account path.
     */
    companion object {
        @JvmField
        var instance: EffectRepository? = null

        // Marker for an unset timestamp.
        private const val TIME_UNSET = -9223372036854775807L

        /**
         * Builds the shared instance on the first call, from the application context so no
         * Activity is retained. The synchronized block on the class object makes concurrent first
         * calls create only one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): EffectRepository {
            val applicationContext = context.applicationContext
            synchronized(EffectRepository::class.java) {
                return instance ?: EffectRepository(applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Tag set by each constructor; collect, decodeBitmap and getImageType branch on it to know
     * what the slots hold.
     */
    private var kind: Int = 0
    /**
     * Slot contents and types depend on kind; each method casts them as its constructor stored
     * them.
     */
    private var first: Any? = null
    private var second: Any? = null
    private var third: Any? = null

    /**
     * Stores the slots as given, so the caller must match the layout the target method expects.
     * For formatTemplate, for example, first is the literal pieces, second the Int placeholder
     * types and third the format strings.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Kind 0. Caches the preference store in first, the saved default account in second and that
     * account's parsed sign-in options in third.
     */
    constructor(context: Context) {
        kind = 0
        val store = PreferenceStore.getInstance(context)
        first = store
        second = store.getSavedDefaultAccount()
        // Options are only looked up when a default account id is stored; otherwise third stays
        // null.
        val accountId = store.getValue("defaultGoogleSignInAccount")
        var options: GoogleSignInOptions? = null
        if (!TextUtils.isEmpty(accountId)) {
            // Options are stored under a key derived from the account id, so each account has its
            // own entry.
            val serializedOptions = store.getValue(PreferenceStore.createKey("googleSignInOptions", accountId))
            if (serializedOptions != null) {
                try {
                    options = GoogleSignInOptions.f(serializedOptions)
                } catch (e: JSONException) {
                    // Unparsable options are treated as absent.
                }
            }
        }
        third = options
    }

    /**
     * Kind 26. Keeps the resolver and class finder, with an empty concurrent map in third for
     * lookups shared across threads.
     */
    constructor(kotlinClassFinder: kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectKotlinClassFinder, resolver: kotlin.reflect.jvm.internal.impl.load.kotlin.DeserializedDescriptorResolver) {
        kind = 26
        first = resolver
        second = kotlinClassFinder
        third = ConcurrentHashMap<Any?, Any?>()
    }

    /**
     * Kind 10. Sets up the storage cipher with an AES/CBC cipher in first, a SecureRandom in
     * second and the AES key in third. The key is either restored from preferences or newly made
     * and saved wrapped.
     */
    @Throws(Exception::class)
    constructor(context: Context, rsaCipher: io.sentry.internal.debugmeta.c_2) {
        kind = 10
        second = SecureRandom()
        val aesPreferencesKey = getEncodedKey()
        val preferences = context.getSharedPreferences("FlutterSecureKeyStorage", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        val wrappedKey = preferences.getString(aesPreferencesKey, null)
        // The cipher is created before branching so that both the restore path and the new-key
        // path leave first set.
        first = createCipher()
        if (wrappedKey != null) {
            try {
                // The stored Base64 text is decoded and passed to rsaCipher.I, and its result
                // becomes the key. On success the constructor returns at once and nothing is
                // written.
                third = rsaCipher.I(Base64.decode(wrappedKey, Base64.DEFAULT))
                return
            } catch (e: Exception) {
                // A failed restore is only logged. Control falls through to make a new key, which
                // then replaces the stored value.
                Log.e("StorageCipher18Impl", "unwrap key failed", e)
            }
        }
        // 16 random bytes give a 128-bit AES key.
        val keyBytes = ByteArray(16)
        (second as SecureRandom).nextBytes(keyBytes)
        val secretKey = SecretKeySpec(keyBytes, "AES")
        third = secretKey
        // The Android keystore must be loaded, with a null parameter, before certificates can be
        // read from it.
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val alias = rsaCipher.e as String
        // A missing certificate or public key throws out of the constructor before anything is
        // saved, so no instance is built.
        val certificate = keyStore.getCertificate(alias)
            ?: throw Exception("No certificate found under alias: $alias")
        val publicKey = certificate.publicKey
            ?: throw Exception("No key found under alias: $alias")
        val wrapCipher = rsaCipher.z()
        // The cipher from rsaCipher.z is set to wrap mode with the certificate's public key and
        // the parameters from rsaCipher.v.
        wrapCipher.init(Cipher.WRAP_MODE, publicKey, rsaCipher.v())
        editor.putString(aesPreferencesKey, Base64.encodeToString(wrapCipher.wrap(secretKey), Base64.DEFAULT))
        // apply writes in the background, but the key is already in third, so this instance can
        // encrypt right away.
        editor.apply()
    }

    /**
     * Kind 2. Holds the logger, scope and optional parameters as given.
     */
    constructor(logger: Logger, scope: Scope, parameters: ParametersHolder?) {
        kind = 2
        first = logger
        second = scope
        third = parameters
    }

    /**
     * Kind 22. Keeps the Koin instance with a concurrent map in second and a plain map in third.
     */
    constructor(koin: Koin) {
        kind = 22
        first = koin
        second = ConcurrentHashMap<Any?, Any?>()
        third = HashMap<Any?, Any?>()
    }

    /**
     * Kind 6. second gets one TrackOutput slot per caption format, all null until createTracks
     * fills them. The queue hands each reordered SEI buffer to CeaUtil.consume with the whole
     * output array, so createTracks must run first.
     */
    constructor(closedCaptionFormats: List<*>) {
        kind = 6
        first = closedCaptionFormats
        second = arrayOfNulls<TrackOutput>(closedCaptionFormats.size)
        third = ReorderingBufferQueue { timeUs, seiBuffer -> CeaUtil.consume(timeUs, seiBuffer, second as Array<TrackOutput>) }
    }

    /**
     * Kind 5. Builds the Format that init publishes and consume updates, with an MPEG-TS container
     * and the given sample MIME type, both normalised.
     */
    constructor(sampleMimeType: String) {
        kind = 5
        first = Format.Builder()
            .setContainerMimeType(MimeTypes.normalizeMimeType("video/mp2t"))
            .setSampleMimeType(MimeTypes.normalizeMimeType(sampleMimeType))
            .build()
    }

    /**
     * Kind 20. Stores the classifier, its type arguments and an optional outer instance of the
     * same kind.
     */
    constructor(classifierDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptorWithTypeParameters, arguments: List<*>, outerType: EffectRepository?) {
        kind = 20
        first = classifierDescriptor
        second = arguments
        third = outerType
    }

    /**
     * Kind 15. Registers a message handler on the accessibility channel kept in first, and keeps
     * FlutterJNI in second for dispatchSemanticsAction.
     */
    constructor(dartExecutor: n.k, flutterJNI: FlutterJNI) {
        kind = 15
        val handler = A.e_2(13, this)
        val channel = channels.MessageChannel(dartExecutor, "flutter/accessibility", Ed.x_2.a, null, 3)
        first = channel
        channel.setMessageHandler(handler)
        second = flutterJNI
    }

    /**
     * Kind 28. The flows and transform are used by collect's combine branch.
     */
    constructor(flow: Flow<*>, other: Flow<*>, transform: suspend (Any?, Any?) -> Any?) {
        kind = 28
        first = flow
        second = other
        third = transform
    }

    /**
     * Kind 13. The chain holds the given processors, then silence skipping, then sonic. With 3
     * processors the array has 5 entries, with silence skipping at index 3 and sonic at 4. second
     * and third keep direct references to those two.
     */
    constructor(processors: Array<AudioProcessor>) {
        kind = 13
        val silenceSkipping = SilenceSkippingAudioProcessor()
        // Both start at speed and pitch 1.0, and the other fields start unset or empty until
        // configured.
        val sonic = SonicAudioProcessor()
        val chain = arrayOfNulls<AudioProcessor>(processors.size + 2)
        first = chain
        System.arraycopy(processors, 0, chain, 0, processors.size)
        second = silenceSkipping
        third = sonic
        chain[processors.size] = silenceSkipping
        chain[processors.size + 1] = sonic
    }

    constructor(
        allDependencies: List<*>,
        modulesWhoseInternalsAreVisible: Set<*>,
        directExpectedByDependencies: List<*>,
        allExpectedByDependencies: Set<*>
    ) {
        // Kind 25. Stores the dependency lists and visibility set.
        kind = 25
        first = allDependencies
        second = modulesWhoseInternalsAreVisible
        third = directExpectedByDependencies
    }

    /**
     * Kind 8. Wraps the stream in a rewinder so getImageType and decodeBitmap can each read it
     * from the start. second holds the pool and third the parsers.
     */
    constructor(stream: InputStream, parsers: ArrayList<*>, arrayPool: ArrayPool) {
        kind = 8
        Preconditions.checkNotNull(arrayPool, "Argument must not be null")
        second = arrayPool
        Preconditions.checkNotNull(parsers, "Argument must not be null")
        third = parsers
        first = InputStreamRewinder(stream, arrayPool)
    }

    /**
     * Kind 19. The atomic reference holds the active event sink and is null while no stream is
     * open.
     */
    constructor(channel: Ed.j_2, handler: Ed.i_2) {
        kind = 19
        third = channel
        second = AtomicReference<Ed.g_2?>(null)
        first = handler
    }

    /**
     * Kind 9. The slot order differs from kind 8: first holds the pool, second the parsers and
     * third the descriptor rewinder. getImageType and decodeBitmap read it in this order.
     */
    constructor(descriptor: ParcelFileDescriptor, parsers: ArrayList<*>, arrayPool: ArrayPool) {
        kind = 9
        Preconditions.checkNotNull(arrayPool, "Argument must not be null")
        first = arrayPool
        Preconditions.checkNotNull(parsers, "Argument must not be null")
        second = parsers
        third = ParcelFileDescriptorRewinder(descriptor)
    }

    /**
     * Kind 14. Keeps the owner in third and a Handler created on the current thread's looper in
     * first.
     */
    constructor(owner: D8.B_2) {
        kind = 14
        third = owner
        first = Handler()
        second = D8.A_2(0, this)
    }

    /**
     * Handles event-channel calls decoded by the channel's codec. "listen" installs a new sink,
     * closing any previous stream first, and passes it to handler.F. "cancel" closes the active
     * stream and reports an error reply when none is open. Any other method gets a null reply.
     */
    override fun B(buffer: ByteBuffer?, reply: wd.e_2) {
        @Suppress("UNCHECKED_CAST")
        val activeSink = second as AtomicReference<Ed.g_2?>
        val handler = first as Ed.i_2
        val channel = third as Ed.j_2
        val name = channel.b
        val codec = channel.c
        val method = codec.b(buffer).a
        if (method == "listen") {
            val eventSink = Ed.h_2(this)
            // getAndSet swaps the sink in one step, so only one caller sees the previous sink and
            // closes it.
            if (activeSink.getAndSet(eventSink) != null) {
                try {
                    handler.onCancel()
                } catch (e: RuntimeException) {
                    Log.e("EventChannel#$name", "Failed to close existing event stream", e)
                }
            }
            try {
                handler.F(eventSink)
                reply.a(codec.c(null))
            } catch (e: RuntimeException) {
                // Clearing the sink after a failed open makes a later cancel report that no stream
                // is active.
                activeSink.set(null)
                Log.e("EventChannel#$name", "Failed to open event stream", e)
                reply.a(codec.e("error", e.message, null))
            }
        } else {
            if (method != "cancel") {
                reply.a(null)
                return
            }
            // Only a cancel that actually removed a sink calls onCancel, so a stream is not closed
            // twice.
            if (activeSink.getAndSet(null) != null) {
                try {
                    handler.onCancel()
                    reply.a(codec.c(null))
                } catch (e: RuntimeException) {
                    Log.e("EventChannel#$name", "Failed to close event stream", e)
                    reply.a(codec.e("error", e.message, null))
                }
            } else {
                reply.a(codec.e("error", "No active stream to cancel", null))
            }
        }
    }

    /**
     * Wipes every stored preference while holding the store's lock, then drops the cached account
     * and options so this instance matches the empty store.
     */
    @Synchronized
    fun clear() {
        val store = first as PreferenceStore
        val lock = store.lock
        lock.lock()
        try {
            store.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
        second = null
        third = null
    }

    /**
     * Kind 27 emits the Stack held in first once, then passes an object built from that reference,
     * third and the collector to second.V. Every other kind combines the two flows: combine emits
     * only after both have emitted, then once per new value from either, using the latest of each.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            27 -> {
                val current = kotlin.jvm.internal.Ref.ObjectRef<Stack<*>>()
                current.element = first as Stack<*>
                collector.emit(current.element)
                (second as Kf.S_2).V(Kf.y_2(current, third as Q3.h0_2, collector))
            }
            else -> {
                // Combines both flows through the transform.
                @Suppress("UNCHECKED_CAST")
                val transform = third as suspend (Any?, Any?) -> Any?
                @Suppress("UNCHECKED_CAST")
                combine(first as Flow<Any?>, second as Flow<Any?>, transform).collect(collector)
            }
        }
    }

    /**
     * Builds a string from the literal pieces in first, which hold one more entry than the types
     * in second. Type 1 appends the representation id; types 2 to 4 format the segment number,
     * bandwidth or time with the pattern in third; any other type appends nothing. For example,
     * pieces ["seg-", ".m4s"], types [2] and pattern "%05d" with segment 7 give "seg-00007.m4s".
     */
    fun formatTemplate(
        representationId: String?,
        segmentNumber: Long,
        bandwidth: Int,
        time: Long
    ): String {
        @Suppress("UNCHECKED_CAST")
        val translations = first as ArrayList<String>
        @Suppress("UNCHECKED_CAST")
        val names = third as ArrayList<String>
        @Suppress("UNCHECKED_CAST")
        val types = second as ArrayList<Int>
        val builder = StringBuilder()
        for (index in types.indices) {
            builder.append(translations[index])
            when (types[index]) {
                1 -> builder.append(representationId)
                // Locale.US keeps the digits ASCII whatever the device locale is.
                2 -> builder.append(String.format(Locale.US, names[index], segmentNumber))
                3 -> builder.append(String.format(Locale.US, names[index], bandwidth))
                4 -> builder.append(String.format(Locale.US, names[index], time))
            }
        }
        return builder.append(translations[types.size]).toString()
    }

    /**
     * Ignores the result and hands the outcome of the future in first to the completer in second.
     */
    override fun onSuccess(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        androidx.camera.core.impl.utils.futures.Futures.propagate(
            first as com.google.common.util.concurrent.ListenableFuture<Any?>,
            second as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
        )
    }

    /**
     * Gives each caption format its own new track id and output, then stores the output in second
     * for the queue's CEA consumer.
     */
    fun createTracks(extractorOutput: ExtractorOutput, idGenerator: TsPayloadReader.TrackIdGenerator) {
        @Suppress("UNCHECKED_CAST")
        val outputs = second as Array<TrackOutput?>
        for (index in outputs.indices) {
            idGenerator.generateNewId()
            val output = extractorOutput.track(idGenerator.trackId, 3)
            val channelFormat = (first as List<*>)[index] as Format
            val mimeType = channelFormat.sampleMimeType
            val isClosedCaption = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            // Only CEA-608 or CEA-708 is accepted. Any other or null MIME type throws here, so the
            // non-null assertion below holds.
            Assertions.checkArgument(isClosedCaption, "Invalid closed caption MIME type provided: $mimeType")
            // A format without its own id takes the generator's format id.
            val formatId = channelFormat.id ?: idGenerator.formatId
            output.format(
                Format.Builder()
                    .setId(formatId)
                    .setContainerMimeType(MimeTypes.normalizeMimeType("video/mp2t"))
                    .setSampleMimeType(MimeTypes.normalizeMimeType(mimeType!!))
                    .setSelectionFlags(channelFormat.selectionFlags)
                    .setLanguage(channelFormat.language)
                    .setAccessibilityChannel(channelFormat.accessibilityChannel)
                    .setInitializationData(channelFormat.initializationData)
                    .build()
            )
            outputs[index] = output
        }
    }

    /**
     * Kind 7 rewinds the byte buffer in first, kind 8 rewinds the stream in first, and other kinds
     * use the descriptor rewinder in third. Rewinding lets a source that getImageType already read
     * be decoded from the start.
     */
    fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        return when (kind) {
            7 -> {
                val buffer = ByteBufferUtil.rewind(first as ByteBuffer)
                BitmapFactory.decodeStream(ByteBufferUtil.toStream(buffer), null, options)
            }
            8 -> BitmapFactory.decodeStream((first as InputStreamRewinder).rewindAndGet(), null, options)
            else -> BitmapFactory.decodeFileDescriptor(
                (third as ParcelFileDescriptorRewinder).rewindAndGet().fileDescriptor,
                null,
                options
            )
        }
    }

    /**
     * BitmapDrawables go through second after the bitmap is wrapped with the pool in first. GifDrawable
     * drawables go through third, and any other drawable gives null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun transcode(resource: Resource<Drawable>, options: Options): Resource<ByteArray>? {
        val drawable = resource.get()
        if (drawable is BitmapDrawable) {
            return (second as BitmapBytesTranscoder).transcode(BitmapResource.obtain(drawable.bitmap, first as BitmapPool)!!, options)
        }
        if (drawable is GifDrawable) {
            return (third as GifDrawableBytesTranscoder).transcode(resource as Resource<GifDrawable>, options)
        }
        return null
    }

    /**
     * Forwards to the FlutterJNI kept in second, so this is only valid for kind 15.
     */
    fun dispatchSemanticsAction(
        id: Int,
        data2: io.flutter.view.d_2
    ) {
        (second as FlutterJNI).dispatchSemanticsAction(id, data2)
    }

    fun dispatchSemanticsAction(
        id: Int,
        data2: io.flutter.view.d_2,
        args: Serializable?
    ) {
        (second as FlutterJNI).dispatchSemanticsAction(id, data2, args)
    }

    /**
     * Looks up the encoder by the value's exact runtime class, so a subclass with no entry of its
     * own throws the missing-encoder exception. The encoding context is built from all three
     * slots.
     */
    @Throws(IOException::class)
    fun encode(stream: ByteArrayOutputStream, value: Any) {
        val encoders = first as HashMap<*, *>
        val context = Eb.f_2(stream, encoders, second as HashMap<*, *>, third as Bb.d_2)
        val encoder = encoders[value.javaClass] as Bb.d_2?
            ?: throw Bb.b_2("No encoder for " + value.javaClass)
        encoder.a(value, context)
    }

    /**
     * Writes a section only when the adjuster has both a last adjusted timestamp and an offset;
     * otherwise the data is dropped. checkStateNotNull throws when init has not yet stored the
     * adjuster.
     */
    override fun consume(data: ParsableByteArray) {
        val adjuster = Assertions.checkStateNotNull(second as TimestampAdjuster?)
        val sampleTimeUs = adjuster.lastAdjustedTimestampUs
        val offsetUs = adjuster.timestampOffsetUs
        if (sampleTimeUs != TIME_UNSET && offsetUs != TIME_UNSET) {
            val format = first as Format
            // When the offset changes, the updated Format replaces first and is published again
            // before the sample, so later samples are compared against it.
            if (offsetUs != format.subsampleOffsetUs) {
                val updatedFormat = format.buildUpon().setSubsampleOffsetUs(offsetUs).build()
                first = updatedFormat
                (third as TrackOutput).format(updatedFormat)
            }
            // All remaining bytes are written as one sample at the adjusted timestamp.
            val sampleSize = data.bytesLeft()
            (third as TrackOutput).sampleData(data, sampleSize)
            (third as TrackOutput).sampleMetadata(sampleTimeUs, 1, sampleSize, 0, null)
        }
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    /**
     * Draws a fresh 16-byte IV on each call and re-initialises the shared cipher with the key in
     * third. It returns the IV followed by the ciphertext; for example, 20 plaintext bytes pad to
     * 32 and give 48 output bytes.
     */
    fun encrypt(plain: ByteArray): ByteArray {
        val length = ivLength
        val iv = ByteArray(length)
        (second as SecureRandom).nextBytes(iv)
        val IVspec = createIvSpec(iv)
        val cipher = first as Cipher
        cipher.init(Cipher.ENCRYPT_MODE, third as Key, IVspec)
        val result = cipher.doFinal(plain)
        val outForSmallReadValue = ByteArray(result.size + length)
        System.arraycopy(iv, 0, outForSmallReadValue, 0, length)
        System.arraycopy(result, 0, outForSmallReadValue, length, result.size)
        return outForSmallReadValue
    }

    /**
     * Must run before consume. Stores the timestamp adjuster, opens a track with a new id and
     * publishes the Format built in the constructor.
     */
    override fun init(
        timestampAdjuster: TimestampAdjuster,
        extractorOutput: ExtractorOutput,
        idGenerator: TsPayloadReader.TrackIdGenerator
    ) {
        second = timestampAdjuster
        idGenerator.generateNewId()
        val output = extractorOutput.track(idGenerator.trackId, 5)
        third = output
        output.format(first as Format)
    }

    /**
     * Returns the fixed preferences key under which the wrapped AES key is stored.
     */
    fun getEncodedKey(): String = "VGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK"

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun createCipher(): Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

    /**
     * Chooses the call by kind to match each layout. Kind 7 has the buffer in first and parsers in
     * second. Kind 8 has the rewinder, pool and parsers in first, second and third. Other kinds
     * have the pool, parsers and rewinder.
     */
    @Throws(IOException::class)
    @Suppress("UNCHECKED_CAST")
    fun getImageType(): ImageType {
        when (kind) {
            7 -> return ImageHeaderParserUtils.getType(second as List<ImageHeaderParser>, ByteBufferUtil.rewind(first as ByteBuffer))
            8 -> return ImageHeaderParserUtils.getType(
                third as List<ImageHeaderParser>, (first as InputStreamRewinder).rewindAndGet(), second as ArrayPool
            )
            else -> return ImageHeaderParserUtils.getType(
                second as List<ImageHeaderParser>, third as ParcelFileDescriptorRewinder, first as ArrayPool
            )
        }
    }

    /**
     * Ignores the task's result. Removes the pending entry for the key under the lock of
     * pending.a, then cancels the timeout without interrupting it if it is already running.
     */
    override fun onComplete(task: Task<Any?>) {
        val pending = first as L9.b_2
        val key = second as String
        val timeout = third as ScheduledFuture<*>
        synchronized(pending.a) {
            pending.a.remove(key)
        }
        timeout.cancel(false)
    }

    /**
     * A cancellation becomes an IllegalStateException naming third. checkState throws if the
     * completer was already finished, because setException then returns false. Any other failure
     * completes the completer with null.
     */
    override fun onFailure(t: Throwable) {
        @Suppress("UNCHECKED_CAST")
        val completer = second as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
        if (t is CancellationException) {
            androidx.core.util.Preconditions.checkState(completer.setException(IllegalStateException("${third as String} cancelled.", t)))
            return
        }
        completer.set(null)
    }

    /**
     * Matches the 16-byte AES block size used for the IV prefix in encrypt.
     */
    val ivLength: Int
        get() = 16

    fun createIvSpec(iv: ByteArray?): AlgorithmParameterSpec {
        return IvParameterSpec(iv)
    }

}

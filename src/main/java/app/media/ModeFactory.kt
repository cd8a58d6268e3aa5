/*
 * Gathers many unrelated single-method callbacks in one class. The mode fixed at construction
 * picks the behaviour of accept, apply, log, construct and extractorConstructor, while the other
 * overrides ignore it. Mode 4 of apply passes a second instance built with mode 6 as the mapper
 * for track groups. Two shared singletons are involved: create fills
 * ImageAvailableCallback.instance lazily, and log reads LogConfig.instance to decide whether to
 * copy a message to SdkLog.
 */
package app.media

import android.graphics.SurfaceTexture
import android.os.Build
import android.util.Log
import android.view.Surface
import app.anim.AnimationNoOpListener
import app.callback.Callback
import app.camera.CameraStateSubtypeA
import app.camera.ViewModelAction
import app.camera.surface.SurfaceReleaser
import app.captions.CaptionsFragment
import app.captions.CaptionsProcessor
import app.catalog.CatalogItem
import app.collect.GarneRexFragment
import app.collect.PlatformDefaults
import app.components.ComponentKey
import app.components.TraceScope
import app.config.ConfigSource
import app.container.PopupActionCallback
import app.extractor.AudioEncoder
import app.extractor.ContainerExtractor
import app.extractor.formats.StreamExtractor
import app.functional.Mapper
import app.http.log.LogSink
import app.json.LinkedMap
import app.json.ObjectFactory
import app.pairs.ValuePair
import app.reply.ReplyHandler
import app.retry.Retriable
import app.tracks.TrackEntry
import app.util.io.EffectQueryCallable
import app.util4.SdkLog
import app.utils.LogConfig
import app.versions.ImageAvailableCallback
import app.versions.UserAgentBuilder
import app.versions.VersionEntry
import com.fenriro.sdk.core.effects.VertexBufferProvider
import com.google.android.gms.internal.measurement.Z1_2
import io.sentry.internal.debugmeta.c_2
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.FloatBuffer
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.ExecutorService

class ModeFactory(@JvmField val mode: Int) : LogSink, EffectQueryCallable, Callback, Mapper,
    Retriable, CameraStateSubtypeA, VertexBufferProvider, TraceScope, ReplyHandler, ObjectFactory,
    AnimationNoOpListener, AudioEncoder {

    /**
     * Builds with mode 15, which reaches the default branch of every mode switch; config is not
     * used.
     */
    constructor(config: ConfigSource) : this(15)

    /**
     * Creates a SurfaceTexture sized to the requested resolution and detached from any GL context,
     * then provides a Surface over it. The releaser is given both the Surface and its texture.
     */
    override fun onSurfaceRequested(request: ViewModelAction) {
        val surfaceTexture = SurfaceTexture(0)
        surfaceTexture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
        surfaceTexture.detachFromGLContext()
        val surface = Surface(surfaceTexture)
        val executor = Z1_2.p()
        request.provideSurface(surface, executor, SurfaceReleaser(0, surface, surfaceTexture))
    }

    /**
     * Mode 5 requires the fragment's payload to be non-null, and !! throws NullPointerException
     * otherwise; any other mode shuts down the given ExecutorService.
     */
    override fun accept(o: Any?) {
        when (mode) {
            5 -> {
                (o as CaptionsFragment).payload!!
            }

            else -> {
                (o as ExecutorService).shutdown()
            }
        }
    }

    /**
     * Mapping chosen by mode: 2 returns the input, 3 the extractor's simple class name, 4 a copy
     * of the transformed track groups, 6 the entry's trackGroup, 7 the input cast to CatalogItem,
     * 8 the pair's first value, and any other mode its second value. Input of the wrong type
     * throws ClassCastException.
     */
    override fun apply(o: Any?): Any? {
        return when (mode) {
            2 -> {
                o
            }
            3 -> {
                (o as ContainerExtractor).javaClass.simpleName
            }
            // Passes the current track groups to GarneRexFragment.transform with a mode-6 instance
            // as the mapper, which turns a TrackEntry into its trackGroup, and copies the result.
            4 -> {
                PlatformDefaults.copyOf(
                    GarneRexFragment.transform((o as CaptionsProcessor).currentTracks().groups, ModeFactory(6))
                )
            }
            6 -> {
                (o as TrackEntry).trackGroup
            }
            7 -> {
                o as CatalogItem
            }
            8 -> {
                (o as ValuePair).first
            }
            else -> {
                (o as ValuePair).second
            }
        }
    }

    /**
     * Returns a new one-element array on each call.
     */
    override fun createExtractors(): Array<ContainerExtractor> {
        return arrayOf(StreamExtractor(0))
    }

    /**
     * Mode 0 logs under the FeedFm tag and every other mode under ZalvazaApi. The SdkLog copy is
     * written only while LogConfig.instance is set.
     */
    override fun log(message: String) {
        when (mode) {
            0 -> {
                Log.d("FeedFm", message)
                if (LogConfig.instance != null) {
                    SdkLog.log("FeedFm", message)
                }
                return
            }

            else -> {
                Log.d("ZalvazaApi", message)
                if (LogConfig.instance != null) {
                    SdkLog.log("ZalvazaApi", message)
                }
                return
            }
        }
    }

    // Accepts the COMM frame, or the MLLT frame
    override fun evaluate(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
        // The id values are compared as ints. When majorVersion is 2, the fourth value is not
        // checked for either frame, because ID3v2.2 frame ids are only three characters long.
        return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2) || (id0 == 77 && id1 == 76 && id2 == 76) && (id3 == 84 || majorVersion == 2)
    }

    /**
     * Pairs every registered VersionEntry with the single shared ImageAvailableCallback.
     */
    override fun create(container: PopupActionCallback): Any {
        val set = container.getAll(ComponentKey.of(VersionEntry::class.java))
        // Lazily creates the shared registry with double-checked locking
        var registry = ImageAvailableCallback.instance
        // The first check avoids taking the lock once the registry exists; the second check, under
        // the class lock, stops two threads from each creating one.
        if (registry == null) {
            synchronized(ImageAvailableCallback::class.java) {
                registry = ImageAvailableCallback.instance
                if (registry == null) {
                    registry = ImageAvailableCallback(0)
                    ImageAvailableCallback.instance = registry
                }
            }
        }
        return UserAgentBuilder(set, registry)
    }

    /**
     * Ignores the message and passes to reply a one-element list holding whether the device runs
     * API level 28 or later.
     */
    override fun onMessage(message: Any?, reply: c_2) {
        val list = ArrayList<Any>()
        list.add(0, Build.VERSION.SDK_INT >= 28)
        reply.g(list)
    }

    /**
     * Each call returns a new empty container chosen by mode: 16 LinkedMap, 17 TreeSet, 18
     * LinkedHashSet, 19 ArrayDeque, 20 ArrayList, 21 ConcurrentSkipListMap, 22 ConcurrentHashMap,
     * 23 TreeMap, any other mode LinkedHashMap.
     */
    override fun construct(): Any {
        return when (mode) {
            16 -> {
                LinkedMap(true)
            }
            17 -> {
                TreeSet<Any>()
            }
            18 -> {
                LinkedHashSet<Any>()
            }
            19 -> {
                ArrayDeque<Any>()
            }
            20 -> {
                ArrayList<Any>()
            }
            21 -> {
                ConcurrentSkipListMap<Any, Any>()
            }
            22 -> {
                ConcurrentHashMap<Any, Any>()
            }
            23 -> {
                TreeMap<Any, Any>()
            }
            else -> {
                LinkedHashMap<Any, Any>()
            }
        }
    }

    /**
     * Finds an optional extractor by reflection. Mode 26 returns the FLAC constructor that takes
     * an int, but only if FlacLibrary.isAvailable() returns true, and null otherwise. Any other
     * mode returns the MIDI no-argument constructor and throws ClassNotFoundException when that
     * class is absent.
     */
    val extractorConstructor: Constructor<out ContainerExtractor>?
        @Throws(
            ClassNotFoundException::class,
            IllegalAccessException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        get() {
            var constructor: Constructor<out ContainerExtractor>? = null
            return when (mode) {
                26 -> {
                    // Calling true.equals means a null or non-Boolean result from invoke counts as
                    // not available.
                    if (true.equals(
                            Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                                .getMethod("isAvailable").invoke(null)
                        )
                    ) {
                        constructor = Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                            .asSubclass(ContainerExtractor::class.java)
                            .getConstructor(*arrayOf<Class<*>>(Integer.TYPE))
                    }
                    constructor
                }

                else -> {
                    Class.forName("androidx.media3.decoder.midi.MidiExtractor")
                        .asSubclass(ContainerExtractor::class.java)
                        .getConstructor()
                }
            }
        }
}

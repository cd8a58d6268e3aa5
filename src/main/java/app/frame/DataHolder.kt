/*
 * Bundles many unrelated roles into one class: the constructor that runs picks the role, records
 * it in variant, and fills the shared untyped slots primary, secondary, tertiary and flag. What
 * each slot and the flag mean depends on that role. Each method casts the slots to the types of
 * the role it serves, so it assumes the matching constructor built the holder. The roles include
 * editors for two disk caches (writing, commit, abort, detach), a QR bit matrix reader that caches
 * its format information and version, a cached preference value, an extractor output that wraps
 * text tracks by id, and a tracker of per-slot activity changes.
 */
package app.frame

import android.content.Context
import android.content.res.AssetManager
import android.media.AudioManager
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import callback.Callback
import callback.CallbackAdapter
import checks.Preconditions
import datasource.Source
import com.google.zxing.FormatException
import diskcache.CacheEntry
import diskcache.DiskCache
import diskcache.FaultHidingSink
import enums.EnumValues
import executor.HandlerExecutor
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import io.sentry.android.core.a_2
import io.sentry.android.core.b0_2
import loading.Loader
import logging.LogUtils
import lru.LruDiskCache
import lru.LruEntry
import com.google.zxing.common.BitMatrix
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Clock
import mediautil.DeviceUtils
import androidx.media3.common.util.HandlerWrapper
import options.Options
import playback.PlaybackListener
import prefs.PreferenceStore
import qrcode.DataMask
import qrcode.FormatInformation
import qrcode.Version
import sink.BlackholeSink
import okio.Sink
import sink.SinkLogging
import text.TextParserFactory
import text.TextTrackOutput
import trackselection.SpatializerListener
import trackselection.TrackSelector
import transform.TransformState
import util.CommonUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Multi-purpose holder; the constructor used decides its role (EGL core, disk cache editors,
 * stored preference, QR bit matrix parser, extractor output wrapper and others),
 * recorded in [variant].
 */
class DataHolder : ExtractorOutput {
    /**
     * Role tag set by the constructor: 0 matrices, 1 source and callback, 2 state tracker, 4
     * spatializer, 5 strings, 6 DiskCache editor, 8 context, loader and options, 9 preference, 10
     * LruDiskCache editor, 11 extractor wrapper, 12 playback, 13 QR matrix; only abort branches on
     * it.
     */
    @JvmField val variant: Int
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null
    @JvmField var tertiary: Any? = null
    /**
     * Its meaning depends on the role: editor finished (6), matrix read mirrored in copyBit (13),
     * value loaded (9), sync pending (2), non-text track seen (11), nonzero immersive audio level
     * (4), dispatch pending (12).
     */
    @JvmField var flag: Boolean = false

    /**
     * Preference role: the key must be non-empty; the value is read lazily into secondary by
     * getValue.
     */
    constructor(store: PreferenceStore, key: String) {
        variant = 9
        tertiary = store
        Preconditions.checkNotEmpty(key)
        primary = key
    }

    constructor(first: String?, second: String?, third: String?, flag: Boolean) {
        variant = 5
        primary = first
        this.flag = flag
        secondary = second
        tertiary = third
    }

    /**
     * The two 16-float arrays are the size of a 4x4 matrix in the column-major layout that
     * android.opengl.Matrix uses.
     */
    constructor() {
        variant = 0
        primary = FloatArray(16)
        secondary = FloatArray(16)
        tertiary = TransformState(0)
    }

    /**
     * QR role: the side must be at least 21 and leave remainder 1 when divided by 4. For example,
     * 21 and 25 pass but 22 fails. The version (secondary) and format information (tertiary) start
     * null and are filled on the first read.
     */
    constructor(bitMatrix: BitMatrix) {
        variant = 13
        val dimension = bitMatrix.height
        if (dimension < 21 || (dimension and 3) != 1) {
            throw FormatException.getFormatInstance()
        }
        primary = bitMatrix
    }

    /**
     * The extractor wrapper keeps one text track output per track id in the SparseArray.
     */
    constructor(delegate: ExtractorOutput?, parserFactory: TextParserFactory?) {
        variant = 11
        primary = delegate
        secondary = parserFactory
        tertiary = SparseArray<TextTrackOutput>()
    }

    /**
     * The handler for looper goes in tertiary, and the object in secondary gets its own handler
     * for listenerLooper plus the listener.
     */
    constructor(context: Context, looper: Looper, listenerLooper: Looper, listener: PlaybackListener, clock: Clock) {
        variant = 12
        primary = context.applicationContext
        tertiary = clock.createHandler(looper, null)
        secondary = b0_2(this, clock.createHandler(listenerLooper, null), listener)
    }

    constructor(context: Context?, loader: Loader?, options: Options?) {
        variant = 8
        flag = false
        primary = context
        secondary = loader
        tertiary = options
    }

    constructor(source: Source?, callback: Callback?) {
        variant = 1
        tertiary = CallbackAdapter(0, this)
        secondary = source
        primary = callback
    }

    /**
     * State tracker: three parallel arrays holding per-slot counts, the last reported active state
     * and the change codes returned by collectStateChanges.
     */
    constructor(size: Int) {
        variant = 2
        primary = LongArray(size)
        secondary = BooleanArray(size)
        tertiary = IntArray(size)
    }

    /**
     * Written flags, one per cache value, exist only for entries that are not yet readable;
     * getFile sets them.
     */
    constructor(cache: LruDiskCache, entry: LruEntry) {
        variant = 10
        tertiary = cache
        primary = entry
        secondary = if (entry.readable) null else BooleanArray(cache.valueCount)
    }

    /**
     * Same as the LRU editor, but with a fixed two written flags; newSink sets them by index.
     */
    constructor(cache: DiskCache, entry: CacheEntry) {
        variant = 6
        tertiary = cache
        primary = entry
        secondary = if (entry.readable) null else BooleanArray(2)
    }

    /**
     * When context is null, no AudioManager is returned, or the device is excluded, all slots are
     * cleared and nothing is registered. Otherwise the listener is registered on a Handler for the
     * calling thread's looper, which must exist.
     */
    constructor(context: Context?, trackSelector: TrackSelector) {
        variant = 4
        val manager: AudioManager? = if (context == null) null else CommonUtils.getAudioManager(context)
        if (manager != null) {
            if (!DeviceUtils.isExcludedDevice(context!!)) {
                val spatializer = manager.spatializer
                primary = spatializer
                flag = spatializer.immersiveAudioLevel != 0
                val listener = SpatializerListener(trackSelector)
                tertiary = listener
                val looper = Looper.myLooper()
                Assertions.checkNotNull(looper)
                val handler = Handler(looper!!)
                secondary = handler
                spatializer.addOnSpatializerStateChangedListener(HandlerExecutor(handler), listener)
                return
            }
        }
        primary = null
        flag = false
        secondary = null
        tertiary = null
    }

    companion object {
        /**
         * Resets the matrix to identity and sets a rotation about the Y axis
         *
         * @param rm
         * rotation matrix
         * @param zAxis
         * matrix whose z axis gives the rotation
         */
        @JvmStatic
        fun setRotationMatrix(rm: FloatArray, zAxis: FloatArray) {
            // Uses only elements 8 and 10 of zAxis, scaled to unit length. For example, 3 and 4
            // give length 5, so rm[0] and rm[10] become 0.8, rm[2] becomes 0.6 and rm[8] becomes
            // -0.6. If both are zero the length is 0 and the entries are NaN.
            Matrix.setIdentityM(rm, 0)
            val length = Math.sqrt((zAxis[8] * zAxis[8] + zAxis[10] * zAxis[10]).toDouble()).toFloat()
            val sinpitch = zAxis[10] / length
            val cospitch = zAxis[8] / length
            rm[0] = sinpitch
            rm[2] = cospitch
            rm[8] = -cospitch
            rm[10] = sinpitch
        }
    }

    override fun seekMap(seekMap: SeekMap) {
        (primary as ExtractorOutput).seekMap(seekMap)
    }

    @Throws(IOException::class)
    fun abort() {
        // Variant 6 is finished under the DiskCache lock; every other variant is handed to
        // LruDiskCache.completeEdit as a failed edit.
        when (variant) {
            6 -> {
                val cache = tertiary as DiskCache
                synchronized(cache) {
                    // A second abort or commit on this editor throws IllegalStateException.
                    check(!flag)
                    // A detached editor is no longer the entry's current editor, so it is only
                    // marked finished and the cache is not told again.
                    if ((primary as CacheEntry).currentEditor == this) {
                        cache.completeEdit(this, false)
                    }
                    flag = true
                }
                return
            }
            else -> {
                LruDiskCache.completeEdit(tertiary as LruDiskCache, this, false)
                return
            }
        }
    }

    /**
     * Needs the DiskCache role; it finishes the edit as successful under the cache lock, guarded
     * like abort.
     */
    fun commit() {
        val cache = tertiary as DiskCache
        synchronized(cache) {
            check(!flag)
            if ((primary as CacheEntry).currentEditor == this) {
                cache.completeEdit(this, true)
            }
            flag = true
        }
    }

    /** Appends the bit at (i, j), or (j, i) when mirrored, to [versionBits]. */
    fun copyBit(i: Int, j: Int, versionBits: Int): Int {
        val bitMatrix = primary as BitMatrix
        // Shifts left and sets the new low bit when the module is set. For example, 0b101 with a
        // set bit returns 0b1011.
        val bit = if (flag) bitMatrix.get(j, i) else bitMatrix.get(i, j)
        return if (bit) (versionBits shl 1) or 1 else versionBits shl 1
    }

    /**
     * Runs when the editor's sink faults (see newSink) while the cache lock is held. A cache that
     * deletes open files aborts the edit at once; otherwise the entry is only marked zombie.
     */
    fun detach() {
        val entry = primary as CacheEntry
        if (entry.currentEditor == this) {
            val cache = tertiary as DiskCache
            if (cache.deletesOpenFiles) {
                cache.completeEdit(this, false)
                return
            }
            entry.zombie = true
        }
    }

    /**
     * Throws IllegalStateException unless this is still the entry's current editor. It marks value
     * 0 as written for new entries and creates the cache directory, so the caller can write to the
     * returned dirty file.
     */
    fun getFile(): File {
        val cache = tertiary as LruDiskCache
        synchronized(cache) {
            val entry = primary as LruEntry
            if (entry.currentEditor !== this) {
                throw IllegalStateException()
            }
            if (!entry.readable) {
                (secondary as BooleanArray)[0] = true
            }
            val file = entry.dirtyFiles[0]
            cache.directory.mkdirs()
            return file
        }
    }

    /** Returns per-slot changes (0 none, 1 became active, 2 became inactive) if a sync is pending. */
    fun collectStateChanges(): IntArray? {
        synchronized(this) {
            if (flag) {
                val counts = primary as LongArray
                var index = 0
                for (count in counts) {
                    val active = count > 0L
                    val states = secondary as BooleanArray
                    if (active != states[index]) {
                        (tertiary as IntArray)[index] = if (active) 1 else 2
                    } else {
                        (tertiary as IntArray)[index] = 0
                    }
                    states[index] = active
                    index++
                }
                flag = false
                return (tertiary as IntArray).clone()
            }
        }
        return null
    }

    /**
     * Writes go to the entry's dirty file at index. If this is no longer the current editor, a
     * BlackholeSink that discards data is returned instead. If opening the file fails, the parent
     * directories are created and the open is tried once more; a second failure also yields a
     * BlackholeSink.
     */
    fun newSink(index: Int): Sink {
        val cache = tertiary as DiskCache
        synchronized(cache) {
            check(!flag)
            val entry = primary as CacheEntry
            if (entry.currentEditor == this) {
                if (!entry.readable) {
                    (secondary as BooleanArray?)!![index] = true
                }
                val file = entry.dirtyFiles[index]
                val sink = try {
                    try {
                        SinkLogging.logger
                        CommonUtils.sink(FileOutputStream(file, false))
                    } catch (e: FileNotFoundException) {
                        file.parentFile.mkdirs()
                        SinkLogging.logger
                        CommonUtils.sink(FileOutputStream(file, false))
                    }
                } catch (e: FileNotFoundException) {
                    return BlackholeSink()
                }
                // A write fault on the returned sink detaches this editor under the cache lock.
                return FaultHidingSink(sink) {
                    synchronized(cache) {
                        detach()
                    }
                }
            }
            return BlackholeSink()
        }
    }

    /**
     * Returns the cached result when present. The first 15-bit copy is read along index 8 near the
     * origin, with index 6 skipped. The second copy takes 7 bits from the far end of the row and 8
     * from the far end of the column.
     */
    fun readFormatInformation(): FormatInformation {
        val parsed = tertiary as FormatInformation?
        if (parsed != null) {
            return parsed
        }
        var formatInfoBits2 = 0
        var formatInfoBits1 = 0
        for (i in 0 until 6) {
            formatInfoBits1 = copyBit(i, 8, formatInfoBits1)
        }
        formatInfoBits1 = copyBit(8, 7, copyBit(8, 8, copyBit(7, 8, formatInfoBits1)))
        for (j in 5 downTo 0) {
            formatInfoBits1 = copyBit(8, j, formatInfoBits1)
        }
        val dimension = (primary as BitMatrix).height
        val jMin = dimension - 7
        for (j in dimension - 1 downTo jMin) {
            formatInfoBits2 = copyBit(8, j, formatInfoBits2)
        }
        for (i in dimension - 8 until dimension) {
            formatInfoBits2 = copyBit(i, 8, formatInfoBits2)
        }
        var info = FormatInformation.decode(formatInfoBits1, formatInfoBits2)
        if (info == null) {
            // When neither copy decodes, both are retried after an XOR with 0x5412.
            info = FormatInformation.decode(formatInfoBits1 xor 0x5412, formatInfoBits2 xor 0x5412)
        }
        // Stored even when null, so a failed parse is retried on the next call.
        tertiary = info
        if (info == null) {
            throw FormatException.getFormatInstance()
        }
        return info
    }

    /**
     * The provisional version is (side - 17) / 4, so 21 gives 1 and 45 gives 7. Versions up to 6
     * come straight from Version.forNumber and are not cached.
     */
    fun readVersion(): Version {
        val parsed = secondary as Version?
        if (parsed != null) {
            return parsed
        }
        val dimension = (primary as BitMatrix).height
        val provisionalVersion = (dimension - 17) / 4
        if (provisionalVersion <= 6) {
            return Version.forNumber(provisionalVersion)
        }
        // 18 bits are read from a 3 by 6 block, and the decoded version is accepted only if number
        // * 4 + 17 equals the side. If it does not match, the transposed block is tried; when both
        // fail, a FormatException is thrown.
        val ijMin = dimension - 11
        var versionBits = 0
        for (j in 5 downTo 0) {
            for (i in dimension - 9 downTo ijMin) {
                versionBits = copyBit(i, j, versionBits)
            }
        }
        val firstVersion = Version.decode(versionBits)
        if (firstVersion != null && firstVersion.number * 4 + 17 == dimension) {
            secondary = firstVersion
            return firstVersion
        }
        versionBits = 0
        for (i in 5 downTo 0) {
            for (j in dimension - 9 downTo ijMin) {
                versionBits = copyBit(i, j, versionBits)
            }
        }
        val secondVersion = Version.decode(versionBits)
        if (secondVersion == null || secondVersion.number * 4 + 17 != dimension) {
            throw FormatException.getFormatInstance()
        }
        secondary = secondVersion
        return secondVersion
    }

    /**
     * Does nothing until readFormatInformation has cached a result. It flips every module that the
     * mask at index dataMask selects, so two calls restore the matrix.
     */
    fun remask() {
        if (tertiary as FormatInformation? != null) {
            val mask = EnumValues.values(8)[(tertiary as FormatInformation).dataMask]
            val bitMatrix = primary as BitMatrix
            val dimension = bitMatrix.height
            for (i in 0 until dimension) {
                for (j in 0 until dimension) {
                    if (DataMask.isMasked(mask, i, j)) {
                        bitMatrix.flip(j, i)
                    }
                }
            }
        }
    }

    /**
     * Posts at most once per pending request and clears the flag after posting.
     */
    fun dispatchPending() {
        val handler = tertiary as HandlerWrapper
        if (!flag) {
            return
        }
        handler.post(a_2(25, this))
        flag = false
    }

    /** Reads the stored value once and caches it. */
    fun getValue(): String? {
        // A missing value (null) is cached too, so the store is read only on the first call.
        if (!flag) {
            flag = true
            val store = tertiary as PreferenceStore
            val key = primary as String
            secondary = store.preferences().getString(key, null)
        }
        return secondary as String?
    }

    /**
     * The editor's apply writes in the background. The cached copy is updated, but flag is not
     * set, so a first later getValue still reads the store.
     */
    fun setValue(value: String?) {
        val editor = (tertiary as PreferenceStore).preferences().edit()
        editor.putString(primary as String?, value)
        editor.apply()
        secondary = value
    }

    override fun endTracks() {
        val outputs = tertiary as SparseArray<*>
        (primary as ExtractorOutput).endTracks()
        // The flag is set when track was asked for a non-text track. Only then is every wrapped
        // text output marked as ended, after the delegate has ended its tracks.
        if (flag) {
            for (index in 0 until outputs.size()) {
                (outputs.valueAt(index) as TextTrackOutput).tracksEnded = true
            }
        }
    }

    override fun track(id: Int, type: Int): TrackOutput {
        @Suppress("UNCHECKED_CAST")
        val outputs = tertiary as SparseArray<TextTrackOutput>
        val delegate = primary as ExtractorOutput
        // Only text tracks (type 3) are wrapped
        if (type != 3) {
            flag = true
            return delegate.track(id, type)
        }
        // Repeated calls for the same text track id return the same wrapper; for example, track(2,
        // 3) called twice gives one TextTrackOutput.
        val existing = outputs.get(id)
        if (existing != null) {
            return existing
        }
        val output = TextTrackOutput(delegate.track(id, type), secondary as TextParserFactory?)
        outputs.put(id, output)
        return output
    }
}

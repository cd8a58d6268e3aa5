/*
 * Bundles media-codec queries, flag reads and stub callbacks in one class, plus static helpers
 * that find native libraries packed inside the app's APK files. The kind passed to the constructor
 * decides which flag get() reads and what type it returns. getApkPaths gives the APK paths;
 * findLibraryEntry and listLibraryAbis open each one as a zip and match entry names of the form
 * lib/<abi>/<fileName>.
 */
package app.drafts

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.net.Uri
import android.util.Base64
import app.actions.ActionClickListener
import app.camera.CameraMessageTarget
import app.codec.CodecList
import app.flags.FlagSupplier
import app.listeners.Listener
import app.loading.SourceInputStream
import app.loading.StreamParser
import app.media3.ClipItem
import app.media3.ClipSoundRouter
import app.parsing.TextParser
import app.scope.Scope
import app.util.io.MethodCall
import app.util.io.MethodCallHandler
import app.util.io.MethodResult
import app.zip.ZipEntryHolder
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.N3_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.X2_2
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.f4_2
import com.google.android.gms.internal.measurement.j4_2
import com.google.android.gms.internal.measurement.k4
import com.google.android.gms.internal.measurement.l4_2
import com.google.firebase.messaging.v_2
import gallery.SortComparator
import io.sentry.hints.i_2
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectOutputStream
import java.util.ArrayList
import java.util.HashSet
import java.util.regex.Pattern
import java.util.zip.ZipFile

class NativeLibraryHelper(@JvmField val kind: Int) : MethodCallHandler, CodecList, CameraMessageTarget,
    ActionClickListener, Listener, StreamParser, ClipSoundRouter, FlagSupplier {

    /**
     * The hint argument is not used; every instance built this way has kind 3, which get() handles
     * in its else branch.
     */
    constructor(hint: i_2?) : this(3)

    /**
     * Both codecCount and getCodecInfo read the platform MediaCodecList, so valid indexes for
     * getCodecInfo run from 0 to codecCount - 1.
     */
    override val codecCount: Int get() = MediaCodecList.getCodecCount()

    override fun provide(scope: Scope?): Any? {
        return null
    }

    override fun getCodecInfo(index: Int): MediaCodecInfo {
        return MediaCodecList.getCodecInfoAt(index)
    }

    /**
     * Writes the list with Java serialization and returns the bytes as Base64.
     */
    @Throws(IOException::class)
    fun serializeList(list: List<*>): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        objectOutputStream.writeObject(list)
        // Flushing pushes data still buffered in the object stream into the byte stream before its
        // bytes are taken.
        objectOutputStream.flush()
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    override fun isFeatureSupported(
        feature: String?,
        mimeType: String?,
        capabilities: MediaCodecInfo.CodecCapabilities?
    ): Boolean {
        // Only the pair secure-playback with video/avc answers true; for example secure-playback
        // with video/hevc gives false. capabilities is ignored.
        return "secure-playback" == feature && "video/avc" == mimeType
    }

    override fun isFeatureRequired(feature: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
        return false
    }

    override val isDisabled: Boolean
        get() = false

    // Reads the measurement flag selected by [kind].
    override fun get(): Any {
        // Kinds 24 to 26 return a Boolean, kind 27 and every unlisted kind a Long, and kind 28
        // narrows a Long to Int. Each branch first reads a value it drops.
        return when (kind) {
            24 -> {
                j4_2.e.d.d as k4
                l4_2.a.b() as Boolean
            }
            25 -> {
                d4_2.e.get()
                f4_2.h.b() as Boolean
            }
            26 -> {
                L3_2.e.get()
                N3_2.h.b() as Boolean
            }
            27 -> {
                V2_2.e.get()
                X2_2.a.b() as Long
            }
            28 -> {
                V2_2.e.get()
                (X2_2.h0.b() as Long).toInt()
            }
            else -> {
                V2_2.e.get()
                X2_2.R.b() as Long
            }
        }
    }

    @Throws(IOException::class)
    override fun readFirstLine(uri: Uri?, stream: SourceInputStream?): Any? {
        return TextParser.parse(BufferedReader(InputStreamReader(stream)).readLine())
    }

    override fun onMethodCall(call: MethodCall?, result: MethodResult?) {}

    companion object {
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (ignored: IOException) {
            }
        }

        @JvmStatic
        fun findLibraryEntry(context: Context, supportedAbis: Array<String>, fileName: String, logger: v_2): ZipEntryHolder? {
            // APKs are searched in the order getApkPaths returns them, so the base APK wins over
            // splits.
            for (apkPath in getApkPaths(context)) {
                var zipFile: ZipFile? = null
                // Opening the APK is tried up to five times.
                for (attempt in 0 until 5) {
                    try {
                        // Mode 1 is ZipFile.OPEN_READ; the first successful open ends the retry
                        // loop, and if all five fail this APK is skipped.
                        zipFile = ZipFile(File(apkPath), 1)
                        break
                    } catch (ex: IOException) {
                    }
                }
                if (zipFile != null) {
                    for (attempt2 in 0 until 5) {
                        // ABIs are tried in the caller's order: with arm64-v8a then armeabi-v7a
                        // and libfoo.so, lib/arm64-v8a/libfoo.so is tried first.
                        for (abi in supportedAbis) {
                            val entryName = "lib" + File.separatorChar + abi + File.separatorChar + fileName
                            logger.V("Looking for %s in APK %s...", entryName, apkPath)
                            val entry = zipFile.getEntry(entryName)
                            if (entry != null) {
                                val holder = ZipEntryHolder(26, false)
                                // The returned holder keeps the zip open, so closing it falls to
                                // whoever gets the holder.
                                holder.zipFile = zipFile
                                holder.entry = entry
                                return holder
                            }
                        }
                    }
                    // Reached only when no ABI matched; null is returned if no APK holds the
                    // entry.
                    try { zipFile.close() } catch (ex: IOException) {}
                }
            }
            return null
        }

        @JvmStatic
        fun listLibraryAbis(context: Context, fileName: String): Array<String> {
            val sepChar = File.separatorChar
            // The backslash escapes the separator inside the character class, so group 1 captures
            // one path segment, the ABI directory name.
            val pattern = Pattern.compile("lib" + sepChar + "([^\\" + sepChar + "]*)" + sepChar + fileName)
            val abis = HashSet<String>()
            for (apkPath in getApkPaths(context)) {
                val zipFile = try { ZipFile(File(apkPath), 1) } catch (ex: IOException) { continue }
                val entries = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val matcher = pattern.matcher(entries.nextElement().name)
                    // matches() needs the whole entry name to fit, so lib/x86/libfoo.so with
                    // fileName libfoo.so adds x86, while a deeper path such as
                    // lib/x86/sub/libfoo.so is not counted.
                    if (matcher.matches()) abis.add(matcher.group(1))
                }
                closeQuietly(zipFile)
            }
            // The set removes ABIs found in more than one APK; the array's order is not defined.
            return abis.toTypedArray()
        }

        // Drops the items that match [item] and sorts the rest.
        @JvmStatic
        fun sortedExcluding(items: List<ClipItem>, item: ClipItem): List<ClipItem> {
            // A new list is built, so the input is left unchanged; an element is dropped when its
            // matches call returns true for item.
            val remaining = ArrayList<ClipItem>()
            for (element in items) {
                if (!element.matches(item)) {
                    remaining.add(element)
                }
            }
            return remaining.sortedWith(SortComparator(15))
        }

        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            val appInfo = context.applicationInfo
            val splits = appInfo.splitSourceDirs
            // A null or empty split array yields just the base path; otherwise the base path comes
            // first, then the splits.
            return if (splits != null && splits.isNotEmpty()) {
                arrayOf(appInfo.sourceDir, *splits)
            } else {
                arrayOf(appInfo.sourceDir)
            }
        }
    }
}

/*
 * Holds one class that serves as a method-call handler, identity function and flag supplier, plus
 * a companion of byte-encoding helpers. The integer kind chooses what get() reads; the secondary
 * constructors fix it at 9 or 1, and the primary one accepts any value. The companion decodes
 * Base64 and hex text into ByteString and copies or UTF-8-encodes data into ByteString. It also
 * builds a length-prefixed byte list from HTTP protocols and computes a type projection for an
 * erased type parameter. serializeToBase64 turns a list into Base64 text through Java object
 * serialization.
 */
package app.media3

import android.os.Build
import android.util.Base64
import android.view.View
import app.bytes.Base64Alphabet
import app.bytes.Buffer
import app.bytes.ByteString
import app.bytes.FilePath
import app.callback.Callback
import app.channel.ResultImpl
import app.config.ConfigType
import app.config.DefaultsHolder
import app.config.PlatformDefaults
import app.function.Consumer
import app.http.HttpProtocol
import app.listener.Listener
import app.measurement.FlagRegistry
import app.measurement.FlagSupplier
import app.util.ArrayUtils
import app.util.io.MethodCall
import app.util.io.MethodCallHandler
import app.util.io.MethodResult
import app.view.ViewCompatImpl30
import app.widget.ProgressAnimationHolder
import app.zip.HexFormat
import app.zip.ResourceFileSystem
import com.google.android.gms.internal.measurement.F3_2
import com.google.android.gms.internal.measurement.G3_2
import com.google.android.gms.internal.measurement.H3_2
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.N3_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.X2_2
import com.google.android.gms.internal.measurement.b3_2
import com.google.android.gms.internal.measurement.c3_2
import com.google.android.gms.internal.measurement.d3_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import kotlin.coroutines.f_2
import reflect.descriptor.TypeParameterDescriptor
import reflect.erasure.TypeUpperBoundEraser
import reflect.java.Flexibility
import reflect.java.TypeAttributes
import reflect.resolve.DescriptorUtils
import reflect.types.KotlinType
import reflect.types.TypeProjection
import reflect.types.TypeProjectionImpl
import reflect.types.TypeSubstitutionUtils
import reflect.types.Variance

class CodecUtils(val kind: Int) : MethodCallHandler, Consumer, f_2, Callback, Listener, FlagSupplier {

    /**
     * Sets kind to 9 and picks a helper by platform level: API 30 and above builds
     * ViewCompatImpl30 and assigns the view, older levels build ProgressAnimationHolder. The
     * instance keeps neither helper.
     */
    constructor(view: View) : this(9) {
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompatImpl30(14, view).view = view
        } else {
            ProgressAnimationHolder(14, view)
        }
    }

    /**
     * Sets kind to 1; the config and defaults are read but not stored.
     */
    constructor() : this(1) {
        val config: ConfigType = DefaultsHolder.CONFIG
        val defaults: PlatformDefaults = PlatformDefaults.DEFAULT
    }

    /**
     * Returns the input unchanged, null included.
     */
    override fun apply(input: Any?): Any? = input

    /**
     * Every element must be Serializable, or writeObject throws NotSerializableException, which is
     * an IOException and so is rethrown as RuntimeException. A null list is written as a null
     * reference rather than failing. Base64.DEFAULT wraps the output with line breaks.
     */
    fun serializeToBase64(list: List<*>?): String {
        try {
            val baos = ByteArrayOutputStream()
            val oos = ObjectOutputStream(baos)
            oos.writeObject(list)
            oos.flush()
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    /** Reads the measurement flag selected by [kind]. */
    override fun get(): Any? {
        // Kinds 24, 26 and 27 return a Boolean, and 25 and 28 return an Int. Every other kind,
        // including 1 and 9 from the secondary constructors, falls to the else branch and returns
        // a Long, so callers must not assume one result type.
        return when (kind) {
            24 -> {
                val flags = FlagRegistry.flags
                val flagValues = F3_2.e.d.d as G3_2
                H3_2.a.b() as Boolean
            }
            // toInt keeps only the low 32 bits of the Long flag value, so values outside the Int
            // range wrap.
            25 -> {
                val flags = FlagRegistry.flags
                V2_2.e.get()
                (X2_2.f0.b() as Long).toInt()
            }
            26 -> {
                val flags = FlagRegistry.flags
                L3_2.e.get()
                N3_2.a.b() as Boolean
            }
            27 -> {
                val flagValues = b3_2.e.d.d as c3_2
                d3_2.c.b() as Boolean
            }
            28 -> {
                val flags = FlagRegistry.flags
                V2_2.e.get()
                (X2_2.l0.b() as Long).toInt()
            }
            else -> {
                val flags = FlagRegistry.flags
                V2_2.e.get()
                X2_2.Q.b() as Long
            }
        }
    }

    /**
     * Answers every call with a null success, whatever the method. The result must be a
     * ResultImpl, or the cast throws ClassCastException.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        (result as ResultImpl).success(null)
    }

    companion object {

        /**
         * Returns true unless the path's name ends with ".class", compared case-insensitively.
         */
        @JvmStatic
        fun FilePath.isNotClassFile(): Boolean {
            val root = ResourceFileSystem.ROOT
            return !name.endsWith(".class", ignoreCase = true)
        }

        /** Returns the identifiers of [protocols], leaving out HTTP/1.0. */
        @JvmStatic
        fun toProtocolNames(protocols: List<HttpProtocol>): List<String> {
            // Keeps the input order and any duplicates; only HTTP_1_0 entries are dropped.
            return protocols.filter { it != HttpProtocol.HTTP_1_0 }.map { it.protocolName }
        }

        /**
         * Encodes the protocol list with each protocol organized as:
         * * Protocol length: 1 byte.
         * * Protocol name: byte[length]  (not delimited, `length` number of bytes)
         */
        @JvmStatic
        fun encodeProtocols(protocols: List<HttpProtocol>): ByteArray {
            // Each name is written as one length byte and then its characters. The prefix is the
            // name's char count, which equals its UTF-8 byte count only for ASCII names. A name
            // "ab" becomes bytes 2, 'a', 'b'.
            val buffer = Buffer()
            for (name in toProtocolNames(protocols)) {
                buffer.writeByte(name.length)
                buffer.writeUtf8(name)
            }
            // Reads the whole buffer, so the returned array holds every written byte.
            return buffer.readByteArray(buffer.size)
        }

        /** Projects [parameter] onto [erasedUpperBound] according to the type attributes. */
        @JvmStatic
        fun computeProjection(
            parameter: TypeParameterDescriptor,
            typeAttr: TypeAttributes,
            typeParameterUpperBoundEraser: TypeUpperBoundEraser,
            erasedUpperBound: KotlinType
        ): TypeProjection {
            val outVariance = Variance.OUT_VARIANCE
            if (typeAttr == null) {
                return TypeProjectionImpl(erasedUpperBound, outVariance)
            }
            var attributes = typeAttr
            // Raw attributes keep their flexibility, and all others become INFLEXIBLE before the
            // ordinal below is read.
            if (!attributes.isRaw) {
                attributes = attributes.withFlexibility(Flexibility.INFLEXIBLE)
            }
            val ordinal = attributes.flexibility.ordinal
            val invariant = Variance.INVARIANT
            // Ordinal 2 yields an invariant projection of the erased bound, ordinals 0 and 1 go on
            // to the variance check, and any other ordinal throws.
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal != 2) {
                    throw NoWhenBranchMatchedException()
                }
                return TypeProjectionImpl(erasedUpperBound, invariant)
            }
            // If the parameter's variance does not allow out position, the result is Nothing as an
            // invariant projection. Otherwise a bound whose constructor has type parameters is
            // out-projected, and one without parameters gets a star projection.
            val projection: TypeProjection = if (!parameter.variance.allowsOutPosition) {
                TypeProjectionImpl(DescriptorUtils.builtIns(parameter).nothingType, invariant)
            } else {
                val parameters = erasedUpperBound.constructor.parameters
                if (!parameters.isEmpty()) {
                    TypeProjectionImpl(erasedUpperBound, outVariance)
                } else {
                    TypeSubstitutionUtils.makeStarProjection(parameter, attributes)
                }
            }
            return projection
        }

        /**
         * Decodes a Base64-encoded (standard or URL-safe) [String] to a [ByteString].
         *
         * @return The decoded value or `null` if [this] is not valid Base64.
         */
        @JvmStatic
        fun String.decodeBase64(): ByteString? {
            val alphabet = Base64Alphabet.BASE64
            // Ignore trailing '=' padding and whitespace from the input.
            var limit = length
            // Strips only trailing padding and whitespace, so "QQ==\n" leaves a limit of 2. An
            // inner '=' is still met by the loop below and makes the decode return null.
            while (limit > 0) {
                val c = this[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break // The last non-padding character.
                }
                limit--
            }

            // Six bits per input char, rounded down to whole bytes.
            val out = ByteArray((limit * 6L / 8L).toInt())
            // The out size counts inner whitespace as if it were data, so it can exceed the
            // decoded length; the copy at the end trims it. The multiplication is done in Long so
            // that limit * 6 cannot overflow Int.
            var outCursor = 0

            var inCursor = 0
            // Only the low 24 bits matter when bytes are taken out. Older bits shifted above them
            // are dropped by toByte.
            var inBuffer = 0
            var inCount = 0

            while (inCursor < limit) {
                val codePoint = this[inCursor++]
                // Both the standard ('+', '/') and the URL-safe ('-', '_') characters map to 62
                // and 63, so mixed input is accepted. Whitespace is skipped without being counted,
                // and any other character makes the whole decode null.
                val bits = when (codePoint) {
                    in 'A'..'Z' -> codePoint.code - 'A'.code
                    in 'a'..'z' -> codePoint.code - 'a'.code + 26
                    in '0'..'9' -> codePoint.code - '0'.code + 52
                    '+', '-' -> 62
                    '/', '_' -> 63
                    '\n', '\r', ' ', '\t' -> continue
                    else -> return null
                }

                // Append this char's 6 bits to the buffer.
                inBuffer = inBuffer shl 6 or bits
                inCount++

                // If we've accumulated 4 chars, write 3 bytes.
                if (inCount % 4 == 0) {
                    // The three toByte calls take bits 16–23, 8–15 and 0–7 of the last 24 bits,
                    // which are the four most recent 6-bit values.
                    out[outCursor++] = (inBuffer shr 16).toByte()
                    out[outCursor++] = (inBuffer shr 8).toByte()
                    out[outCursor++] = inBuffer.toByte()
                }
            }

            when (inCount % 4) {
                0 -> {
                }
                1 -> return null // A single leftover char can't form a byte.
                // Two leftover chars hold 12 bits, and the top 8 of them form the byte. Shifting
                // left 12 and then right 16 equals shifting right 4. Values 16 and 16 give (16 shl
                // 6 or 16) = 1040, and 1040 shr 4 = 65.
                2 -> {
                    out[outCursor++] = (inBuffer shl 12 shr 16).toByte()
                }
                3 -> {
                    // Three leftover chars hold 18 bits. Shifting left 6 pads them to 24, so two
                    // bytes come from bits 16–23 and 8–15, and the low padding bits are discarded.
                    inBuffer = inBuffer shl 6
                    out[outCursor++] = (inBuffer shr 16).toByte()
                    out[outCursor++] = (inBuffer shr 8).toByte()
                }
            }

            // Skips the copy when there was no inner whitespace, because then the estimated size
            // was exact.
            if (outCursor == out.size) return ByteString(out)

            return ByteString(out.copyOf(outCursor))
        }

        /**
         * Decodes a hexadecimal-encoded [String] to a [ByteString].
         *
         * @throws IllegalArgumentException If [this] has an odd length.
         */
        @JvmStatic
        fun String.decodeHex(): ByteString {
            require(length % 2 == 0) { "Unexpected hex string: $this" }

            // Each pair of chars becomes one byte, with the high digit first: digits 10 and 15
            // give 175, stored as the byte -81. An empty string gives an empty ByteString.
            val result = ByteArray(length / 2)
            for (i in result.indices) {
                val d1: Int
                val d2: Int
                d1 = HexFormat.decodeHexDigit(this[i * 2])
                d2 = HexFormat.decodeHexDigit(this[i * 2 + 1])
                result[i] = ((d1 shl 4) + d2).toByte()
            }
            return ByteString(result)
        }

        /** Encodes this string as UTF-8 and keeps the string on the result. */
        @JvmStatic
        fun String.encodeUtf8(): ByteString {
            val byteString = ByteString(toByteArray(Charsets.UTF_8))
            byteString.utf8 = this
            return byteString
        }

        /** Returns true if the VM is running on an Android device. */
        @JvmStatic
        fun isDalvik(): Boolean = "Dalvik" == System.getProperty("java.vm.name")

        /** Copies this array into a new [ByteString]. */
        @JvmStatic
        fun ByteArray.toByteString(): ByteString {
            val empty = ByteString.EMPTY
            val byteCount = size
            // Offset 0 and count size are always in range. copyOfRange makes a new array, so later
            // writes to this array do not affect the result.
            ArrayUtils.checkOffsetAndCount(size, 0, byteCount)
            return ByteString(copyOfRange(0, byteCount))
        }
    }
}

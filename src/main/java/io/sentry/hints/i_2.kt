/*
 * Converts camera postview packets to upright bitmaps, builds RSA and AES ciphers backed by the
 * Android Keystore, creates, configures and starts MediaCodec instances, and builds arguments for
 * a video trimmer fragment. Which role an instance plays is fixed by `kind`: the key constructor
 * sets 9, the messenger constructor sets 3 and also registers a deferred-component channel
 * handler, and `get` switches on `kind` to pick a flag reader. The RSA methods share one keystore
 * alias, "SECURE_BIOMETRIC", so an encrypt cipher made by `createRsaEncryptCipher` pairs with the
 * private key that `createRsaDecryptCipher` later loads under that alias. The codec path runs
 * `createCodec`, then `configureCodec`, and releases the codec if any step fails.
 */
package io.sentry.hints

import actions.ActionCallback
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Trace
import android.security.keystore.KeyGenParameterSpec
import android.view.Surface
import androidx.camera.core.ImageProcessingUtil
import engine.bridge.PlatformBridge
import app.camera.util.CameraImageUtils
import app.captions2.EditorTool
import captions.ScreenType
import channels.MessageChannel
import Ed.x_2 as MessageCodec
import codec.ActionClickListener
import codec.ArEffectClickListener
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.N3_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.X2_2
import com.google.android.gms.internal.measurement.b3_2
import com.google.android.gms.internal.measurement.c3_2
import com.google.android.gms.internal.measurement.d3_2
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.f4_2
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.n4_2
import com.google.android.gms.internal.measurement.o4_2
import crypto.CryptoException
import app.editor5.EditorConfig
import app.effects2.EffectRepository
import functions.Consumer
import graphics.EglCore
import handlers.DeferredComponentHandler
import image.ConversionException
import androidx.camera.core.ImageProxy
import androidx.camera.core.SafeCloseImageReaderProxy
import java.io.IOException
import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import keys.CryptographyKey
import app.license.License
import listeners.StateListener
import app.util.io.BinaryMessenger
import androidx.camera.core.processing.Packet
import androidx.media3.common.util.Util
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import popup.PopupActionCallback
import app.media5.NativeSettings
import app.media5.Processor
import sinks.BitmapSink
import app.media3.TrackData
import app.trimmer.VideoTrimmerFragment
import app.utils.LogConfig
import app.track.VideoRangeList

/**
 * One class implements several callback interfaces; most of their methods are empty, and the rest
 * depend on `kind` or on arguments only.
 */
class i_2(@JvmField val kind: Int) : ActionCallback, ActionClickListener, Consumer, StateListener, BitmapSink, Processor {

    /**
     * Both arguments are ignored; only `kind` is set, to 9.
     */
    constructor(cryptographyKey: CryptographyKey, keyStoreManager: i_2) : this(9)

    /**
     * Sets `kind` to 3 and attaches a `DeferredComponentHandler` to the
     * "flutter/deferredcomponent" channel on the given messenger, so calls on that channel reach
     * this object.
     */
    constructor(messenger: BinaryMessenger) : this(3) {
        val handler = DeferredComponentHandler(this)
        MessageChannel(messenger, "flutter/deferredcomponent", MessageCodec.INSTANCE, null).setCallHandler(handler)
        EglCore.getInstance()
        HashMap<Any, Any>()
    }

    @Throws(Exception::class)
    fun convertToBitmap(input: Any): Any {
        // Any input that is not a `Packet` fails here with a ClassCastException before any image
        // work starts.
        val frame = input as Packet<*>
        val format = frame.format
        val data = frame.data
        val rotationDegrees = frame.rotationDegrees
        // Declared outside the try so the finally block can close the reader however the
        // conversion ends; it stays null on the JPEG path.
        var imageHolder: SafeCloseImageReaderProxy? = null
        val bitmap: Bitmap = try {
            // 35 = YUV_420_888; 256 and 4101 are JPEG formats
            if (format == 35) {
                val image = data as ImageProxy
                // A quarter-turn swaps the output size: a 640x480 image at 90 degrees gets a
                // 480x640 reader, while at 0 or 180 degrees it keeps 640x480.
                val rotated = rotationDegrees % 180 != 0
                val width = if (rotated) image.height else image.width
                val height = if (rotated) image.width else image.height
                imageHolder = SafeCloseImageReaderProxy(CameraImageUtils.createImageReader(width, height, 1, 2))
                val converted = try {
                    ImageProcessingUtil.convertYUVToRGB(
                        image,
                        imageHolder,
                        ByteBuffer.allocateDirect(image.width * image.height * 4),
                        rotationDegrees,
                        false
                    )
                } finally {
                    // The source image is closed even when the conversion throws, so the camera
                    // frame is always returned.
                    image.close()
                }
                // A null result becomes a ConversionException, which is not caught by the
                // UnsupportedOperationException handler below.
                if (converted == null) {
                    throw ConversionException("Can't covert YUV to RGB", null)
                }
                val result = CameraImageUtils.createBitmap(converted)
                // The converted proxy is closed only after its pixels are copied into the new
                // bitmap.
                converted.close()
                result
            } else {
                // Any other format throws IllegalArgumentException, which propagates unwrapped
                // because only UnsupportedOperationException is translated below.
                if (format != 256 && format != 4101) {
                    throw IllegalArgumentException("Invalid postview image format : $format")
                }
                val image = data as ImageProxy
                val source = CameraImageUtils.createBitmap(image)
                image.close()
                val matrix = Matrix()
                matrix.postRotate(rotationDegrees.toFloat())
                // JPEG bytes carry no rotation here, so the matrix applies it; at 90 degrees a
                // 4000x3000 source becomes a 3000x4000 bitmap, with filtering on.
                Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            }
        } catch (e: UnsupportedOperationException) {
            // The message names the path by format: 35 gives "YUV", and 256 or 4101 gives "JPEG".
            val formatName = if (format == 35) "YUV" else "JPEG"
            throw ConversionException("Can't convert $formatName to bitmap", e)
        } finally {
            imageHolder?.close()
        }
        return bitmap
    }

    fun createRsaDecryptCipher(): Cipher {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        val key: PrivateKey = try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The Android Keystore needs `load(null)` before any key lookup.
            keyStore?.load(null)
            val storedKey = keyStore?.getKey("SECURE_BIOMETRIC", null)
            // The safe cast yields null both when the alias is absent and when it holds something
            // other than a private key, and either case triggers generation.
            var privateKey = storedKey as? PrivateKey
            if (privateKey == null) {
                // No key stored yet: create one and read it back
                generateKeyPair()
                val reloadedStore = KeyStore.getInstance("AndroidKeyStore")
                reloadedStore?.load(null)
                val reloadedKey = reloadedStore?.getKey("SECURE_BIOMETRIC", null)
                privateKey = reloadedKey as PrivateKey
            }
            privateKey
        } catch (e: Exception) {
            throw CryptoException(e.cause?.message, 1)
        }
        cipher?.init(Cipher.DECRYPT_MODE, key)
        return cipher
    }

    fun createRsaEncryptCipher(): Cipher {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        val key: PublicKey = try {
            // Each call generates a new pair under the shared alias and uses its public half;
            // failures become code 2.
            generateKeyPair().public
        } catch (e: Exception) {
            throw CryptoException(e.cause?.message, 2)
        }
        cipher?.init(Cipher.ENCRYPT_MODE, key)
        return cipher
    }

    @Throws(IOException::class)
    override fun configureCodec(configuration: PopupActionCallback): ArEffectClickListener {
        var codec: MediaCodec? = null
        try {
            // If creation throws, `codec` stays null and the catch blocks skip `release`.
            codec = createCodec(configuration)
            Trace.beginSection("configureCodec")
            val surface = configuration.surface as Surface?
            // 8: configure with a detached surface when no output surface is given
            val flags =
                if (surface == null && (configuration.descriptor as MediaCodecInfo).detachedSurfaceSupported && Util.SDK_INT >= 35) 8 else 0
            codec.configure(
                configuration.format as MediaFormat?,
                surface,
                configuration.crypto as MediaCrypto?,
                flags
            )
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()
            // The started codec is handed to the bridge together with the configuration's
            // repository, which may be null.
            return PlatformBridge(codec, configuration.repository as EffectRepository?)
        } catch (e: IOException) {
            codec?.release()
            throw e
        } catch (e: RuntimeException) {
            codec?.release()
            throw e
        }
    }

    override fun acceptInput(input: Any?) {}

    override fun get(): Any {
        // Kinds 24 to 28 each select a fixed setting reader; every other kind, including 3 and 9
        // from the constructors, falls through to the Long reader in the else branch.
        return when (kind) {
            24 -> {
                val flags = NativeSettings.flags
                val supplier = m4_2.e.d.d as n4_2
                o4_2.a.b() as Boolean
            }
            25 -> {
                val flags = NativeSettings.flags
                d4_2.e.get()
                f4_2.e.b() as Boolean
            }
            26 -> {
                val flags = NativeSettings.flags
                V2_2.e.get()
                (X2_2.j0.b() as Long).toInt()
            }
            27 -> {
                val supplier = b3_2.e.d.d as c3_2
                d3_2.a.b() as Boolean
            }
            28 -> {
                val flags = NativeSettings.flags
                L3_2.e.get()
                N3_2.g.b() as Boolean
            }
            else -> {
                val flags = NativeSettings.flags
                V2_2.e.get()
                X2_2.G.b() as Long
            }
        }
    }

    override fun onUpdate() {}

    override fun consumeBitmap(bitmap: Bitmap, pool: BitmapPool) {}

    companion object {

        @JvmField
        var instance: i_2? = null

        @JvmStatic
        fun getAvailableFeatures(
            license: License,
            config: EditorConfig,
            screenType: ScreenType
        ): ArrayList<EditorTool> = EditorTool.a(license, config, screenType)

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(configuration: PopupActionCallback): MediaCodec {
            // The descriptor must be a MediaCodecInfo, or this cast throws before any codec is
            // created.
            val name = (configuration.descriptor as MediaCodecInfo).name
            Trace.beginSection("createCodec:$name")
            // Throws IOException when no codec has that name; the trace section is then left open.
            val codec = MediaCodec.createByCodecName(name)
            Trace.endSection()
            return codec
        }

        @JvmStatic
        fun generateKeyPair(): KeyPair {
            try {
                // Purposes 3 = encrypt | decrypt
                val builder = KeyGenParameterSpec.Builder("SECURE_BIOMETRIC", 3)
                // ECB and PKCS1Padding match the "RSA/ECB/PKCS1Padding" transformation used by
                // both RSA cipher methods; a mismatch would make cipher init fail.
                builder.setBlockModes("ECB")
                builder.setEncryptionPaddings("PKCS1Padding")
                // The key can only be used after user authentication; with invalidation off,
                // enrolling a new biometric does not invalidate the key.
                builder.setUserAuthenticationRequired(true)
                builder.setInvalidatedByBiometricEnrollment(false)
                val generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
                generator.initialize(builder.build())
                return generator.generateKeyPair()
            } catch (e: Exception) {
                // Code 0 marks key generation, while 1 and 2 mark decrypt and encrypt setup, so
                // callers can tell the stages apart.
                throw CryptoException(e.cause?.message, 0)
            }
        }

        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            NoSuchPaddingException::class
        )
        fun createAesDecryptCipher(iv: ByteArray, secretKey: ByteArray): Cipher {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = IvParameterSpec(iv)
            // The whole `secretKey` array becomes the AES key, so its length sets the key size:
            // 16, 24 or 32 bytes.
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(secretKey, 0, secretKey.size, "AES"), spec)
            return cipher
        }

        @JvmStatic
        fun toLibraryFileName(name: String): String {
            // "libfoo.so" is returned unchanged, while "foo" goes through `System.mapLibraryName`,
            // which gives "libfoo.so" on Android.
            if (name.startsWith("lib") && name.endsWith(".so")) {
                return name
            }
            return System.mapLibraryName(name)
        }

        @JvmStatic
        fun createEditorArguments(
            videos: VideoRangeList,
            trackData: TrackData?,
            sessionWasRestored: Boolean,
            settings: AspectSettings?,
            enableRecordingWithoutMask: Boolean,
        ) = VideoTrimmerFragment().apply {
            // Values are stored under these fixed keys; a null track or aspect setting is passed
            // through as null.
            setArguments(
                LogConfig.createBundle(
                    "EXTRA_VIDEO_LIST" to videos,
                    "EXTRA_TRACK_DATA" to trackData,
                    "EXTRA_SESSION_WAS_RESTORED" to sessionWasRestored,
                    "EXTRA_ASPECT_SETTINGS" to settings,
                    "ENABLE_RECORDING_WITHOUT_MASK" to enableRecordingWithoutMask,
                )
            )
        }
    }
}

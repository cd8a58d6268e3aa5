/*
 * Gathers stateless camera-side helpers: it registers handlers on camera-control channels, reads
 * and skips fields in a bit stream, flattens capture callbacks, converts a YUV ImageProxy to JPEG
 * bytes with EXIF data, pushes window size and density to a player, moves temp files onto an
 * output target, and checks a requested feature combination against the session's use cases. The
 * helpers work alone except for a few calls between them: skipScalingList uses
 * readVariableLengthInt, scaleByCaptureToEncodeRatio uses isInvalidRatio,
 * updateWindowDisplayMetrics uses findActivity, and copyTempFileToDestination uses moveFileTo.
 * Calls share no state. The abstract class itself adds only two buildClient overloads for
 * subclasses to override.
 */
package app.camera.util

import androidx.media3.common.util.ParsableBitArray
import effects.AudioMixer
import app.util.io.BinaryMessenger
import state.ValueHolder
import cameracore.OutputFileTarget
import cameracore.CameraUseCase
import cameracore.ImageCaptureUseCase
import cameracore.ImageSaveException
import androidx.camera.core.ImageProxy
import cameracore.SessionFeatureConfig
import cameracore.PreviewUseCase
import featurecombo.FeatureCombinationResolver
import featurecombo.MissingUseCaseResult
import featurecombo.ResolvedCombination
import featurecombo.UnsupportedCombination
import featurecombo.UnsupportedUseCaseResult
import camerax.CameraControlApi
import camerax.CameraControlMessageHandler
import camerax.PigeonCodec
import cameraimpl.CaptureEventCallback
import cameraimpl.ComboCaptureEventCallback
import cameraimpl.CameraDetails
import insets.InsetsBuilderLegacy
import insets.InsetsBuilderApi29
import insets.InsetsBuilderApi30
import insets.InsetsSnapshot
import exif.ExifIfdEnumeration
import exif.ExifDataBuilder
import exif.ExifAttributeSet
import exif.ExifJpegOutputStream
import apiinternal.ConnectionListener
import api.ApiClient
import api.ClientConnectionCallbacks
import api.ClientConnectionFailedListener
import apicommon.ClientConfig
import viewsupport.ViewMatcher
import viewsupport.DisplayMetricsTarget
import player.EffectPlayerHolder
import androidx.camera.core.Logger as CameraLogger
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.ImageReader
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import android.util.Log
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.camera.core.ImageProcessingUtil
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase_Impl
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.google.common.math.IntMath
import io.sentry.android.replay.E_2
import io.sentry.h1_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.lang.reflect.Field
import java.util.Collections
import java.util.UUID
import kotlin.collections.B_2
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject
import stream.CloseableResource
import camera2.WrappedCaptureCallback
import camera2.CaptureEventBridge
import effects.ObjectEffectEntry
import effects.CoordinatesParamsJson
import pigeon.PigeonError
import windowmetrics.DisplaySizeCompat
import windowinsets.WindowInsetsReader
import windowbounds.WindowBoundsHolder
import imagereader.ImageReaderWrapper
import sqlite.DatabaseQuery
import androidx.media3.common.util.Assertions
import imagecapture.JpegEncodeException
import feature.CameraFeature
import usecasetype.UseCaseKind
import features.HdrFeature
import features.FrameRateFeature
import features.StillCaptureFeature
import features.StabilizationModeFeature
import videoutil.VideoUseCaseChecks
import metadata.NameTable
import naming.ClassIdentifier
import naming.SimpleName

/**
 * Holds its helpers in the companion object; an instance is needed only for the buildClient
 * overloads, whose default path ends in UnsupportedOperationException unless a subclass overrides
 * one of them.
 */
abstract class CameraImageUtils {

    companion object {

        /**
         * Creates five AudioMixer channels on one messenger. Each handler is built from the same
         * cameraControl with an index from 0 to 4, given in the order the channels are created, so
         * each index is tied to one channel name and reordering the lines would pair names with
         * different indexes. Without a cameraControl, every channel gets a null handler.
         */
        @JvmStatic
        fun setUpCameraControlChannels(binaryMessenger: BinaryMessenger, cameraControl: CameraControlApi?) {
            // All five channels share this single codec: the registrar's codec when a control
            // exists, otherwise a new PigeonCodec(0).
            val codec = if (cameraControl != null) cameraControl.registrar.getCodec() else PigeonCodec(0)
            val enableTorchChannel = AudioMixer(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.enableTorch", codec, null, 3)
            enableTorchChannel.setMessageHandler(if (cameraControl != null) CameraControlMessageHandler(cameraControl, 0) else null)
            val setZoomRatioChannel = AudioMixer(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.setZoomRatio", codec, null, 3)
            setZoomRatioChannel.setMessageHandler(if (cameraControl != null) CameraControlMessageHandler(cameraControl, 1) else null)
            val startFocusChannel = AudioMixer(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.startFocusAndMetering", codec, null, 3)
            startFocusChannel.setMessageHandler(if (cameraControl != null) CameraControlMessageHandler(cameraControl, 2) else null)
            val cancelFocusChannel = AudioMixer(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.cancelFocusAndMetering", codec, null, 3)
            cancelFocusChannel.setMessageHandler(if (cameraControl != null) CameraControlMessageHandler(cameraControl, 3) else null)
            val exposureChannel = AudioMixer(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.setExposureCompensationIndex", codec, null, 3)
            exposureChannel.setMessageHandler(if (cameraControl != null) CameraControlMessageHandler(cameraControl, 4) else null)
        }

        /**
         * Skips a fixed 11-bit prefix (3 then 8 bits) and reads both flag bits before skipping
         * either optional block: 5 bits if the first flag is set and 6 if the second is. Example:
         * flags 1 and 0 consume 3 + 8 + 2 + 5 = 18 bits.
         */
        @JvmStatic
        fun skipOptionalFlags(reader: ParsableBitArray) {
            reader.skipBits(3)
            reader.skipBits(8)
            val hasAspectRatioInfo = reader.readBit()
            val hasOverscanInfo = reader.readBit()
            if (hasAspectRatioInfo) reader.skipBits(5)
            if (hasOverscanInfo) reader.skipBits(6)
        }

        /**
         * Reads a 2-bit type and skips a body whose size depends on it. Type 0 is a fixed 6 bits
         * read before any count. Type 1 is listSize entries of 7 bits each. Type 2 walks listSize
         * entries of varying length. Type 3 consumes only the type and the count.
         */
        @JvmStatic
        fun skipScalingList(reader: ParsableBitArray) {
            val type = reader.readBits(2)
            var azimuthBits = 6
            if (type == 0) {
                reader.skipBits(6)
                return
            }
            var elevationBits = 5
            // The count is stored minus one, so a first 5-bit field of 3 gives listSize 4, which
            // for type 1 skips 28 bits. If the reader runs short, the helper returns -1, listSize
            // becomes 0, and nothing more is skipped.
            val listSize = readVariableLengthInt(reader, 5, 8, 16) + 1
            if (type == 1) {
                reader.skipBits(listSize * 7)
                return
            }
            if (type == 2) {
                // The precision bit widens the elevation and azimuth fields from 5 and 6 bits to 7
                // and 8 bits, and drops the scale factor from 5 to 1. Example: a low-precision
                // azimuth field of 36 gives 180.
                val highPrecision = reader.readBit()
                val angleScale = if (highPrecision) 1 else 5
                if (highPrecision) elevationBits = 7
                if (highPrecision) azimuthBits = 8
                var index = 0
                while (index < listSize) {
                    val azimuth: Int
                    // A set leading bit marks a compact entry: 7 bits are skipped and the azimuth
                    // counts as 0, so no further bits are read for this entry.
                    if (reader.readBit()) {
                        reader.skipBits(7)
                        azimuth = 0
                    } else {
                        // The elevation field is read only when the 2-bit field equals 3, because
                        // && short-circuits. A further bit is skipped only when that scaled
                        // elevation is nonzero.
                        if (reader.readBits(2) == 3 && reader.readBits(elevationBits) * angleScale != 0) {
                            reader.skipBit()
                        }
                        azimuth = reader.readBits(azimuthBits) * angleScale
                        // Azimuths other than 0 and 180 carry one extra bit. The bit skipped after
                        // this check is read for every non-compact entry.
                        if (azimuth != 0 && azimuth != 180) {
                            reader.skipBit()
                        }
                        reader.skipBit()
                    }
                    // Such an entry may take up the following position as well.
                    if (azimuth != 0 && azimuth != 180 && reader.readBit()) {
                        // The flag is read only for azimuths other than 0 and 180. When it is set,
                        // the loop counts two positions for this entry, so listSize counts
                        // positions rather than entries read.
                        index++
                    }
                    index++
                }
            }
        }

        /**
         * Flattens a callback tree into the given list, depth first. Combo callbacks are expanded
         * in their children's order, wrapped callbacks add their inner captureCallback, and any
         * other callback is added inside a new CaptureEventBridge. The list is only appended to
         * and duplicates are kept, so a caller wanting just this tree passes an empty list.
         */
        @JvmStatic
        fun collectCaptureCallbacks(callback: CaptureEventCallback, callbacks: ArrayList<Any?>) {
            if (callback is ComboCaptureEventCallback) {
                for (child in callback.callbacks as ArrayList<CaptureEventCallback>) {
                    collectCaptureCallbacks(child, callbacks)
                }
                return
            }
            if (callback is WrappedCaptureCallback) {
                callbacks.add(callback.captureCallback)
                return
            }
            callbacks.add(CaptureEventBridge(callback))
        }

        /**
         * Multiplies by the ratio as a float and rounds to the nearest Int. A null ratio or an
         * invalid one (NaN, zero or infinite) returns the value unchanged; an invalid ratio also
         * logs a warning. Example: 30 with 1/2 gives 15, and 25 with 1/2 gives 12.5, which rounds
         * to 13.
         */
        @JvmStatic
        fun scaleByCaptureToEncodeRatio(value: Int, captureToEncodeRatio: Rational?): Int {
            if (captureToEncodeRatio == null) return value
            if (isInvalidRatio(captureToEncodeRatio)) {
                CameraLogger.w("CaptureEncodeRates", "Invalid capture-to-encode ratio: " + captureToEncodeRatio)
                return value
            }
            return (captureToEncodeRatio.toFloat() * value).roundToInt()
        }

        /**
         * Searches depth first and tests a view before its children, stopping at the first match.
         * A null view counts as no match, and a view that is not a ViewGroup has no children to
         * search.
         */
        @JvmStatic
        fun findViewInHierarchy(view: View?, isDelegateViewFn: ViewMatcher): Boolean {
            if (view == null) return false
            if (isDelegateViewFn.matches(view)) return true
            if (view !is ViewGroup) return false
            for (i in 0 until view.childCount) {
                if (findViewInHierarchy(view.getChildAt(i), isDelegateViewFn)) return true
            }
            return false
        }

        /**
         * Packs the three planes into one array, with the full luma block first and then
         * interleaved chroma. It wraps that array in a YuvImage, builds EXIF attributes, and
         * compresses the crop region through an EXIF-writing stream; a null cropRect means the
         * full frame. Input not reporting format 35 gets IllegalArgumentException, and a false
         * result from compressToJpeg becomes JpegEncodeException.
         */
        @JvmStatic
        @Throws(JpegEncodeException::class)
        fun cropAndEncodeYuvToJpeg(image: ImageProxy, cropRect: Rect?, quality: Int, rotationDegrees: Int):
             ByteArray {
            if (image.getFormat() != 35) {
                throw IllegalArgumentException("Incorrect image format of the input image proxy: " + image.getFormat())
            }
            val yPlane = image.getPlanes()[0]
            val uPlane = image.getPlanes()[1]
            val vPlane = image.getPlanes()[2]
            val yBuffer = yPlane.getBuffer()
            val uBuffer = uPlane.getBuffer()
            val vBuffer = vPlane.getBuffer()
            // Rewinding makes reading start at each plane's first byte, even if the buffers were
            // read earlier.
            yBuffer.rewind()
            uBuffer.rewind()
            vBuffer.rewind()
            val yRemaining = yBuffer.remaining()
            val yuvNv21List = ByteArray(((image.getHeight() * image.getWidth()) / 2) + yRemaining)
            var written = 0
            // Each luma row copies width bytes, then moves to the next row start by the row
            // stride. The move is clamped to the starting remaining count, so the last row, which
            // may lack padding, cannot move past the end. Example: width 640 and stride 704 skip
            // 64 padding bytes per row.
            for (row in 0 until image.getHeight()) {
                yBuffer.get(yuvNv21List, written, image.getWidth())
                written += image.getWidth()
                val rowStart = yBuffer.position() - image.getWidth()
                yBuffer.position(Math.min(yRemaining, yPlane.getRowStride() + rowStart))
            }
            // Chroma is halved in each direction, so a 640x480 frame yields 240 rows of 320 V/U
            // pairs.
            val h = image.getHeight() / 2
            val w = image.getWidth() / 2
            val vRowStride = vPlane.getRowStride()
            val uRowStride = uPlane.getRowStride()
            val vPixelStride = vPlane.getPixelStride()
            val uPixelStride = uPlane.getPixelStride()
            val rowV = ByteArray(vRowStride)
            val rowU = ByteArray(uRowStride)
            // Each chroma row is read whole into a scratch row, capped at what remains, because
            // the last row may be shorter than the stride.
            for (row in 0 until h) {
                var bytesToCopy = Math.min(vRowStride, vBuffer.remaining())
                vBuffer.get(rowV, 0, bytesToCopy)
                bytesToCopy = Math.min(uRowStride, uBuffer.remaining())
                uBuffer.get(rowU, 0, bytesToCopy)
                var colV = 0
                var colU = 0
                // NV21 stores chroma as interleaved V and U samples.
                for (col in 0 until w) {
                    // Each pair writes V at the current offset and U right after it, and written
                    // then advances by two. Column indexes step by each plane's pixel stride, so
                    // with a stride of 2 every other byte of the scratch row is taken.
                    val vuPos = written + 1
                    yuvNv21List[written] = rowV[colV]
                    written += 2
                    yuvNv21List[vuPos] = rowU[colU]
                    colV += vPixelStride
                    colU += uPixelStride
                }
            }
            // No strides are passed, so YuvImage treats rows as packed to the image width; the
            // copy loops above produce exactly that layout.
            val yuvImage = YuvImage(yuvNv21List, 17, image.getWidth(), image.getHeight(), null)
            val out = ByteArrayOutputStream()
            // Fixed defaults are set first, then the image info may add its own values, and
            // rotation and dimensions are applied last.
            val exifBuilder = ExifDataBuilder()
            val orientation = 1.toString()
            val attributes = exifBuilder.attributes
            exifBuilder.setAttribute("Orientation", orientation, attributes)
            exifBuilder.setAttribute("XResolution", "72/1", attributes)
            exifBuilder.setAttribute("YResolution", "72/1", attributes)
            exifBuilder.setAttribute("ResolutionUnit", 2.toString(), attributes)
            exifBuilder.setAttribute("YCbCrPositioning", 1.toString(), attributes)
            exifBuilder.setAttribute("Make", Build.MANUFACTURER, attributes)
            exifBuilder.setAttribute("Model", Build.MODEL, attributes)
            if (image.getImageInfo() != null) {
                image.getImageInfo().populateExifData(exifBuilder)
            }
            exifBuilder.setOrientationDegrees(rotationDegrees)
            exifBuilder.setAttribute("ImageWidth", image.getWidth().toString(), attributes)
            exifBuilder.setAttribute("ImageLength", image.getHeight().toString(), attributes)
            // The builder's attributes are gathered into a list of groups. Defaults are added to
            // the second and third groups only when those groups already hold something, so an
            // image without such tags gains none.
            val lst = Collections.list(ExifIfdEnumeration(exifBuilder))
            if (!(lst.get(1) as Map<*, *>).isEmpty()) {
                exifBuilder.setAttributeIfMissing("ExposureProgram", 0.toString(), lst)
                exifBuilder.setAttributeIfMissing("ExifVersion", "0230", lst)
                exifBuilder.setAttributeIfMissing("ComponentsConfiguration", ExifAttributeSet.COMPONENTS_CONFIGURATION, lst)
                exifBuilder.setAttributeIfMissing("MeteringMode", 0.toString(), lst)
                exifBuilder.setAttributeIfMissing("LightSource", 0.toString(), lst)
                exifBuilder.setAttributeIfMissing("FlashpixVersion", "0100", lst)
                exifBuilder.setAttributeIfMissing("FocalPlaneResolutionUnit", 2.toString(), lst)
                exifBuilder.setAttributeIfMissing("FileSource", 3.toString(), lst)
                exifBuilder.setAttributeIfMissing("SceneType", 1.toString(), lst)
                exifBuilder.setAttributeIfMissing("CustomRendered", 0.toString(), lst)
                exifBuilder.setAttributeIfMissing("SceneCaptureType", 0.toString(), lst)
                exifBuilder.setAttributeIfMissing("Contrast", 0.toString(), lst)
                exifBuilder.setAttributeIfMissing("Saturation", 0.toString(), lst)
                exifBuilder.setAttributeIfMissing("Sharpness", 0.toString(), lst)
            }
            if (!(lst.get(2) as Map<*, *>).isEmpty()) {
                exifBuilder.setAttributeIfMissing("GPSVersionID", "2300", lst)
                exifBuilder.setAttributeIfMissing("GPSSpeedRef", "K", lst)
                exifBuilder.setAttributeIfMissing("GPSTrackRef", "T", lst)
                exifBuilder.setAttributeIfMissing("GPSImgDirectionRef", "T", lst)
                exifBuilder.setAttributeIfMissing("GPSDestBearingRef", "T", lst)
                exifBuilder.setAttributeIfMissing("GPSDestDistanceRef", "K", lst)
            }
            // The collected groups and the builder's byte order form the EXIF data given to
            // ExifJpegOutputStream. The JPEG bytes are read back from out, not from the wrapper.
            val exifData = ExifAttributeSet(exifBuilder.byteOrder, lst)
            val jpegEncoder = ExifJpegOutputStream(out, exifData)
            val finalCropRect = cropRect ?: Rect(0, 0, image.getWidth(), image.getHeight())
            if (!yuvImage.compressToJpeg(finalCropRect, quality, jpegEncoder)) {
                throw JpegEncodeException("YuvImage failed to encode jpeg.")
            }
            return out.toByteArray()
        }

        /**
         * Shifts inputs 0 to 4 up by one, so 0 gives 1 and 4 gives 5; every other value, negatives
         * included, gives 0.
         */
        @JvmStatic
        fun remapEnumOrdinal(qs: Int): Int {
            if (qs == 0) return 1
            if (qs == 1) return 2
            if (qs == 2) return 3
            if (qs == 3) return 4
            return if (qs != 4) 0 else 5
        }

        /**
         * Reads an int presence marker. Any nonzero value means the creator reads the object from
         * the bytes that follow; 0 means null and consumes nothing more.
         */
        @JvmStatic
        fun readOptionalParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        /**
         * Always returns three elements in the order code, message, details. A PigeonError
         * supplies its own fields; any other throwable gives its simple class name, its toString,
         * and one string holding its cause and full stack trace.
         */
        @JvmStatic
        fun buildErrorDetails(th: Throwable): List<Any?> {
            if (th is PigeonError) return listOf(th.code, th.errorMessage, th.details)
            return listOf(
                th.javaClass.getSimpleName(),
                th.toString(),
                "Cause: " + th.cause + ", Stacktrace: " + Log.getStackTraceString(th)
            )
        }

        /**
         * Returns quietly when no Activity is behind the context. On API 30 and later the bounds
         * come from the maximum window metrics; earlier versions use the display's real size
         * placed at the origin. The bounds' width and height, as floats, and the context's density
         * go to the target's player. The target must be an EffectPlayerHolder, or the cast throws
         * ClassCastException.
         */
        @JvmStatic
        fun updateWindowDisplayMetrics(context: Context, displayMetricsTarget: DisplayMetricsTarget) {
            val act = findActivity(context) ?: return
            val sdkInt = Build.VERSION.SDK_INT
            val bounds: Rect
            if (sdkInt >= 30) {
                bounds = act.getSystemService(WindowManager::class.java)!!.getMaximumWindowMetrics().getBounds()
            } else {
                val windowManager = act.getSystemService("window") as WindowManager
                val display = windowManager.getDefaultDisplay()
                val point = DisplaySizeCompat.getRealSize(display)
                bounds = Rect(0, 0, point.x, point.y)
            }
            val insets: InsetsSnapshot
            if (sdkInt >= 30) {
                if (sdkInt < 30) {
                    throw Exception("Incompatible SDK version")
                }
                insets = WindowInsetsReader.instance.computeInsets(act)
            } else {
                insets = (if (sdkInt >= 30) InsetsBuilderApi30() else if (sdkInt >= 29) InsetsBuilderApi29() else InsetsBuilderLegacy()).build()
            }
            val windowBounds = WindowBoundsHolder(bounds)
            val width = windowBounds.getBounds().width().toFloat()
            val height = windowBounds.getBounds().height().toFloat()
            val density = context.getResources().getDisplayMetrics().density
            (displayMetricsTarget as EffectPlayerHolder).player.updateDisplayMetrics(0, width, height, density)
        }

        /**
         * Deletes any existing destination first, so the rename never has to replace a file. A
         * false rename result becomes ImageSaveException; otherwise the destination's file Uri is
         * returned.
         */
        @JvmStatic
        @Throws(ImageSaveException::class)
        fun moveFileTo(source: File, destination: File): Uri {
            if (destination.exists()) {
                destination.delete()
            }
            if (!source.renameTo(destination)) {
                throw ImageSaveException("Failed to overwrite the file: " + destination.getAbsolutePath(), null)
            }
            return Uri.fromFile(destination)
        }

        /**
         * With a target file, the result sits in the target's directory, named from the prefix, a
         * random UUID and the target's extension with its dot; photo.jpg gives CameraX plus the
         * UUID plus .jpg, and a name without a dot gets no extension. This path only names the
         * file and does not create it. Without a target, a temp file ending in .tmp is created,
         * and an IOException is rewrapped as ImageSaveException.
         */
        @JvmStatic
        @Throws(ImageSaveException::class)
        fun createTempFileFor(outputTarget: OutputFileTarget): File {
            try {
                val target = outputTarget.file
                if (target != null) {
                    val name = target.getName()
                    val lastIndexOf = name.lastIndexOf('.')
                    val extension = if (lastIndexOf >= 0) name.substring(lastIndexOf) else ""
                    return File(target.getParent(), "CameraX" + UUID.randomUUID().toString() + extension)
                }
                return File.createTempFile("CameraX", ".tmp")
            } catch (e: IOException) {
                throw ImageSaveException("Failed to create temp file.", e)
            }
        }

        /**
         * Unwraps ContextWrapper base contexts recursively until an Activity appears. A null
         * context, or one that is neither an Activity nor a wrapper, ends the search with null.
         */
        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            if (context == null) return null
            if (context is Activity) return context
            return if (context is ContextWrapper) findActivity(context.getBaseContext()) else null
        }

        /**
         * Pairs the table's qualified class name at the index with the table's local-class flag
         * for the same index.
         */
        @JvmStatic
        fun classIdAt(nameTable: NameTable, index: Int): ClassIdentifier {
            return ClassIdentifier.fromString(nameTable.getQualifiedClassName(index), nameTable.isLocalClassName(index))
        }

        @JvmStatic
        fun nameAt(nameTable: NameTable, index: Int): SimpleName {
            return SimpleName.guessByFirstCharacter(nameTable.getString(index))
        }

        /**
         * Walks to the root view and, when it is an instance of the lazily resolved class, reads
         * the Window from it through the lazily resolved field. The result is null when either
         * lazy value is null or the root is of another type.
         */
        @JvmStatic
        fun getWindowFromView(view: View): Window? {
            val rootView = view.getRootView()
            val decorViewClass = (E_2.a as Lazy<*>).value as Class<*>?
            if (decorViewClass != null && decorViewClass.isInstance(rootView)) {
                val field = (E_2.b as Lazy<*>).value as Field?
                if (field != null) return field.get(rootView) as Window
            }
            return null
        }

        /**
         * Compares by Rational equality against NaN, zero and both infinities. A null argument
         * equals none of them, so it counts as valid.
         */
        @JvmStatic
        fun isInvalidRatio(rational: Rational?): Boolean {
            return rational == Rational.NaN || rational == Rational.ZERO
                    || rational == Rational.NEGATIVE_INFINITY
                    || rational == Rational.POSITIVE_INFINITY
        }

        @JvmStatic
        fun isValueMissing(holder: ValueHolder): Boolean {
            return holder.value() == null
        }

        /**
         * Moves the temp file onto the target when one is set. The finally block deletes the temp
         * path in every case, which after a successful rename no longer exists. An
         * ImageSaveException from moveFileTo passes through unchanged; only IOException is
         * rewrapped.
         */
        @JvmStatic
        @Throws(ImageSaveException::class)
        fun copyTempFileToDestination(tempFile: File, outputTarget: OutputFileTarget) {
            try {
                val target = outputTarget.file
                if (target != null) {
                    moveFileTo(tempFile, target)
                }
            } catch (e: IOException) {
                throw ImageSaveException("Failed to write to OutputStream.", null)
            } finally {
                tempFile.delete()
            }
        }

        @JvmStatic
        fun queryEffects(db: EffectsDatabase_Impl, sqLiteQuery: DatabaseQuery): Cursor {
            return db.k(sqLiteQuery)
        }

        /**
         * Reads an escape-coded value of up to three fields. The first field is returned unless it
         * is all ones; in that case the second field is added, and the third field is added only
         * when the sum equals both masks together. Example with widths 5, 8 and 16: 31 then 4
         * gives 35, and 31, 255, 10 gives 296. Returns -1 whenever fewer bits remain than the next
         * field needs.
         */
        @JvmStatic
        fun readVariableLengthInt(reader: ParsableBitArray, firstLen: Int, secondLen: Int, thirdLen: Int): Int {
            // Widths over 31 fail the argument check, and checkedAdd throws if the largest
            // possible result would overflow Int; both happen before any bits are read.
            Assertions.checkArgument(Math.max(Math.max(firstLen, secondLen), thirdLen) <= 31)
            val firstMask = (1 shl firstLen) - 1
            val secondMask = (1 shl secondLen) - 1
            IntMath.checkedAdd(IntMath.checkedAdd(firstMask, secondMask), 1 shl thirdLen)
            if (reader.bitsLeft() < firstLen) return -1
            var result = reader.readBits(firstLen)
            if (result != firstMask) return result
            if (reader.bitsLeft() < secondLen) return -1
            result += reader.readBits(secondLen)
            if (result != firstMask + secondMask) return result
            if (reader.bitsLeft() < thirdLen) return -1
            return result + reader.readBits(thirdLen)
        }

        /**
         * Returns null when no required or preferred features are requested. Otherwise it rejects
         * any use case that is not a preview, image capture or video capture, then checks that
         * each required feature has a use case that can carry it. It drops preferred still-capture
         * features when there is no image capture and passes the rest to
         * FeatureCombinationResolver. Each failure result becomes IllegalArgumentException naming
         * the problem; a resolved result returns its combination.
         */
        @JvmStatic
        fun resolveFeatureCombination(sessionConfig: SessionFeatureConfig, cameraInfoInternal: CameraDetails): h1_2? {
            val resolver = FeatureCombinationResolver(cameraInfoInternal)
            CameraLogger.d(
                "ResolvedFeatureCombination",
                "resolveFeatureCombination: sessionConfig = " + sessionConfig + ", lensFacing = " + cameraInfoInternal.getLensFacing()
            )
            val requiredFeatures = sessionConfig.requiredFeatures as Set<*>
            val orderedPreferredFeatures = sessionConfig.orderedPreferredFeatures as List<*>
            if (requiredFeatures.isEmpty() && orderedPreferredFeatures.isEmpty()) {
                return null
            }
            // Duplicate use cases collapse here, and toSet keeps first-seen order.
            val useCases = (sessionConfig.useCases as List<*>).toSet()
            if (requiredFeatures.isEmpty() && orderedPreferredFeatures.isEmpty()) {
                throw IllegalArgumentException("Must have at least one required or preferred feature")
            }
            val hasImageCapture = useCases.any { (it as CameraUseCase) is ImageCaptureUseCase }
            val hasPreviewOrVideoCapture = useCases.any {
                it is PreviewUseCase || VideoUseCaseChecks.isVideoCapture(it as CameraUseCase)
            }
            // The run block yields the first failure found, or else the resolver's result, so an
            // unsupported use case is reported before any missing use case.
            val result: Any? = run {
                for (element in useCases) {
                    val useCase = element as CameraUseCase
                    val kind = if (useCase is PreviewUseCase) {
                        UseCaseKind.PREVIEW
                    } else if (useCase is ImageCaptureUseCase) {
                        UseCaseKind.IMAGE_CAPTURE
                    } else if (VideoUseCaseChecks.isVideoCapture(useCase)) {
                        UseCaseKind.VIDEO_CAPTURE
                    } else {
                        UseCaseKind.UNDEFINED
                    }
                    if (kind == UseCaseKind.UNDEFINED) {
                        return@run UnsupportedUseCaseResult(useCase)
                    }
                }
                // Each required feature needs a use case that can carry it.
                for (element in requiredFeatures) {
                    val feature = element as CameraFeature
                    // Still capture needs an image capture; HDR, frame rate and stabilization need
                    // a preview or a video capture. Other feature types pass this check.
                    if (feature is StillCaptureFeature) {
                        if (!hasImageCapture) {
                            return@run MissingUseCaseResult(UseCaseKind.IMAGE_CAPTURE.toString(), feature)
                        }
                    } else if ((feature is HdrFeature || feature is FrameRateFeature || feature is StabilizationModeFeature)
                        && !hasPreviewOrVideoCapture) {
                        return@run MissingUseCaseResult(
                            UseCaseKind.PREVIEW.toString() + " or " + UseCaseKind.VIDEO_CAPTURE, feature
                        )
                    }
                }
                // Unlike required ones, preferred still-capture features are dropped rather than
                // reported when no image capture is present; the other preferred features keep
                // their order.
                val preferredFeatures = orderedPreferredFeatures.filter {
                    (it as CameraFeature) !is StillCaptureFeature || hasImageCapture
                }
                resolver.resolve(useCases, requiredFeatures, preferredFeatures, 0, B_2.d)
            }
            when (result) {
                is ResolvedCombination -> {
                    val combination = result.combination
                    CameraLogger.d("ResolvedFeatureCombination", "resolvedFeatureCombination = " + combination)
                    return combination
                }
                is UnsupportedCombination -> throw IllegalArgumentException("Feature combination is not supported")
                is UnsupportedUseCaseResult -> throw IllegalArgumentException(result.useCase.toString() + " is not supported")
                is MissingUseCaseResult -> throw IllegalArgumentException(result.useCaseName + " must be added for " + result.feature)
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Casts both listeners to ConnectionListener and delegates to the other overload. Arguments
     * that are not ConnectionListener instances throw ClassCastException.
     */
    open fun buildClient(
        context: Context, looper: Looper, clientSettings: ClientConfig, options: Any?,
        connectionCallbacks: ClientConnectionCallbacks, connectionFailedListener: ClientConnectionFailedListener
    ): ApiClient {
        return buildClient(
            context, looper, clientSettings, options,
            connectionCallbacks as ConnectionListener, connectionFailedListener as ConnectionListener
        )
    }

    /**
     * The default throws UnsupportedOperationException, so building succeeds only when a subclass
     * overrides this overload or the one above.
     */
    open fun buildClient(
        context: Context, looper: Looper, clientSettings: ClientConfig, options: Any?,
        connectionCallbacks: ConnectionListener, connectionFailedListener: ConnectionListener
    ): ApiClient {
        throw UnsupportedOperationException("buildClient must be implemented")
    }
}

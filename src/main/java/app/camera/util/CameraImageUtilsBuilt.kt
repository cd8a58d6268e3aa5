package app.camera.util

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelUuid
import androidx.camera.core.ImageProcessingUtil
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxys
import androidx.camera.core.impl.ImageReaderProxy
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import effects.CoordinatesParamsJson
import effects.ObjectEffectEntry
import java.io.Closeable
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

// The members of CameraImageUtils that the tree calls, moved here from CameraImageUtils.kt, which
// is left out of the build (see the README): the base of the media effects' parameters, the
// quad transform, the overlay-effect JSON, preferences, image conversion and quiet closing.
abstract class CameraImageUtils {

    companion object {

        /**
         * Maps the four corners of the source rectangle after scaling and then rotating about its
         * centre. Example: left 0, top 0, size 10x10, scale 2, rotation 0 gives (-5,-5), (15,-5),
         * (-5,15), (15,15).
         */
        @JvmStatic
        fun transformQuad(
            quadDst: QuadVertices, srcLeft: Float, srcTop: Float, srcWidth: Float, srcHeight: Float,
            scale: Float, rotationDegree: Float, transformationMatrix: Matrix
        ) {
            val srcRight = srcLeft + srcWidth
            val srcBottom = srcTop + srcHeight
            // Corner order is top-left, top-right, bottom-left, bottom-right, not clockwise, and
            // quadDst receives the corners in that order.
            val src = floatArrayOf(srcLeft, srcTop, srcRight, srcTop, srcLeft, srcBottom, srcRight, srcBottom)
            // The matrix is caller-owned scratch and is reset here, so any transform it held
            // before is lost.
            transformationMatrix.reset()
            val centerX = srcLeft + srcWidth / 2
            val centerY = srcTop + srcHeight / 2
            transformationMatrix.postScale(scale, scale, centerX, centerY)
            transformationMatrix.postRotate(rotationDegree, centerX, centerY)
            transformationMatrix.mapPoints(src)
            quadDst.setValues(src[0], src[1], src[2], src[3], src[4], src[5], src[6], src[7])
        }

        @JvmStatic
        fun effectToJson(effect: ObjectEffectEntry): JSONObject {
            val map = mapOf(
                "uuid" to effect.uuid.toString(),
                "start_time" to effect.startOnTimelineMs,
                "duration" to effect.effectDurationMs,
                "timeline_index" to effect.timelineIndex,
                "coordinates_params" to CoordinatesParamsJson.toJson(effect.coordinatesParams),
                "creation_timestamp" to effect.creationTimestampMs,
                "title" to effect.title,
                "title_index" to effect.titleIndex,
                "type" to effect.type,
                "bitmap_uri" to effect.bitmapUri.toString(),
                "square_size" to effect.squareSize
            )
            return JSONObject(map)
        }

        @JvmStatic
        fun effectsFromJson(sourceJsonArray: JSONArray): ArrayList<ObjectEffectEntry> {
            val effects = ArrayList<ObjectEffectEntry>()
            val length = sourceJsonArray.length()
            for (i in 0 until length) {
                // Entries that fail to parse are skipped.
                val result = runCatching {
                    val jsonObject = sourceJsonArray.getJSONObject(i)
                    val uuid = ParcelUuid.fromString(jsonObject.getString("uuid"))
                    val coordinatesJson = jsonObject.getJSONObject("coordinates_params")
                    val params: ObjectEffectCoordinatesParams = CoordinatesParamsJson.fromJson(coordinatesJson)
                    val startTime = jsonObject.getLong("start_time")
                    val duration = jsonObject.getLong("duration")
                    val timelineIndex = jsonObject.getInt("timeline_index")
                    val creationTimestamp = jsonObject.getLong("creation_timestamp")
                    val titleIndex = jsonObject.getInt("title_index")
                    val bitmapUri = Uri.parse(jsonObject.getString("bitmap_uri"))
                    val squareSize = jsonObject.getInt("square_size")
                    val title = jsonObject.getString("title")
                    val type = jsonObject.getString("type")
                    ObjectEffectEntry(
                        uuid, params, startTime, duration, timelineIndex, creationTimestamp,
                        title, titleIndex, type, bitmapUri, squareSize
                    )
                }
                result.onSuccess { effects.add(it) }
            }
            return effects
        }

        @JvmStatic
        fun appendSizeParams(size: Int, url: String?): Uri {
            // A null or empty url gives Uri.EMPTY. The same size is appended as both w and h, even
            // if the url already has them.
            if (url != null && url.length != 0) {
                val builder = Uri.parse(url).buildUpon()
                builder.appendQueryParameter("w", size.toString())
                builder.appendQueryParameter("h", size.toString())
                return builder.build() ?: Uri.EMPTY
            }
            return Uri.EMPTY
        }

        @JvmStatic
        fun closeQuietly(resource: Closeable?) {
            // Only IOException is swallowed. Other exceptions from close still propagate.
            if (resource != null) {
                try {
                    resource.close()
                } catch (e: IOException) {
                    // Failures on close are ignored.
                }
            }
        }

        /**
         * RGBA (format 1) is copied using the row stride, YUV (35) is converted, and JPEG (256 or
         * 4101) is decoded. Any other format throws.
         */
        @JvmStatic
        fun createBitmap(image: ImageProxy): Bitmap {
            val format = image.getFormat()
            if (format == 1) {
                val bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)
                image.getPlanes()[0].getBuffer().rewind()
                ImageProcessingUtil.copyByteBufferToBitmap(bitmap, image.getPlanes()[0].getBuffer(), image.getPlanes()[0].getRowStride())
                return bitmap
            }
            if (format == 35) {
                return ImageProcessingUtil.convertYUVToBitmap(image)
            }
            if (format != 256 && format != 4101) {
                throw IllegalArgumentException("Incorrect image format of the input image proxy: "
                        + image.getFormat() + ", only ImageFormat.YUV_420_888 and PixelFormat.RGBA_8888 are supported")
            }
            if (!isJpegFormat(image.getFormat())) {
                throw IllegalArgumentException("Incorrect image format of the input image proxy: " + image.getFormat())
            }
            // The whole buffer up to its capacity is decoded, not just the remaining bytes.
            val buffer = image.getPlanes()[0].getBuffer()
            val capacity = buffer.capacity()
            val bytes = ByteArray(capacity)
            buffer.rewind()
            buffer.get(bytes)
            return BitmapFactory.decodeByteArray(bytes, 0, capacity, null)
                ?: throw UnsupportedOperationException("Decode jpeg byte array failed")
        }

        @JvmStatic
        fun createImageReader(width: Int, height: Int, format: Int, maxImages: Int): ImageReaderProxy {
            // CameraX's own reader over ImageReader.newInstance (its wrapper class is package-private).
            return ImageReaderProxys.createIsolatedReader(width, height, format, maxImages)
        }

        @JvmStatic
        fun getPreference(preferences: SharedPreferences, key: String, defaultValue: Any?): Any {
            if (defaultValue is Boolean) return preferences.getBoolean(key, defaultValue)
            if (defaultValue is Int) return preferences.getInt(key, defaultValue)
            if (defaultValue is Long) return preferences.getLong(key, defaultValue)
            if (defaultValue is Float) return preferences.getFloat(key, defaultValue)
            if (defaultValue !is String) {
                throw IllegalArgumentException("Not supported type")
            }
            return preferences.getString(key, defaultValue) ?: defaultValue
        }

        @JvmStatic
        fun isJpegFormat(format: Int): Boolean {
            return format == 256 || format == 4101
        }

        @JvmStatic
        fun putPreference(preferences: SharedPreferences, key: String, value: Any?) {
            val editor = preferences.edit()
            if (value is Boolean) {
                editor.putBoolean(key, value)
            } else if (value is Int) {
                editor.putInt(key, value)
            } else if (value is Long) {
                editor.putLong(key, value)
            } else if (value is Float) {
                editor.putFloat(key, value)
            } else {
                if (value !is String) {
                    throw IllegalArgumentException("Not supported type")
                }
                editor.putString(key, value)
            }
            editor.apply()
        }
    }
}

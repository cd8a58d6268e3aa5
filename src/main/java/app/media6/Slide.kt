/*
 * Holds one slideshow frame, either an in-memory Bitmap or a file descriptor to an encoded image,
 * and uploads it into an OpenGL 2D texture sized for the video. loadTexture picks the path by
 * kind: a bitmap already at the video size is uploaded as is, any other bitmap is letterboxed
 * first, and a descriptor is decoded, turned upright from its EXIF orientation by rotateBitmap,
 * letterboxed and uploaded. The returned Size is always the source image's size before any
 * scaling.
 */
package app.media6

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import android.util.Log
import android.util.Size
import app.media5.BitmapLetterbox
import app.utils.LogConfig
import app.util4.SdkLog
import androidx.exifinterface.media.ExifInterface
import java.io.IOException

/**
 * kind is 0 for a Bitmap and 1 for a descriptor, set only by the two public constructors.
 */
class Slide private constructor(val kind: Int, val content: Parcelable?, val videoSize: Size) {
    constructor(slide: Bitmap, videoSize: Size) : this(0, slide, videoSize)
    constructor(descriptor: ParcelFileDescriptor?, videoSize: Size) : this(1, descriptor, videoSize)

    @SuppressLint("Recycle")
    @Throws(IOException::class)
    fun loadTexture(texture2d: Int, scaler: BitmapLetterbox): Size = when (kind) {
        0 -> {
            val bitmap = content as Bitmap
            val w = bitmap.width
            val h = bitmap.height
            if (w == videoSize.width && h == videoSize.height) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2d)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            } else {
                val scaledBitmap = scaler.letterboxBitmap(videoSize, bitmap, false)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2d)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, scaledBitmap, 0)
                // The letterboxed copy is recycled once uploaded, since texImage2D has already
                // copied its pixels into the texture.
                scaledBitmap.recycle()
            }
            Size(w, h)
        }
        else -> (content as ParcelFileDescriptor?)?.use {
            val fileDescriptor = it.fileDescriptor
            val decodeFileDescriptor = BitmapFactory.decodeFileDescriptor(fileDescriptor) ?: return@use null
            // Size is taken before rotation, so for orientations 5 to 8 the reported width and
            // height are the stored ones, not the upright ones.
            val sourceSize = Size(decodeFileDescriptor.width, decodeFileDescriptor.height)
            // EXIF orientation, defaulting to 1 (normal)
            val orientation = ExifInterface(fileDescriptor).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val scaledBitmap = scaler.letterboxBitmap(videoSize, rotateBitmap(orientation, decodeFileDescriptor), true)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2d)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, scaledBitmap, 0)
            scaledBitmap.recycle()
            sourceSize
        } ?: throw RuntimeException("Error load image")
    }

    companion object {
        @JvmStatic
        fun rotateBitmap(orientation: Int, bitmap: Bitmap): Bitmap {
            val matrix = Matrix()
            when (orientation) {
                2 -> matrix.setScale(-1f, 1f)
                3 -> matrix.setRotate(180f)
                4 -> {
                    matrix.setRotate(180f)
                    // postScale applies the mirror after the rotation, e.g. orientation 4 is a 180
                    // degree turn followed by a horizontal flip.
                    matrix.postScale(-1f, 1f)
                }
                5 -> {
                    matrix.setRotate(90f)
                    matrix.postScale(-1f, 1f)
                }
                6 -> matrix.setRotate(90f)
                7 -> {
                    matrix.setRotate(-90f)
                    matrix.postScale(-1f, 1f)
                }
                8 -> matrix.setRotate(-90f)
                else -> return bitmap
            }
            try {
                val bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                bitmap.recycle()
                return bmRotated
            } catch (ex: OutOfMemoryError) {
                val message = "Create Bitmap: ${ex.message}"
                Log.w("SlideShowTask", message, null)
                if (LogConfig.instance != null) {
                    SdkLog.log("SlideShowTask", message)
                }
            }
            return bitmap
        }
    }
}

/*
 * Draws a bitmap into a black frame of a given size, fitting it by its height-to-width ratio
 * through the two fit helpers. The helpers only change one pair of rect edges and leave the other
 * at the full viewport. The class also answers a() with a Mac instance and j() with a value picked
 * by kind.
 */
package app.media5

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Size
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.X2_2
import java.security.NoSuchAlgorithmException
import java.security.Provider
import javax.crypto.Mac
import app.media5.G_2
import app.media5.I_2
import qb.k

class BitmapLetterbox(val kind: Int) :
    G_2, k {

    @Throws(NoSuchAlgorithmException::class)
    override fun a(algorithm: String, provider: Provider?): Any {
        if (provider == null) {
            return Mac.getInstance(algorithm)
        }
        return Mac.getInstance(algorithm, provider)
    }

    /**
     * viewport 크기의 검은 배경 위에 비율에 맞춰 bitmap 을 그린다
     */
    fun letterboxBitmap(viewport: Size, bitmap: Bitmap, recycleSource: Boolean): Bitmap {
        // A new ARGB_8888 bitmap is always returned, filled opaque black before drawing.
        val result = Bitmap.createBitmap(viewport.width, viewport.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawARGB(255, 0, 0, 0)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val rect = Rect(0, 0, viewport.width, viewport.height)
        // Worked case: a 1000x1000 bitmap gives ratio 1.0, which is below 1.6, so fitVertically
        // runs.
        val ratio = bitmap.height.toFloat() / bitmap.width
        // Ratios below 1.6 or between 1.7777778 and 2 fit vertically; ratios between 1.6 and
        // 1.7777778 or above 2 fit horizontally; exactly 1.7777778 leaves the rect at the full
        // viewport.
        if (ratio < 1.6f) {
            fitVertically(viewport, ratio, rect)
        } else if (ratio < 1.7777778f) {
            fitHorizontally(viewport, ratio, rect)
        } else if (ratio > 2.0f) {
            fitHorizontally(viewport, ratio, rect)
        } else if (ratio > 1.7777778f) {
            fitVertically(viewport, ratio, rect)
        }
        canvas.drawBitmap(bitmap, null, rect, paint)
        // The source is recycled after drawing, so callers must not use it once they pass true.
        if (recycleSource) {
            bitmap.recycle()
        }
        return result
    }

    override fun j(): Any? {
        // kind selects which X2_2 entry's b() value is cast and returned; any kind other than 0 to
        // 4 takes the else branch, and a value of another type throws ClassCastException.
        when (kind) {
            0 -> {
                val flags = I_2.a
                V2_2.e.get()
                return X2_2.c0.b() as Long
            }
            1 -> {
                val flags = I_2.a
                V2_2.e.get()
                return X2_2.d0.b() as Long
            }
            2 -> {
                val flags = I_2.a
                V2_2.e.get()
                return X2_2.F.b() as Long
            }
            3 -> {
                val flags = I_2.a
                V2_2.e.get()
                return (X2_2.s.b() as Long).toInt()
            }
            4 -> {
                val flags = I_2.a
                V2_2.e.get()
                return X2_2.V.b() as String?
            }
            else -> {
                val flags = I_2.a
                V2_2.e.get()
                return (X2_2.T.b() as Long).toInt()
            }
        }
    }

    companion object {
        @JvmStatic
        fun fitVertically(wh: Size, ratio: Float, rect: Rect) {
            val width = wh.width
            val height = wh.height.toFloat()
            val margin = (height - width * ratio) / 2
            rect.top = margin.toInt()
            rect.bottom = (height - margin).toInt()
        }

        @JvmStatic
        fun fitHorizontally(wh: Size, ratio: Float, rect: Rect) {
            val width = wh.width
            val scaledWidth = wh.height / ratio
            val fullWidth = width.toFloat()
            val margin = (fullWidth - scaledWidth) / 2
            rect.left = margin.toInt()
            rect.right = (fullWidth - margin).toInt()
        }
    }
}

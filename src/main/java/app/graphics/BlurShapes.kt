package app.graphics

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.effects.model.BlurEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/** The blur effect's mask: its shape drawn opaque, where the blur applies, on a clear bitmap. */
object BlurShapes {

    /** A new ALPHA_8 mask of [width] x [height] with the shape at [params]. */
    fun createBlurMask(
        width: Int,
        height: Int,
        params: ObjectEffectCoordinatesParams,
        shape: BlurEffect.ShapeType,
    ): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8).also { drawMask(it, params, shape) }

    /**
     * Draws the shape into [mask]: the rectangle at x, y of width x height, grown by scale and
     * turned by rotation (degrees) about its centre; a circle fills that rectangle as an oval.
     */
    fun drawMask(mask: Bitmap, params: ObjectEffectCoordinatesParams, shape: BlurEffect.ShapeType) {
        val rect = RectF(params.x, params.y, params.x + params.width, params.y + params.height)
        val canvas = Canvas(mask)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.save()
        canvas.rotate(params.rotation, rect.centerX(), rect.centerY())
        val scale = if (params.scale > 0f) params.scale else 1f
        canvas.scale(scale, scale, rect.centerX(), rect.centerY())
        if (shape is BlurEffect.ShapeType.Circle) canvas.drawOval(rect, paint) else canvas.drawRect(rect, paint)
        canvas.restore()
    }
}

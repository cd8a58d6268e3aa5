package app.util

import android.graphics.Bitmap
import android.view.View
import androidx.core.view.drawToBitmap

/** The view as it is drawn now, in a bitmap of its size; the view must have been laid out. */
fun View.renderToBitmap(): Bitmap = drawToBitmap()

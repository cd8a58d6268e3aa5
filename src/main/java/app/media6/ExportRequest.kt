package app.media6

import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.util.Pair
import android.util.Size
import java.io.File

/**
 * A slideshow export: the video of [size] written to [destFile] from the file sources and the
 * pictures, each with its duration in ms; [animated] turns on the slides' animation.
 */
class ExportRequest(
    val size: Size,
    val animated: Boolean,
    val destFile: File,
    val fileSources: List<Pair<ParcelFileDescriptor, Long>>,
    val bitmapSources: List<Pair<Bitmap, Long>>,
)

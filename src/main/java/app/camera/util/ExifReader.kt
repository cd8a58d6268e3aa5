package app.camera.util

import androidx.exifinterface.media.ExifInterface
import java.io.FileDescriptor

/** Reads an image's EXIF orientation from its open file. */
class ExifReader(private val fd: FileDescriptor) {
    /** How far the picture must turn to stand upright: 0, 90, 180 or 270. */
    fun rotationDegrees(): Int = ExifInterface(fd).rotationDegrees
}

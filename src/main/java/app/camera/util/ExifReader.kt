package app.camera.util

import androidx.exifinterface.media.ExifInterface
import java.io.FileDescriptor
import java.io.FileInputStream

/** Reads an image's EXIF orientation from its open file (through a stream over it, which leaves the file its caller's). */
class ExifReader(private val fd: FileDescriptor) {
    /** How far the picture must turn to stand upright: 0, 90, 180 or 270. */
    fun rotationDegrees(): Int = ExifInterface(FileInputStream(fd)).rotationDegrees
}

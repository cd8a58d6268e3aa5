package io.ion.app

import android.system.Os
import java.io.FileDescriptor
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowOs

/**
 * The device's dup of a file descriptor (android.system.Os.dup, whose native call answers null under
 * Robolectric): ExifInterface reads a picture's file descriptor through its duplicate. This stand-in opens the
 * descriptor's file again (by the path of the stream or file it was opened with), at its start, as a new
 * descriptor that its reader closes; Robolectric's BitmapFactory closes a descriptor that it decodes, so the
 * duplicate can't be taken from the descriptor's number. It stands in for Robolectric's own shadow of Os, whose
 * two answers (lseek, sysconf) it hands on to it.
 */
@Implements(Os::class)
class DeviceFileDup {
    companion object {
        @JvmStatic
        @Implementation
        fun dup(oldFd: FileDescriptor): FileDescriptor {
            val owner = FileDescriptor::class.java.getDeclaredField("parent").apply { isAccessible = true }.get(oldFd)
            val path = owner.javaClass.getDeclaredField("path").apply { isAccessible = true }.get(owner) as String
            return FileInputStream(path).fd
        }

        @JvmStatic
        @Implementation
        fun lseek(fd: FileDescriptor, offset: Long, whence: Int): Long = ShadowOs::class.java
            .getDeclaredMethod("lseek", FileDescriptor::class.java, Long::class.java, Int::class.java)
            .apply { isAccessible = true }.invoke(null, fd, offset, whence) as Long

        @JvmStatic
        @Implementation
        fun sysconf(name: Int): Long = ShadowOs::class.java.getDeclaredMethod("sysconf", Int::class.java)
            .apply { isAccessible = true }.invoke(null, name) as Long
    }
}

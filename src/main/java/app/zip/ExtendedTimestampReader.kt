/*
 * Parses one zip extra field and stores any timestamps it carries into the shared refs as
 * milliseconds. It acts only on header 0x5455 and ignores other header IDs.
 */
package app.zip

import okio.BufferedSource
import java.io.IOException
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class ExtendedTimestampReader(
    private val source: BufferedSource,
    private val lastModified: Ref.ObjectRef<Long?>,
    private val lastAccessed: Ref.ObjectRef<Long?>,
    private val createdAt: Ref.ObjectRef<Long?>,
) : Lambda<Unit>(2), Function2<Int, Long, Unit> {
    override fun invoke(
        headerId: Int,
        dataSize: Long,
    ) {
        if (headerId == 0x5455) {
            // The size starts at 1 for the flags byte, and each set flag adds 4 bytes. For flags 3
            // the field needs 9 bytes, so a dataSize of 5 throws before any timestamp is read.
            var size = 1L
            if (dataSize < size) {
                throw IOException("bad zip: extended timestamp extra too short")
            }
            val flags = source.readByte().toInt()
            val ntfs = (flags and 1) == 1
            val atime = (flags and 2) == 2
            val ctime = (flags and 4) == 4

            if (ntfs) size += 4L
            if (atime) size += 4L
            if (ctime) size += 4L

            if (dataSize < size) {
                throw IOException("bad zip: extended timestamp extra too short")
            }

            // Values are little-endian seconds scaled to milliseconds, read in bit order 1, 2,
            // then 4.
            if (ntfs) lastModified.element = source.readIntLe() * 1000L
            if (atime) lastAccessed.element = source.readIntLe() * 1000L
            if (ctime) createdAt.element = source.readIntLe() * 1000L
        }
    }
}

/*
 * Parses the zip64 extra field (header 0x0001) for one entry and replaces 32-bit size and offset
 * values with their 64-bit forms read from source.
 */
package app.zip

import okio.BufferedSource
import java.io.IOException
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class Zip64ExtraReader(
    private val seen: Ref.BooleanRef,
    private val minimumLength: Long,
    private val uncompressedSize: Ref.LongRef,
    private val source: BufferedSource,
    private val compressedSize: Ref.LongRef,
    private val localHeaderOffset: Ref.LongRef,
) : Lambda<Unit>(2), Function2<Int, Long, Unit> {
    override fun invoke(
        headerId: Int,
        dataSize: Long,
    ) {
        if (headerId == 0x0001) {
            // seen is shared across calls for one entry, so a second zip64 field in the same extra
            // data is rejected.
            if (seen.element) {
                throw IOException("bad zip: zip64 extra repeated")
            }
            seen.element = true

            if (dataSize < minimumLength) {
                throw IOException("bad zip: zip64 extra too short")
            }

            // 0xffffffffL marks a field whose real value is in this extra, and only marked fields
            // are read. They are read in the order uncompressed size, compressed size, offset. If
            // only the compressed size is marked, the first 8 bytes become that size.
            uncompressedSize.element =
                if (uncompressedSize.element == 0xffffffffL) {
                    source.readLongLe()
                } else {
                    uncompressedSize.element
                }
            compressedSize.element =
                if (compressedSize.element == 0xffffffffL) {
                    source.readLongLe()
                } else {
                    compressedSize.element
                }
            localHeaderOffset.element =
                if (localHeaderOffset.element == 0xffffffffL) {
                    source.readLongLe()
                } else {
                    localHeaderOffset.element
                }
        }
    }
}

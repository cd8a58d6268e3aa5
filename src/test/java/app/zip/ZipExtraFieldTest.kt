package app.zip

import kotlin.jvm.internal.Ref
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException

class ZipExtraFieldTest {

    @Test
    fun zip64ReadsOnlySentinelSizesAndRejectsARepeat() {
        val seen = Ref.BooleanRef()
        val uncompressed = Ref.LongRef().apply { element = 0xffffffffL }
        val compressed = Ref.LongRef().apply { element = 1234L }
        val offset = Ref.LongRef().apply { element = 0xffffffffL }
        val source = Buffer().writeLongLe(5_000_000_000L).writeLongLe(7_000_000_000L)
        val reader = Zip64ExtraReader(seen, 16L, uncompressed, source, compressed, offset)

        reader.invoke(0x0001, 16L)

        assertEquals(5_000_000_000L, uncompressed.element)
        assertEquals(1234L, compressed.element)
        assertEquals(7_000_000_000L, offset.element)
        val repeated = assertThrows(IOException::class.java) { reader.invoke(0x0001, 16L) }
        assertEquals("bad zip: zip64 extra repeated", repeated.message)
    }

    @Test
    fun zip64ShorterThanItsFieldsFails() {
        val reader = Zip64ExtraReader(Ref.BooleanRef(), 16L, Ref.LongRef(), Buffer(), Ref.LongRef(), Ref.LongRef())

        assertThrows(IOException::class.java) { reader.invoke(0x0001, 8L) }
    }

    @Test
    fun extendedTimestampReadsTheFlaggedTimesInMilliseconds() {
        val modified = Ref.ObjectRef<Long?>()
        val accessed = Ref.ObjectRef<Long?>()
        val created = Ref.ObjectRef<Long?>()
        // Flags 0x05: modification and creation times follow, no access time.
        val source = Buffer().writeByte(0x05).writeIntLe(1_600_000_000).writeIntLe(1_500_000_000)

        ExtendedTimestampReader(source, modified, accessed, created).invoke(0x5455, 9L)

        assertEquals(1_600_000_000_000L, modified.element)
        assertNull(accessed.element)
        assertEquals(1_500_000_000_000L, created.element)
        val short = ExtendedTimestampReader(Buffer().writeByte(0x07), modified, accessed, created)
        assertThrows(IOException::class.java) { short.invoke(0x5455, 9L) }
    }
}

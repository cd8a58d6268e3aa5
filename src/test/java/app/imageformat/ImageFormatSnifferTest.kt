package app.imageformat

import android.net.Uri
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.extractor.DefaultExtractorInput
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageFormatSnifferTest {

    private fun input(header: String): DefaultExtractorInput {
        val bytes = header.toByteArray(Charsets.ISO_8859_1) + ByteArray(16)
        val source = ByteArrayDataSource(bytes)
        source.open(DataSpec(Uri.EMPTY))
        return DefaultExtractorInput(source, 0, bytes.size.toLong())
    }

    @Test
    fun eachTypeSniffsOnlyItsOwnSignature() {
        val headers = listOf("RIFF\u0000\u0000\u0000\u0000WEBP", "\u0000\u0000\u0000\u0020ftypavif", "\u0000\u0000\u0000\u0018ftypheic")
        // Type 0 is WebP, 1 AVIF, 2 HEIF.
        for (type in 0..2) {
            val matches = headers.map { ImageFormatSniffer(type).sniff(input(it)) }
            assertEquals(List(3) { it == type }, matches)
        }
    }
}

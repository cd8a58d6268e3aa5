package app.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ZipExtractorTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun zip(name: String, vararg entries: Pair<String, String?>): File {
        val file = File(folder.root, name)
        ZipOutputStream(file.outputStream()).use { out ->
            for ((entry, text) in entries) {
                out.putNextEntry(ZipEntry(entry))
                text?.let { out.write(it.toByteArray()) }
                out.closeEntry()
            }
        }
        return file
    }

    @Test
    fun extractsTheArchiveFolderBesideItAndSkipsIgnoredEntries() {
        val archive = zip("mask.zip", "mask/" to null, "mask/config.json" to "{}", "__MACOSX/mask/x" to "junk")
        val result = ZipExtractor.extractZip(archive)
        assertEquals(File(folder.root, "mask").canonicalPath, result.canonicalPath)
        assertEquals("{}", File(result, "config.json").readText())
        assertFalse(File(folder.root, "__MACOSX").exists())
    }

    @Test
    fun rejectsAnEntryThatLeavesTheFolderAndAnArchiveWithoutItsFolder() {
        val escaping = zip("evil.zip", "evil/../../outside.txt" to "x")
        assertTrue(runCatching { ZipExtractor.extractZip(escaping) }.exceptionOrNull() is InvalidArchiveException)
        val noFolder = zip("flat.zip", "other/a.txt" to "a")
        assertTrue(runCatching { ZipExtractor.extractZip(noFolder) }.exceptionOrNull() is InvalidArchiveException)
    }
}

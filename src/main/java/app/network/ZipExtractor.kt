package app.network

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object ZipExtractor {
  
  /**
   * Записи архива, в имени которых встречается одна из этих строк, пропускаются
   */
  val IGNORED_ENTRIES = setOf("__MACOSX", "Ds_Store")
  
  /**
   * Распаковывает архив в его папку и возвращает папку с именем архива
   *@throws InvalidArchiveException если путь выходит за пределы папки назначения или папка не найдена
   *@throws IOException при ошибках ввода/вывода
   */
  @Throws(InvalidArchiveException::class, IOException::class)
  fun extractZip(zipFile: File): File {
      val buffer = ByteArray(1024)
      // Entries land beside the archive; when it has no parent, the archive's own path is used as
      // the destination.
      val destinationPath = File(zipFile.parent ?: zipFile.path).canonicalPath
      ZipInputStream(BufferedInputStream(zipFile.inputStream())).use { zipInputStream ->
        var entry: ZipEntry?
        while (zipInputStream.nextEntry.also { entry = it } != null) {
          val entryName = entry!!.name
          val targetPath = "$destinationPath/$entryName"
          val targetFile = File(targetPath)
          // Canonical paths resolve ".." and symlinks, so an entry such as "../x" is caught here.
          // One escaping entry aborts the whole extraction, even if it would be ignored below.
          val targetFilePath = targetFile.canonicalPath
          if (targetFilePath != destinationPath &&
            !targetFilePath.startsWith(destinationPath.trimEnd(File.separatorChar) + File.separator))
            throw InvalidArchiveException()
          val shouldSkip = IGNORED_ENTRIES.any { ignored ->
            entryName.contains(ignored, ignoreCase = true)
          }
          if (shouldSkip) continue 
          if (entry!!.isDirectory) {
            // An existing directory is wiped before recreation, so files from an earlier
            // extraction don't survive; existing files are simply overwritten.
            if (targetFile.exists()) 
              targetFile.deleteRecursively()
            targetFile.mkdirs()
          } else {
            val assetDir = File(targetPath).parent?.let { File(it) }
            if (assetDir != null && !assetDir.exists())
              assetDir.mkdirs()
            FileOutputStream(targetPath).use { outputStream ->
              var len: Int
              while (zipInputStream.read(buffer).also { len = it } != -1) 
                outputStream.write(buffer, 0, len)
            }
            zipInputStream.closeEntry()
          }
        }
      }
      // The archive must contain a folder named by the archive name without its extension, otherwise extraction
      // counts as invalid even though files were written.
      val folderName = zipFile.nameWithoutExtension
      val resultFile = File("$destinationPath/$folderName")
      val resultPath = resultFile.canonicalPath
      if (!resultPath.startsWith(destinationPath) || !resultFile.exists())
        throw InvalidArchiveException()
      return resultFile
  }
}

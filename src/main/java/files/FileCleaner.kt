package files

import java.io.File

/** Deletes effect and resource files: a file, or a folder with everything in it. */
object FileCleaner {
    /** Deletes [file] with all it holds; true when nothing of it is left. */
    @JvmStatic
    fun clean(file: File): Boolean = file.deleteRecursively()

    /** Deletes [directory] with all it holds; true when nothing of it is left. */
    @JvmStatic
    fun deleteRecursively(directory: File): Boolean = directory.deleteRecursively()
}

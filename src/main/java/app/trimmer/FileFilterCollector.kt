package app.trimmer

import java.io.File

/**
 * Visits the files of a session folder. Kind 0: a file whose path none of the editor's clips
 * ([paths]) holds any more is deleted.
 */
class FileFilterCollector(@JvmField val kind: Int, @JvmField val paths: List<String?>) : (File) -> Unit {
    override fun invoke(file: File) {
        if (file.path !in paths) file.delete()
    }
}

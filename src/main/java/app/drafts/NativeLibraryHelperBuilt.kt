package app.drafts

import app.files.Buffer2
import app.files.internal.PathFactory
import java.io.File
import okio.Path as FilePath

/**
 * The members of NativeLibraryHelper that the tree's callers use (the constructor and the path
 * helpers), moved here from NativeLibraryHelper.kt, which keeps the others and is left out of the
 * build (README).
 */
class NativeLibraryHelper(@JvmField val kind: Int) {

    companion object {
        @JvmStatic
        fun String.pathOf(normalize: Boolean): FilePath {
            val buffer = Buffer2()
            buffer.writeText(this)
            return PathFactory.fromBuffer(buffer, normalize)
        }

        @JvmStatic
        fun File.fileToPath(): FilePath {
            return toString().pathOf(false)
        }
    }
}

/*
 * Exposes class loader resources as a read-only file system, so every sink, move, create or delete
 * throws IOException. Requested paths are resolved against the root path "/" and turned into a
 * relative resource string. metadataOrNull and source then try each (file system, root) pair from
 * roots in order, while openReadOnly asks classLoader.getResourceAsStream directly. Paths that
 * CodecUtils.isNotClassFile rejects are reported as not found.
 */
package app.zip

import app.drafts.NativeLibraryHelper
import app.io.ArEffectClickListener
import app.io.CameraMessageTarget
import app.io.FilePath
import app.io.InputStreamSource
import app.io.MediaMuxerWrapper
import app.io.WelveFenBinding
import app.io.VideoInfo
import app.media3.CodecUtils
import app.videoeditor.DispatchFunction0
import java.io.FileNotFoundException
import java.io.IOException

internal class ResourceFileSystem(
    val classLoader: ClassLoader,
) : CameraMessageTarget() {
    val systemFileSystem = CameraMessageTarget.systemFileSystem

    // File systems paired with the root that resource paths are resolved against, searched in order.
    private val roots by lazy(DispatchFunction0(29, this))

    @Throws(IOException::class)
    override fun sink(file: FilePath): MediaMuxerWrapper {
        throw IOException("resources are not writable")
    }

    @Throws(IOException::class)
    override fun atomicMove(
        source: FilePath,
        target: FilePath,
    ) {
        throw IOException("$this is read-only")
    }

    @Throws(IOException::class)
    override fun createDirectory(dir: FilePath) {
        throw IOException("$this is read-only")
    }

    @Throws(IOException::class)
    override fun delete(path: FilePath) {
        throw IOException("$this is read-only")
    }

    override fun metadataOrNull(path: FilePath): ArEffectClickListener? {
        if (CodecUtils.isNotClassFile(path)) {
            // The path is resolved with canonicalize true and made relative to the root, giving a
            // resource string that each entry's root can resolve.
            val resourcePath =
                ImageAvailableCallback
                    .resolve(root, path, canonicalize = true)
                    .relativeTo(root)
                    .bytes
                    .utf8()

            // Inside the loop, root is each entry's own root and shadows the companion root. The
            // first file system that returns metadata wins, and a null result moves on to the next
            // entry.
            for ((fileSystem, root) in roots as List<Pair<CameraMessageTarget, FilePath>>) {
                return fileSystem
                    .metadataOrNull(root.resolve(resourcePath))
                    ?: continue
            }
        }

        return null
    }

    @Throws(IOException::class)
    override fun source(file: FilePath): MediaMuxerWrapper {
        if (CodecUtils.isNotClassFile(file)) {
            val resourcePath =
                ImageAvailableCallback
                    .resolve(root, file, canonicalize = true)
                    .relativeTo(root)
                    .bytes
                    .utf8()

            for ((fileSystem, root) in roots as List<Pair<CameraMessageTarget, FilePath>>) {
                // A FileNotFoundException only means this entry lacks the resource, so the search
                // continues; other IOExceptions propagate.
                try {
                    return fileSystem
                        .source(root.resolve(resourcePath))
                } catch (ignored: FileNotFoundException) {
                }
            }
        }

        throw FileNotFoundException("file not found: $file")
    }

    @Throws(IOException::class)
    override fun openReadOnly(file: FilePath): WelveFenBinding {
        if (CodecUtils.isNotClassFile(file)) {
            // Unlike the other two lookups, canonicalize is false here, and roots is bypassed.
            val resourcePath =
                ImageAvailableCallback
                    .resolve(root, file, canonicalize = false)
                    .relativeTo(root)
                    .bytes
                    .utf8()

            val resource = classLoader.getResourceAsStream(resourcePath)
            // A null stream falls through to the FileNotFoundException below.
            if (resource != null) {
                return InputStreamSource(resource, VideoInfo())
            }
        }

        throw FileNotFoundException("file not found: $file")
    }

    companion object {
        private val root =
            NativeLibraryHelper
                .pathOf("/", false)
    }
}

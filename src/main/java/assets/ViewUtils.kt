package assets

import android.content.res.AssetManager
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

object ViewUtils {

    /**
     * The whole asset at path in a direct, native-order buffer, for GL uploads.
     */
    fun readAssetBuffer(assets: AssetManager, path: String): ByteBuffer {
        val bytes = assets.open(path).use { it.readBytes() }
        return ByteBuffer.allocateDirect(bytes.size).order(ByteOrder.nativeOrder()).put(bytes).apply { rewind() }
    }

    /** Copies the asset at [path] to [target], replacing it; its folder must exist. */
    fun copyAsset(assets: AssetManager, path: String, target: File) {
        assets.open(path).use { input -> target.outputStream().use { input.copyTo(it) } }
    }
}

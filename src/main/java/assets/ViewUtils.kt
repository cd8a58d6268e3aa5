package assets

import android.content.res.AssetManager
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
}

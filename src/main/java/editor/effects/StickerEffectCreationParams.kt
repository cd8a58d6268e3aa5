/*
 * Carries a sticker's image buffer, pixel size, high-resolution URL, title and identifier.
 */
package editor.effects

import java.nio.ByteBuffer

data class StickerEffectCreationParams(
    val stickerBuffer: ByteBuffer,
    val width: Int,
    val height: Int,
    val hiResUrl: String,
    val title: String,
    val id: String,
)

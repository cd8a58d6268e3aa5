/*
 * Holds one sticker's identifier, title, preview URL and original URL.
 */
package editor.effects

data class Sticker(
    val id: String,
    val previewUrl: String,
    val originalUrl: String,
    val title: String,
)

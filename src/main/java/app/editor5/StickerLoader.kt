package app.editor5

import android.net.Uri
import android.os.ParcelUuid
import editor.effects.StickerBundle
import java.io.File

/** Finds stickers by a search text, a page at a time, and downloads a sticker's image. */
interface StickerLoader {

    /** The page of stickers starting at [offset] that match [query]; an empty query asks for trending ones. */
    suspend fun searchStickers(query: String, offset: Int): StickerBundle

    /** Downloads the image at [url] into [file]. */
    suspend fun downloadGif(file: File, url: String)

    /** Keeps which gif ([gifId], saved at [uri]) the sticker effect [uuid] shows. */
    suspend fun save(uuid: ParcelUuid, gifId: String, uri: Uri)
}

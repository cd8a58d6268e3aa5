/*
 * Fetches sticker lists and gif files through StickerApi and records which gif each sticker effect
 * uses. searchStickers picks the trending or search call and maps the reply into a StickerBundle,
 * while downloadGif fetches one url and copies its bytes into a file. Both turn IOException into
 * StickerIoException and HttpException into StickerNetworkException, so callers only need to
 * handle those two. Within this class, save is the only method that writes savedStickers.
 */
package com.fenriro.sdk.veui.data.stickers

import editor.effects.Sticker
import editor.effects.StickerBundle
import editor.effects.StickerPaginationResult
import app.sticker.giphy.StickerApi
import loader.StickerIoException
import app.editor5.StickerLoader
import loader.StickerNetworkException
import retrofit2.HttpException
import android.net.Uri
import android.os.ParcelUuid
import java.io.File
import java.io.IOException

internal class GiphyStickerRepository(
    private val apiGiphy: StickerApi,
    private val giphyRating: String,
) : StickerLoader {

    /** The gifs that the session's sticker effects show, by effect: the gif's id and its saved file. */
    val savedStickers = LinkedHashMap<ParcelUuid, Pair<String, Uri>>()

    /**
     * Writes while holding the map's lock. A uuid saved twice keeps its original place in
     * insertion order but takes the newer gif id and uri.
     */
    override suspend fun save(uuid: ParcelUuid, gifId: String, uri: Uri) {
        synchronized(savedStickers) { savedStickers[uuid] = gifId to uri }
    }

    override suspend fun downloadGif(
        file: File,
        url: String,
    ) {
        val response = try {
            apiGiphy.downloadSticker(url)
        } catch (e: IOException) {
            throw StickerIoException
        } catch (e: HttpException) {
            throw StickerNetworkException
        }
        // If writing the file fails, an IOException becomes StickerIoException and any other
        // throwable is rethrown unchanged.
        runCatching {
            file.outputStream().use { response.bytes().inputStream().copyTo(it) }
        }.getOrElse { if (it is IOException) throw StickerIoException else throw it }
    }

    override suspend fun searchStickers(query: String, offset: Int): StickerBundle {
        val response = try {
            // An empty query lists trending stickers
            if (query.isEmpty()) {
                apiGiphy.trendingStickers(offset, giphyRating, 50)
            } else {
                apiGiphy.searchStickers(query, offset, giphyRating, 50)
            }
        } catch (e: IOException) {
            throw StickerIoException
        } catch (e: HttpException) {
            throw StickerNetworkException
        }

        return StickerBundle(
            // Stickers missing either image URL are skipped
            stickers = ArrayList(response.data.mapNotNull {
                val preview = it.images.preview
                val original = it.images.original
                // For example, a gif whose preview has a url but whose original is null yields
                // nothing, so the list can be shorter than response.data.
                if (preview?.url != null && original?.url != null) {
                    Sticker(
                        id = it.id,
                        previewUrl = preview.url,
                        originalUrl = original.url,
                        title = it.title
                    )
                } else {
                    null
                }
            }),
            pagination = response.pagination?.let {
                StickerPaginationResult(it.offset, it.totalCount, it.returnedCount)
            },
        )
    }
}

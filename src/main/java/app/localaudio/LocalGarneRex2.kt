/*
 * Serves local device audio as a track source for the audio browser. loadTracks reads every device
 * track, makes sure each one's embedded cover art is decoded into the shared bitmap cache, maps
 * the tracks to AudioSource entries and returns them sorted inside a Content whose other lists are
 * empty. Search, paging and fallback loads return the empty Content, while the two empty-result
 * hooks return a bare empty list instead.
 */
package app.localaudio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import app.audio.browser.PaginationParams as GarneRexArgs
import app.audio.browser.SdkDownloadManager
import app.audio.browser.Content
import app.audio.browser.Data
import app.media3.BitmapCache
import app.media3.LoadFlag
import app.media3.MetadataHandle
import app.media3.TrackDataValidator
import app.resolver.SourceRepository
import app.zalvaza.PrireNixParser
import app.zalvaza.ResultCallback
import audio.track.AudioContentCategory
import audio.track.AudioSource
import audio.track.DeviceTrackLoader
import audio.track.DurationTrackData
import audio.track.TrackSource
import gallery.SortComparator

class LocalGarneRex2 (
    private val deviceTrackLoader: DeviceTrackLoader,
    sdkDownloadManager: SdkDownloadManager,
    private val trackValidator: TrackDataValidator,
    private val bitmapCache: BitmapCache,
    private val context: Context,
) : SourceRepository(
    sdkDownloadManager = sdkDownloadManager
) {

    /** This source's empty result is an empty [Content], as LocalGarneRex reads every result. */
    override val emptyData: Data<*>
        get() = Data(Content(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), null))

    /**
     * The args are not read; the loader is called with fixed arguments and its whole result is
     * returned as one page.
     */
    override suspend fun loadTracks(args: GarneRexArgs) : Data<*> {
        val flag = LoadFlag.NONE
        val tracks = deviceTrackLoader.load(
            null, flag, "", 0
        )
        when (tracks) {
            is Data<*> -> {
                // The loader's data is taken as a list of DurationTrackData; the cast is
                // unchecked, so a wrong element type fails only when an element is read.
                @Suppress("UNCHECKED_CAST")
                val trackList = tracks.data as List<DurationTrackData>
                if (trackList.isEmpty()) return emptyData
                val result = trackList.map { it ->
                    val uri = it.uri
                    val cache = bitmapCache.cache

                    // Artwork is extracted only on a cache miss; a bitmap already cached is left
                    // as it is and not used further here.
                    val v = cache[uri]
                    if (v == null) {
                        var mr: MediaMetadataRetriever? = null
                        // Any failure while opening the source gives null metadata; mr is assigned
                        // before setDataSource, so the finally below still releases it.
                        val metadata = try {
                            mr = MediaMetadataRetriever()
                            mr.setDataSource(context, uri)
                            MetadataHandle(mr) } catch (t: Throwable) { null }
                        // The retriever is released whether or not reading the picture succeeds; a
                        // file without embedded art gives null bytes and no cache entry.
                        val bytes = try { metadata?.retriever?.embeddedPicture } finally { mr?.release() }
                        var bitmap: Bitmap? = null
                        if (bytes != null) {
                            val options = BitmapFactory.Options()
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                        }

                        // Bytes that cannot be decoded give a null bitmap, which is not cached, so
                        // the next load tries that file again.
                        if (bitmap != null) {
                            cache.put(uri, bitmap)
                        }
                    }

                    // Each track starts at position 0 and is marked as a local source; its artwork
                    // comes from the validator, not from the bitmap decoded above.
                    AudioSource(
                        id = it.id.toString(),
                        title = it.title,
                        uri = uri,
                        durationMs = it.durationMs,
                        subtitle = it.subtitle,
                        trackSource = TrackSource.LOCAL,
                        positionMs = 0L,
                        artwork = trackValidator.validate(uri, 100L)
                    )
                }.sortedWith(SortComparator(5))

                return Data(
                    Content(
                        result,
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        null
                    )
                )
            }
            else -> {
                // Noop.
            }
        }
        // Any loader result that is not Data also ends up as the empty result.
        return emptyData
    }

    /**
     * This hook and the next return Data wrapping a plain empty list, not the Content-shaped
     * emptyData.
     */
    override fun emptyResult(index: Int, parser: PrireNixParser) : Data<*> {
        return Data(emptyList<Any>())
    }

    override fun emptySearchResult(query: String, callback: ResultCallback) : Data<*> {
        return Data(emptyList<Any>())
    }

    /**
     * Fallback, name-search and paged loads all return the empty Content for this local source.
     */
    override suspend fun loadTracksFallback(args: GarneRexArgs) : Data<*> {
        return emptyData
    }

    override suspend fun loadTracksByName(query: String, index: Int) : Data<*> {
        return emptyData
    }

    override suspend fun loadTracksPage(
        category: AudioContentCategory,
        query: String,
        index: Int,
    ) : Data<*> = emptyData
}

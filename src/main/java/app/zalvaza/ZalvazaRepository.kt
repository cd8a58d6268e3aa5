/*
 * Fetches songs from the API behind service, turns each response's song data and its included
 * audio files and artists into AudioSource tracks, and wraps them in Content for the browser.
 * Every public load and search runs inside safeApiCall. Each one puts the tracks in Content's
 * first list, leaves the other five lists empty, and passes the next page as the last argument.
 * Requests ask for 8 items, while nextPageRange offers the following index with PAGE_SIZE items,
 * and only when the response's links name a next page. The unfiltered category path reads the raw
 * body itself instead of a typed response, then joins the same builder, buildTracks.
 */
package app.zalvaza

import android.net.Uri
import app.audio.browser.Content
import app.audio.browser.Data
import app.audio.browser.PaginationParams
import app.audio.browser.Result
import app.fenriro.mubert.TrackDownloader
import app.network.safeApiCall
import app.resolver.SourceRepository
import audio.track.AudioContentCategory
import audio.track.AudioContentType
import audio.track.AudioSource
import audio.track.TrackSource
import com.fenriro.sdk.garnerex.zalvaza.ZalvazaItem
import com.fenriro.sdk.garnerex.zalvaza.ZalvazaLinks
import com.fenriro.sdk.garnerex.zalvaza.ZalvazaResponse
import com.fenriro.sdk.garnerex.zalvaza.ZalvazaSongItem
import com.squareup.moshi.Moshi
import java.net.URLEncoder
import java.util.UUID
import kotlin.text.Charsets
import org.json.JSONObject

/**
 * Zalvaza repository implementation.
 *
 * Loads and searches Zalvaza's API and exposes paginated track content.
 */
class ZalvazaRepository(
    val service: AudioSettings,
    sdkDownloadManager: TrackDownloader
) : SourceRepository(sdkDownloadManager) {

    override suspend fun loadPage(page: Int): Result<Content> = safeApiCall {
        // The request size of 8 is fixed here, while the returned pagination carries PAGE_SIZE as
        // its count.
        val response = service.api().getSongs(page, 8)
        val nextRange = nextPageRange(page, response.links)
        val pagination = nextRange?.let { PaginationParams(it.index, it.count) }
        Data(
            Content(
                response.itemsFromResponse(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                pagination
            )
        )
    }

    /**
     * Range loads share fetchRange, so both start from range.index.
     */
    override suspend fun loadRange(range: PaginationParams): Result<Content> = fetchRange(range)

    /**
     * A single song ends the listing: pagination is passed as null, so no further page is offered.
     */
    override suspend fun loadSong(songId: String): Result<Content> = safeApiCall {
        val response = service.api().getSong(songId)
        Data(
            Content(
                response.itemsFromResponse(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                null
            )
        )
    }

    override suspend fun loadTrackList(
        category: AudioContentCategory,
        filter: String?,
        pageNumber: Int
    ): Result<Content> {
        // A null or empty filter selects the category listing by internalId; any other filter
        // becomes a tag query on the category title.
        return if (filter.isNullOrEmpty()) {
                val categoryId = category.internalId
                safeApiCall {
                    val response = service.api().getCategorySongs(categoryId, pageNumber, 8)
                    // The body is read as a string once and parsed twice, for included and for
                    // links; getJSONArray and getJSONObject throw inside the safeApiCall block
                    // when either key is missing.
                    val body = response.string()
                    val audioFiles = mutableListOf<ZalvazaItem>()
                    val artists = mutableListOf<ZalvazaItem>()
                    val songs = mutableListOf<ZalvazaSongItem>()
                    // Audio files, artists and songs all arrive mixed in the "included" array
                   JSONObject(body).getJSONArray("included").let { included ->
                        with (Moshi.Builder().build()) {
                            val itemAdapter = adapter(ZalvazaItem::class.java)
                            val songAdapter = adapter(ZalvazaSongItem::class.java)

                            for (i in 0 until included.length()) {
                                   val json = included.getJSONObject(i)
                                   // Entries of any other type, and entries the adapter decodes to
                                   // null, are dropped.
                                   if (json.optString("type") == "audio_files") itemAdapter.fromJson(json.toString())?.let { audioFiles.add(it) }
                                   else if (json.optString("type") == "artists") itemAdapter.fromJson(json.toString())?.let { artists.add(it) }
                                   else if (json.optString("type") == "songs") songAdapter.fromJson(json.toString())?.let { songs.add(it) }
                              }
                          }
                         }
                    // The next page comes from the body's links, as for the other song lists.
                    val links = Moshi.Builder().build().adapter(ZalvazaLinks::class.java).fromJson(JSONObject(body).getJSONObject("links").toString())
                    // Without a decodable links object there is no next page.
                    val pagination = links?.let { nextPageRange(pageNumber, it) }
                    Data(
                        Content(
                            buildTracks(audioFiles, artists, songs),
                            emptyList(),
                            emptyList(),
                            emptyList(),
                            emptyList(),
                            emptyList(),
                            pagination
                        )
                    )
                }
            } else {
            // The title is the tag's name (see searchByTag), encoded before it goes into the map
            // under the key filter[tags][<filter>]; with filter "mood" and title "calm" the map is
            // {filter[tags][mood]=calm}.
            val tagName = Uri.encode(category.title)
            safeApiCall {
                val response = service.api().getSongsByTags(mapOf("filter[tags][$filter]" to tagName), pageNumber, 8)
                val nextRange = nextPageRange(pageNumber, response.links)
                val pagination = nextRange?.let { PaginationParams(it.index, it.count) }
                Data(
                    Content(
                        response.itemsFromResponse(),
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        pagination
                    )
                )
            }
        }
    }

    override suspend fun fetchRange(range: PaginationParams): Result<Content> = safeApiCall {
        // Only page.index is used afterwards, to number the following page.
        val page = PaginationParams(range.index, range.count)
        val response = service.api().getSongsInRange(range.index, range.count)
        val nextRange = nextPageRange(page.index, response.links)
        val pagination = nextRange?.let { PaginationParams(it.index, it.count) }
        Data(
            Content(
                response.itemsFromResponse(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                pagination
            )
        )
    }

    override suspend fun searchTracks(query: String, page: Int): Result<Content> = safeApiCall {
        // The query is form-encoded as UTF-8 first, so a space becomes + and & becomes %26.
        val encodedQuery = URLEncoder.encode(query, Charsets.UTF_8.name())
        val response = service.api().searchSongs(encodedQuery, page, 8)
        val nextRange = nextPageRange(page, response.links)
        val pagination = nextRange?.let { PaginationParams(it.index, it.count) }
        Data(
            Content(
                response.itemsFromResponse(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                pagination
            )
        )
    }

    /**
     * The tags of the tag category [tag] (a filter's id, such as "mood"), one page of [PAGE_SIZE], each
     * as a category whose title is the tag's name (loadTrackList's filter value).
     */
    suspend fun searchByTag(tag: String): Result<List<AudioContentCategory>> = safeApiCall {
        // Only the first page is requested, so at most 500 tags come back.
        val response = service.api().getTags(tag, 1, PAGE_SIZE)
        Data(response.data.map {
            // Each tag supplies only its id and name; the category's other fields are fixed
            // values.
            AudioContentCategory(it.id, AudioContentType.COLLECTION, 0, null, it.attributes.name, null, null, false)
        })
    }

    private companion object {
        const val PAGE_SIZE = 500

        // A next page exists only when the response links to one
        fun nextPageRange(
            index: Int,
            links: ZalvazaLinks,
        ): PaginationParams? {
            // The next page is always index + 1 with PAGE_SIZE items. For example, index 3 with a
            // next link gives PaginationParams(4, 500), and a null or empty link gives null, which ends
            // pagination.
            val number = index + 1
            // Only links.next is checked, so an empty string ends paging just as null does.
            return if (!links.next.isNullOrEmpty())
                PaginationParams(number, PAGE_SIZE)
            else
                null
        }

        fun ZalvazaResponse.itemsFromResponse(): ArrayList<AudioSource> {
            // The response's data holds the songs; included is split by type, and items of any
            // other type are ignored.
            val songs = data
            val audioFiles = mutableListOf<ZalvazaItem>()
            val artists = mutableListOf<ZalvazaItem>()

            for (item in included) {
                when (item.type) {
                    "audio_files" -> audioFiles.add(item)
                    "artists" -> artists.add(item)
                }
            }

            return buildTracks(audioFiles, artists, songs)
        }

        /**
         * One track is built per audio file, in audioFiles order. A song with no audio file yields
         * no track, and a song with several audio files yields one track for each.
         */
        private fun buildTracks(
            audioFiles: MutableList<ZalvazaItem>,
            artists: MutableList<ZalvazaItem>,
            songs: List<ZalvazaSongItem>
        ): ArrayList<AudioSource> {
            val tracks = mutableListOf<AudioSource>()
            for (audioFile in audioFiles) {
                // Each lookup is a linear scan of its list; when no song matches, the title falls
                // back to an empty string.
                val song = songs.find { it.id == audioFile.attributes.songId }
                // Only the song's first listed artist supplies subtitle and imageUrl.
                val artistId = song?.relationships?.artists?.data?.firstOrNull()?.id ?: ""
                val artist = artists.find { it.id == artistId }

                // The id is a name-based UUID of the audio file's id, so the same file gets the
                // same id on every load. Duration is treated as seconds: 184 gives 184000 ms for
                // both toMs and durationMs, and a null duration gives 0.
                tracks.add(
                    AudioSource(
                        id = UUID.nameUUIDFromBytes(audioFile.id.toByteArray(Charsets.UTF_8)).toString(),
                        title = song?.attributes?.title ?: "",
                        uri = Uri.parse(audioFile.attributes.versions?.mp3),
                        toMs = audioFile.attributes.duration?.times(1000)?.toLong() ?: 0,
                        subtitle = artist?.attributes?.name,
                        imageUrl = artist?.attributes?.image,
                        trackSource = TrackSource.REMOTE,
                        durationMs = audioFile.attributes.duration?.times(1000)?.toLong() ?: 0,
                        sourceUrl = audioFile.attributes.versions?.mp3 ?: ""
                    )
                )
            }
            // mutableListOf returns an ArrayList on the JVM, which this cast relies on.
            return tracks as ArrayList<AudioSource>
        }
    }
}

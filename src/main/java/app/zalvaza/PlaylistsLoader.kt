/*
 * Fetches playlists from the repository's service and turns each one into a collection category
 * that keeps its id, name and image, wrapped in Data; any exception from the call reaches the
 * caller.
 */
package app.zalvaza

import app.audio.browser.Data
import audio.track.AudioContentCategory
import audio.track.AudioContentType

internal class PlaylistsLoader(
    private val repository: ZalvazaRepository,
    private val page: Int
) {
    suspend operator fun invoke(): Data<List<AudioContentCategory>> {
        // The constructor's page value is sent as the page size while the page index stays fixed
        // at 1, so only the first page is requested.
        val response =
            repository.service.api()
                .getPlaylists(page = 1, size = page)

        return Data(
            buildList {
                response.data.forEach {
                    add(
                        AudioContentCategory(
                            it.id,
                            AudioContentType.COLLECTION,
                            0,
                            null,
                            it.attributes.name,
                            it.attributes.image,
                            null,
                            false
                        )
                    )
                }
            }
        )
    }
}

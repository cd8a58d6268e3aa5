package app.media4

import app.media7.MediaType
import gallery.resources.Album

/**
 * The gallery's reader of the device's media (MediaRepository), as the screens get it from Koin.
 */
interface MediaQueryProvider {
    /** The device's albums holding [mediaTypes], the first one standing for all of them under [parentAlbumTitle]. */
    fun getAlbums(parentAlbumTitle: String, mediaTypes: List<MediaType>): ArrayList<Album>
}

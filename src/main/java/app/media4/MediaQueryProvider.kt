package app.media4

import app.media7.MediaType
import gallery.resources.Album
import gallery.resources.GalleryResource

/**
 * The gallery's reader of the device's media (MediaRepository), as the screens get it from Koin.
 */
interface MediaQueryProvider {
    /** The device's albums holding [mediaTypes], the first one standing for all of them under [parentAlbumTitle]. */
    fun getAlbums(parentAlbumTitle: String, mediaTypes: List<MediaType>): ArrayList<Album>

    /** The device's videos and images of [mediaTypes], newest first. */
    fun getMedia(mediaTypes: List<MediaType>): List<GalleryResource>
}

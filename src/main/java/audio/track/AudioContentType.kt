package audio.track

/**
 * Kind of an [AudioContentCategory] in the music library: an artist, a collection (genre or mood)
 * or a playlist.
 */
enum class AudioContentType {
    ARTIST,
    COLLECTION,
    PLAYLIST,
}

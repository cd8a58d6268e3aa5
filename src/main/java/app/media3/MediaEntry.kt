package app.media3

/**
 * An entry of a media list that is ordered by [sortKey]; a draft's key is its creation time.
 */
interface MediaEntry {
    val sortKey: Long
}

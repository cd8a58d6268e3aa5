package audio.track

/**
 * Level of a [TrackCategory] in the Mubert tree: a category, its groups, and the channels whose
 * tracks are generated.
 */
enum class TrackType {
    CATEGORY,
    GROUPS,
    TRACKS,
}

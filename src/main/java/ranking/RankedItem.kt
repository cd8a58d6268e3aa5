package ranking

/** An item ordered by its rank, highest first. */
interface RankedItem {
    val rank: Int
}

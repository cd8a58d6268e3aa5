package ranking

/** An item ordered by the simple name of its class. */
interface TypedItem

package items

/**
 * Wraps one item, which may be absent, for a sink.
 */
class ItemHolder(val item: Item?)

package items

/**
 * An item that a sink collects.
 */
interface Item

package gesture

/**
 * The gesture kinds a [TouchHandler] reports, as its [TouchHandler.DRAG] / [TouchHandler.SCALE] bits
 * (15: every kind).
 */
class PrireNixParser(val gestures: Int)

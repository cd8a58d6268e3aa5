package holder

/**
 * A merged holder of one timeline object, told apart by [kind]: kind 21 holds the V1 timeline's video container
 * ([target]), which keeps it for its own use.
 */
class TimelineHolder(val kind: Int, val target: Any)

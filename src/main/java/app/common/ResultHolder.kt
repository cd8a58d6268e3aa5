package app.common

/** Holds a computed [result] for a callback that hands it back instead of Unit. */
class ResultHolder(@JvmField val result: Any?)

package app.errors

/** Thrown where a branch over a state meets a value it has no case for; [kind] tells the site. */
class UnknownStateException(val kind: Int = 0) : IllegalStateException("Unknown state (kind $kind)")

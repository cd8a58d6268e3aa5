package app.garnerex

// The kinds of ParcelCreator that carry no fields of their own: each is read back as its one
// shared instance.
object Unsupported1
object Unsupported3
object Unsupported4
object Unsupported5
object Unsupported6
object Unsupported8
object Unsupported9
object Unsupported12

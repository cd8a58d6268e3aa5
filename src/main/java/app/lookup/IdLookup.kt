package app.lookup

/** Finds what is registered under an id. */
interface IdLookup {
    fun find(id: Int): Any?
}

package loading

/** A step of the editor's history flow that loads something when asked; [load] runs it. */
interface Loader {
    suspend fun load(): Any?

    companion object {
        /** Runs [loader] and gives what it loaded. */
        suspend fun load(loader: Loader): Any? = loader.load()
    }
}

package app.media

/**
 * What the app's files use of EditorHelper: the kind that the effects repositories' definitions make and keep ([mode]).
 * The rest of the class (EditorHelper.kt) reads library members that no public API offers and stays out of the build
 * (README).
 */
class EditorHelper(@JvmField val mode: Int) : assets.ArEffectsAssetsManager {

    /**
     * Both arguments are ignored; the instance is mode 0.
     */
    constructor(service: NetworkServices, headers: Map<*, *>) : this(0)
}

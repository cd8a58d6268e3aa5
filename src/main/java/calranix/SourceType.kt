package calranix

/**
 * Where the photo player's effect comes from: none, an effect name, a downloaded (server) effect
 * or a local effect folder.
 */
enum class SourceType {
    EMPTY,
    EFFECT_NAME,
    SERVER_EFFECT,
    LOCAL_EFFECT,
}

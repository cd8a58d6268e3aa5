package app.captions.language

/** A recognised captions source: the primary or the secondary language of the captions. */
enum class CaptionsSourceKind {
    Primary,
    Secondary,
}

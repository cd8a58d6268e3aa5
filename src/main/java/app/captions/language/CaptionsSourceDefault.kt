package app.captions.language

/** The default captions source: the video's own language, with no primary or secondary choice. */
object CaptionsSourceDefault

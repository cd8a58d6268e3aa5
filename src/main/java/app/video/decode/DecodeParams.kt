package app.video.decode

/** A decoded frame's draw parameters under the name the loading screen's dispatcher uses. */
typealias DecodeParams = com.fenriro.sdk.ve.media.DecodeParams

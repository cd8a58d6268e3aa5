package app.music.editor

/**
 * Told which equalizer effect was checked in the effects list.
 */
typealias EffectCheckedCallback = (Any?) -> Unit

/*
 * State naming a track and its progress; pollTheme emits it with 0.
 */
package app.prirenix

data class Progress(val trackId: String, val progress: Int): PrireNixState()

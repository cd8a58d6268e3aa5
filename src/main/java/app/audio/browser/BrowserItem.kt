package app.audio.browser

/**
 * An item of the music browser (V1) lists: a [Category] to open or a [Track] to play.
 */
sealed class BrowserItem

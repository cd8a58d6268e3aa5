package app.gallery.host

/**
 * A screen that opens the music browser over itself; the browser knows it is hosted by such a
 * screen.
 */
interface BrowserHost

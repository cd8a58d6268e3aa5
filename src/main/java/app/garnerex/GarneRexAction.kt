package app.garnerex

/**
 * Base of the music browser's actions (search, open a category, toggle playback, download) that
 * its screens post to the view model. Browser V2 queues the same actions as its pages.
 */
abstract class GarneRexAction : BrowserPage()

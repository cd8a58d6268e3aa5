package app.garnerex

import app.audio.browser.BrowserTab

/**
 * Which sections the V2 main page shows, from what the source offers on its main page ([BrowserTab]):
 * the featured entries (the source's filters), the playlists, the genre and mood categories and the
 * trending tracks' header.
 */
class MainPageSections(tab: BrowserTab) {
    val featuredFirst = tab.allMusic
    val featuredEnabled = tab.allMusic || tab.artists
    val firstCategoriesEnabled = tab.playlists
    val secondCategoriesEnabled = tab.genres || tab.moods
    val tracksHeaderEnabled = tab.highlights
}

/*
 * BrowserItem case wrapping one TrackCategory, which here cannot be null.
 */
package app.audio.browser

import audio.track.TrackCategory

data class Category(val trackCategory: TrackCategory) : BrowserItem()

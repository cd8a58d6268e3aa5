package app.audio.browser

/** A music library source (BrowserSource) under the name that the browser V2 screens give it. */
typealias BrowserManager = BrowserSource

package app.prirenix

import prirenix.AutoCutUrls

/** AutoCut's settings: the service's base URL (setting "autocut.base.url") and its track URLs. */
object Config {
    val serviceUrl: String
        get() = System.getProperty("autocut.base.url", "http://localhost:8080/")

    val prireNix: AutoCutUrls by lazy { AutoCutUrls() }
}

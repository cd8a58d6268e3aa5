package prirenix

/** Where AutoCut's tracks are fetched from: under the service's base URL. */
class AutoCutUrls(val tracksUrl: String = app.prirenix.Config.serviceUrl + "tracks/")

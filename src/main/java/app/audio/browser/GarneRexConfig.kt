package app.audio.browser

/** Which music the library offers: the device's audio only, the remote catalogue only, or both. */
enum class GarneRexConfig {
    LOCAL,
    REMOTE,
    REMOTE_LOCAL
}

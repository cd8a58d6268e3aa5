package app.sticker.giphy

/** The sticker picker's Giphy configuration, built by Koin and handed to the sticker search. */
class GiphyConfigurations {
    /** Whether the sticker screen shows its search field. */
    val searchMode: app.effects.media.FeatureState = app.effects.media.FeatureState.ENABLED
}

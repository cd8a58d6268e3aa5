package app.sticker.giphy

/** The sticker picker's Giphy configuration, built by Koin and handed to the sticker search. */
class GiphyConfigurations

package app.sticker.giphy

/** The sticker key provider that the editor's module builds for the sticker service. */
class AeCallback : StickerKeyProvider

package app.sticker.giphy

/**
 * Handed to the sticker service when it is built, alongside the key that ApiKeyInterceptor adds.
 */
interface StickerKeyProvider

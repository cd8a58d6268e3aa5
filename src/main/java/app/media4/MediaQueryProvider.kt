package app.media4

/**
 * The gallery's reader of the device's media (MediaRepository), as the screens get it from Koin.
 */
interface MediaQueryProvider

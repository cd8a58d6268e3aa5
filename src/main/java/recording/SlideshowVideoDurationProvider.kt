package recording

import org.koin.core.scope.Scope

/**
 * Gives the camera the slideshow settings, from the Koin [scope] that holds them, when a
 * slideshow is about to be made.
 */
class SlideshowVideoDurationProvider(val scope: Scope)

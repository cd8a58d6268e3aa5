package app.camera.ui

import app.effects.media.GalleryMode

/** Whether a background picker mode picks from the gallery (green screen and weatherman do), so a media permission change concerns it. */
internal val GalleryMode.usesGallery: Boolean
    get() = this == GalleryMode.GREEN_SCREEN_REQUEST || this == GalleryMode.WEATHERMAN_REQUEST ||
        this == GalleryMode.GREEN_SCREEN || this == GalleryMode.WEATHERMAN

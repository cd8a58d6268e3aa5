package app.camera.media

/**
 * The camera's saver of its recorded media, resolved from the camera screen's Koin scope (its
 * lazy reference is read when the screen goes on to the next step); nothing calls a member of it.
 */
class MediaSaver

package camera.reset

/**
 * The host of the gallery-session reset dialog (the camera screen): the dialog's reset button rolls
 * back the host's recorded tracks. The parent fragment, else the activity, that implements it is
 * the dialog's callback.
 */
interface ApiExceptionParser

package gallery.resources

/**
 * The gallery's configuration, as Koin makes it (with no arguments) for the gallery's view model.
 */
class ResourceLoader

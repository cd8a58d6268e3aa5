package app.library

/** The gallery's access to the media [library], as the media module registers it. */
class LibraryInteractor(val library: LibraryRepository)

package app.databinding

/**
 * The music library's search field (MusicLibrarySearchView's binding): the cancel button, the query field
 * (searchInput) and the clear button (searchDeleteButton).
 */
typealias MusicLibrarySearchBinding = OverlayRowBinding

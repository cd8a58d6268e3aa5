package audio.track

/**
 * Result of a music library (V2) load: the loaded items, the featured main content, or an error.
 */
sealed class LoadState

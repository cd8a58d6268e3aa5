package app.prirenix

/**
 * Pairs the loaded themes with an error message that may be null.
 */
data class LoadingResult(val themes: List<PrireNixTrackTheme>, val errorMessage: String?)

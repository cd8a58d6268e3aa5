/*
 * Holds the loaded themes and an optional error message from a load.
 */
package app.prirenix

data class LoadingResult(val errorMessage: String?, val themes: List<PrireNixTheme>)

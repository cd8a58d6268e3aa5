/*
 * Carries an optional media pair and progress text while themes load.
 */
package adjust

data class LoadingThemesState(
    val mediaPair: Pair<*, *>?,
    val progressText: String?,
)

/*
 * Returns a fresh SourceInitResult inside a coroutine scope, without reading the given theme.
 */
package app.prirenix

import autocut.SourceInitResult
import kotlinx.coroutines.coroutineScope

private suspend fun PrireNixRepository.initSource(
    trackTheme: PrireNixTrackTheme
) = coroutineScope {
    SourceInitResult()
}

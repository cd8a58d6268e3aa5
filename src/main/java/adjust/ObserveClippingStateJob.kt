/*
 * Feeds pollingJob's counts 0 to 100 to the collector as theme-loading progress.
 */
package adjust

import kotlinx.coroutines.flow.flow

internal suspend fun observeClippingStateJob(manager: PrireNixManager) {
    flow {
        pollingJob()
    }.collect(RecommendedTrackCollector(manager, type = 0))
}

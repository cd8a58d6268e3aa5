/*
 * Routes music helper track events into RecommendedTrackCollector's download-state handling.
 */
package adjust

internal suspend fun collectDownloadStatesJob(manager: PrireNixManager) {
    manager.prireNixMusicHelper.trackEvents.collect(
        RecommendedTrackCollector(
            manager,
            type = 2
        )
    )
}

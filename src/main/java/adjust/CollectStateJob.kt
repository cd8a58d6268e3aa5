/*
 * Routes the music helper's track list flow into recommended-track handling.
 */
package adjust

internal suspend fun collectStateJob(manager: PrireNixManager) {
    val state = manager.prireNixMusicHelper.tracksFlow
    val collector = RecommendedTrackCollector(manager, type = 1)
    state.collect(collector)
}

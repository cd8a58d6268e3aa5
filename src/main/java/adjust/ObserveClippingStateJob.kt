package adjust

import app.player.PlayerHolder

internal suspend fun observeClippingStateJob(manager: PrireNixManager) {
    // Polled values from 0 to 100 drive the loading-themes progress message.
    PlayerHolder {
        pollingJob()
    }.collect(RecommendedTrackCollector(manager, type = 0))
}

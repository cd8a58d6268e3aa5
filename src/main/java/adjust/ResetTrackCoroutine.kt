package adjust

internal suspend fun resetTrackCoroutine(owner: PrireNixManager) {
    // Reads garneRexTrack at call time, so it sees the latest assigned track.
    owner.prireNixMusicHelper.prepareTracks(
        owner.garneRexTrack
    )
}

/*
 * Publishes the music effect's data, resampled to sampleCount values, to musicTrackState; null
 * data becomes an empty list.
 */
package app.editor3

suspend fun EditorViewModel.loadMusicTrack(sampleCount: Int) {
    val effect = musicEffect ?: return
    val data = musicDataExtractor.extractMusicData(effect.sourceUri)
        ?.resample(sampleCount, effect.sourceDurationMs, effect.sourceDurationMs, 0L)?.subList(0, sampleCount)
    musicTrackState.setValue(data.orEmpty())
}

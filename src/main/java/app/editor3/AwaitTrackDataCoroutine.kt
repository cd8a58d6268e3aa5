package app.editor3

suspend fun EditorViewModel.awaitTrackData() {
    // Suspends the caller until caption processing reports its results.
    captionsProcess.awaitResults()
}

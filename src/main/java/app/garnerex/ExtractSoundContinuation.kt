package app.garnerex

import android.os.SystemClock
import app.gallery.host.EffectsResult
import audio.track.AudioSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

// Extracts the raw sound data of the track on the IO dispatcher and publishes it together with the track.
fun extractSoundBlock(viewModel: GarneRexV2ViewModel, track: AudioSource): suspend CoroutineScope.() -> Unit = {
    viewModel.soundExtractionStarted = true
    val startTimeMillis = SystemClock.elapsedRealtime()
    val rawData = async(Dispatchers.IO, block = loadUriBlock(viewModel, track)).await()
    val elapsed = SystemClock.elapsedRealtime() - startTimeMillis
    // The message is built but not logged.
    val message = "Sound raw data [${track.id}] extraction time = $elapsed ms"
    viewModel.soundDataEvent.value = EffectsResult(TrackRawData(track, rawData))
}

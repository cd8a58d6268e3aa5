/*
 * Returns a block that extracts raw sound data from the track's URI through musicDataExtractor.
 * extractSoundBlock runs it on the IO dispatcher.
 */
package app.garnerex

import app.effects.media.SoundRawData
import audio.track.AudioSource
import kotlinx.coroutines.CoroutineScope

fun loadUriBlock(viewModel: GarneRexV2ViewModel, track: AudioSource): suspend CoroutineScope.() -> SoundRawData? = {
    viewModel.musicDataExtractor.extract(track.uri)
}

/*
 * Classifies a track Uri into a TrackValidationResult by running checks from cheapest to costliest
 * and returning at the first failure: network or non-file Uris, non-audio types, unreadable
 * duration, too-short duration, then WAV header format.
 */
package app.media3

import android.net.Uri
import android.util.Log
import app.hardware.MediaType
import app.media7.MediaDurationReader
import app.util4.SdkLog
import app.utils.LogConfig
import browser.AudioBrowser
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import uri.isFileUri
import uri.isNetworkUri
import wav.WavHeaderReader

class TrackDataValidator(
    val audioDurationExtractor: MediaDurationReader
) {
    fun validate(trackUri: Uri, minDurationUs: Long): TrackValidationResult {
        if (trackUri.isNetworkUri()) {
            return TrackValidationResult.NETWORK_URL
        }
        if (!trackUri.isFileUri()) {
            return TrackValidationResult.WRONG_PATH
        }

        // A file Uri with no path throws IllegalArgumentException here, outside the catch blocks
        // below, so it reaches the caller.
        val trackPath = requireNotNull(trackUri.path)

        if (AudioBrowser.getMediaType(trackPath) != MediaType.AUDIO) {
            return TrackValidationResult.UNSUPPORTED_FORMAT
        }

        // Both read failures log a warning, mirror it to SdkLog only when LogConfig has an
        // instance, and report BROKEN_FILE.
        val durationUs = try {
            audioDurationExtractor.getDurationFromPath(trackPath)
        } catch (e: IOException) {
            "Cannot validate track uri = $trackUri".let {
                Log.w("TrackDataValidator", it, e)
                if (LogConfig.instance != null) {
                    SdkLog.log("TrackDataValidator", it)
                }
            }
            return TrackValidationResult.BROKEN_FILE
        } catch (e: IllegalArgumentException) {
            "Cannot validate track uri = $trackUri".let {
                Log.w("TrackDataValidator", it, e)
                if (LogConfig.instance != null) {
                    SdkLog.log("TrackDataValidator", it)
                }
            }
            return TrackValidationResult.BROKEN_FILE
        }

        // Strict comparison: with minDurationUs 5_000_000, a 4_999_999 track is rejected and a
        // 5_000_000 one passes.
        if (durationUs < minDurationUs) {
            return TrackValidationResult.MIN_DURATION
        }

        if (File(trackPath).extension.lowercase(Locale.ENGLISH) == "wav") {
            // Only WAV files whose header declares audio format 1 are accepted.
            val wavFormat = runCatching {
                FileInputStream(File(trackPath)).use {
                    WavHeaderReader.readWavHeader(it)
                }
            }.getOrNull()?.audioFormat
            if (wavFormat == null || wavFormat != 1.toShort()) {
                return TrackValidationResult.UNSUPPORTED_FORMAT
            }
        }

        return TrackValidationResult.ACCEPTABLE
    }
}

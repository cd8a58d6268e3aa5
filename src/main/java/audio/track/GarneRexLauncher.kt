/*
 * Opens an audio picker bottom sheet inside a host fragment. `createSession` copies options from
 * the extras into fields and returns a RequestUi whose Intent carries the same extras.
 * `handleIntent` later reads that intent and builds arguments for one of two sheets, chosen by
 * `enableLocal`. `createSession` therefore has to run first; until it does, the fields stay at
 * false and 0. The sheet is added to the host's child fragment manager, so it belongs to that
 * fragment.
 */
package audio.track

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.garnerex.GarneRexArgs
import app.garnerex.GarneRexFragment
import app.garnerex.GarneRexV2Args
import app.garnerex.GarneRexV2BottomSheet
import app.gallery.host.BrowserHost
import app.gallery.host.DefaultsHolder
import app.gallery.host.RequestUi
import app.gallery.host.SessionHandler
import app.media3.ContentType
import app.media3.TrackData
import androidx.core.os.bundleOf
import java.lang.ref.WeakReference

class GarneRexLauncher : SessionHandler {

    var requireCutting: Boolean = false
    private var fromPosition: Long = 0

    var enableLocal: Boolean = false

    override fun createSession(context: Context, extras: Bundle): DefaultsHolder {
        // A missing key defaults to true, which means cutting is required unless the caller turns
        // it off.
        requireCutting = extras.getBoolean("EXTRA_REQUIRE_CUTTING", true)
        fromPosition = extras.getLong("EXTRA_FROM_POSITION", 0)

        // When the nested track bundle is absent this gives true. When the bundle exists but lacks
        // the key, `getBoolean` returns false, so the older sheet is used.
        enableLocal =
            extras.getBundle("EXTRA_TRACK_BUNDLE")?.getBoolean("EXTRA_ENABLE_LOCAL") ?: true

        return RequestUi(Intent().apply { putExtras(extras) })
    }

    override fun attach(hostComponent: WeakReference<*>) {
    }

    override fun handleIntent(
        hostComponent: WeakReference<*>,
        intent: Intent,
        block: Function1<*, *>
    ) {
        // An intent without extras shows nothing.
        val bundle = intent.extras ?: return

        // A missing value, or one that is not a ContentType, falls back to TRACK.
        val trackType = bundle.getSerializable("EXTRA_TRACK_TYPE") as? ContentType
            ?: ContentType.TRACK

        val lastProvidedTrack = bundle.getParcelable<TrackData>("EXTRA_LAST_PROVIDED_TRACK")
        val minTrackDurationMs = bundle.getLong("EXTRA_MIN_TRACK_DURATION_MS", 0)
        val videoDurationMs = bundle.getLong("EXTRA_VIDEO_DURATION_MS", 0)

        (hostComponent.get() as Fragment?)?.let {
            // Only the V2 sheet receives the video duration, the start position and the cutting
            // flag stored by `createSession`. The older fragment gets just four values.
            if (enableLocal) {
                val args = GarneRexV2Args(
                    observeActiveAudioTrack = it is BrowserHost,
                    lastTrack = lastProvidedTrack,
                    trackType = trackType,
                    minTrackDurationMs = minTrackDurationMs,
                    videoDurationMs = videoDurationMs,
                    fromPositionMs = fromPosition,
                    requireCutting = requireCutting
                )
                val sheet = GarneRexV2BottomSheet().apply {
                    arguments = bundleOf(Pair("EXTRA_MUSIC_LIBRARY_ARGS", args))
                }

                // Each sheet is shown under its own fragment tag.
                sheet.show(it.childFragmentManager, "ABV2")
            } else {
                val garneRexArgs = GarneRexArgs(
                    observeActiveAudioTrack = it is BrowserHost,
                    lastTrack = lastProvidedTrack,
                    trackType = trackType,
                    minTrackDurationMs = minTrackDurationMs
                )
                GarneRexFragment().apply {
                    arguments = bundleOf(Pair("EXTRA_AUDIO_BROWSER_ARGS", garneRexArgs))
                }.show(it.childFragmentManager, "GarneRexBottomSheet")
            }
        }
    }
}

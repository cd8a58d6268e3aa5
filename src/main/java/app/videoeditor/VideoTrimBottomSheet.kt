/*
 * Shows a bottom sheet for trimming one clip against a duration limit. newInstance packs the clip
 * range and the limit into arguments that the lazy properties read back. onAttach picks a
 * TrimListener from the parent fragment or the context, and onViewCreated sets up the timeline in
 * TRIM_VIDEO mode and wires the buttons. Apply passes currentVideo to the listener, while the
 * close button and onCloseRequested pass null.
 */
package app.videoeditor

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import com.bumptech.glide.e_2
import com.google.android.gms.internal.auth.i_2
import com.google.android.gms.internal.measurement.z1_2
import com.fenriro.sdk.veui.R
import databinding.VideoTrimV2BottomSheetBinding
import app.utils.LogConfig
import app.util4.SdkLog
import timeline.RecordMode
import app.editor5.VideoPlaylist
import app.track.VideoRecordRange

class VideoTrimBottomSheet : BaseDialogFragment(R.layout.video_trim_v2_bottom_sheet) {

    val binding: VideoTrimV2BottomSheetBinding by e_2.V(this, VideoTrimV2BottomSheetBinding::bind)

    /**
     * Lazy without locking, so it must be read on one thread only; it throws when arguments or the
     * parcel under KEY_VIDEO_DATA is missing.
     */
    val videoData: VideoRecordRange by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getParcelable<VideoRecordRange>(KEY_VIDEO_DATA) ?: throw IllegalArgumentException("Video data is required.")
    }
    val trimLimit: Long by lazy(LazyThreadSafetyMode.NONE) {
        // Bundle.getLong returns 0 for an absent key, so this throws only when arguments itself is
        // null.
        arguments?.getLong(KEY_TRIM_LIMIT) ?: throw IllegalArgumentException("Video trim limit is required.")
    }
    var trimmedVideo: VideoRecordRange? = null
    var isFullScreen = false

    /**
     * Set in onAttach; stays null when no listener is found, and the button handlers then do
     * nothing.
     */
    var host: TrimListener? = null
    val trimListener get() = host
    var currentVideo: VideoRecordRange?
        get() = trimmedVideo
        set(value) {
            trimmedVideo = value
        }
    /** The trim window's length: a trim keeps at most this much of the clip. */
    val startOffsetMs: Long get() = trimLimit
    /** Set once the user starts trimming. */
    var seekLocked = false
    /**
     * Created with the fragment and handed to the timeline in onViewCreated.
     */
    val timelineActionCallback = TrimThumbsSource(this)

    override fun isDismissible() = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listening parent fragment wins; otherwise the context is checked
        host = if (parentFragment is TrimListener) {
            parentFragment as TrimListener?
        } else if (this.context == null || this.context is TrimListener) {
            this.context as TrimListener?
        } else {
            val tag = VideoTrimBottomSheet::class.java.simpleName
            if (this.context == null) {
                Log.e(tag, "Fragment not attached to host", null)
                // The SDK log copy is written only when LogConfig.instance exists.
                if (LogConfig.instance != null) {
                    SdkLog.log(tag, "Fragment not attached to host")
                }
            } else {
                val message = "Can not get ${TrimListener::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.instance != null) {
                    SdkLog.log(tag, message)
                }
            }
            null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val logMessage = "onViewCreated limit = $trimLimit, video = ${z1_2.l(videoData)}"
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the sheet undimmed.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        with(binding) {
            // The params are reassigned after the height change so the view picks up the new size.
            backgroundView.layoutParams.apply { height = contentHeight() }.also {
                backgroundView.layoutParams = it
            }
            timelineNavigation.apply {
                setMotionListener(backgroundView)
                titleTextView.text = getString(R.string.ve_timeline_v2_trim_title)
                applyButton.setOnClickListener {
                    host?.handleTrimVideoResult(currentVideo)
                }
                closeButton.setOnClickListener {
                    onCloseRequested()
                }
            }
            timeline.apply {
                // The callback is set before mode, playlist, p0 and o0, and invalidate then
                // redraws with all of them.
                setActionCallback(timelineActionCallback)
                mode = RecordMode.TRIM_VIDEO
                // The clip becomes a one-item playlist with an empty second list.
                setVideoPlaylist(VideoPlaylist(listOf(z1_2.w(videoData)), emptyList()))
                val maxDuration = trimLimit
                val startPosition = videoData.startPositionMs
                val trimLogMessage = "setTrimFrameVideoDuration = $maxDuration, startPosition = $startPosition"
                p0 = maxDuration
                o0 = startPosition
                invalidate()
            }
            videoDuration.text = i_2.j(timeFormatter, trimLimit)
        }
    }

    override fun onCloseRequested() {
        host?.handleTrimVideoResult(null)
    }

    companion object {
        private const val KEY_VIDEO_DATA = "EXTRA_VIDEO"
        private const val KEY_TRIM_LIMIT = "EXTRA_LIMIT_DURATION"

        /**
         * Builds the sheet with its arguments in a Bundle, which the framework keeps when it
         * recreates the fragment.
         */
        fun newInstance(videoData: VideoRecordRange, trimLimit: Long) =
            VideoTrimBottomSheet().apply {
                arguments = bundleOf(
                    KEY_VIDEO_DATA to videoData,
                    KEY_TRIM_LIMIT to trimLimit
                )
            }
    }
}

/** Where the clip's trimmed part starts in its source, in ms. */
private val VideoRecordRange.startPositionMs: Long get() = playFromMs

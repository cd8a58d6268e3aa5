package app.camera.effects

import app.sdk.FpsMode

/**
 * All durations are in milliseconds. By default the total recording spans 3 s to 120 s, each chunk
 * lasts at least 1 s, and the selectable lengths are 120, 60, 30 and 15 s. Only the maximum total
 * is mutable.
 */
data class CameraConfig(
    val minRecordedTotalVideoDurationMs: Long = 3000L,
    var maxRecordedTotalVideoDurationMs: Long = 120_000L,
    val supportsVideoDurationSwitcher: Boolean = true,
    val supportsFlashlight: Boolean = true,
    val supportsMuteMic: Boolean = true,
    val supportsMultiRecords: Boolean = true,
    val takePhotoOnTap: Boolean = false,
    val supportsSpeedRecording: Boolean = true,
    val supportsExternalMusic: Boolean = true,
    val minRecordedChunkVideoDurationMs: Long = 1000L,
    val fenriroMasksAssetsPath: String? = "effects",
    val autoStartLocalMask: String? = null,
    val fenriroColorEffectsAssetsPath: String? = "luts",
    val textOnMaskColorCountOnPage: Int = -1,
    val showCameraInfoAndPerformance: Boolean = false,
    val switchFacingOnDoubleTap: Boolean = true,
    val cameraFpsMode: FpsMode = FpsMode.FIXED,
    val isStartFrontFacingFirst: Boolean = true,
    val isSaveLastCameraFacing: Boolean = true,
    val supportsSwitchFacing: Boolean = true,
    val supportsAudioRateEqualsVideoSpeed: Boolean = false,
    val supportsGallery: Boolean = true,
    val videoDurations: List<Long> = listOf(
        120_000L,
        60_000L,
        30_000L,
        15_000L,
    ),
    val supportsPreviewAspectFit: Boolean = false,
    val supportsAudioForPhoto: Boolean = true,
    val supportsGalleryVideo: Boolean = true,
    val supportsGalleryImage: Boolean = true,
    val isZoomEnabled: Boolean = true,
    val isTimerEnabled: Boolean = true,
    val showRecordedThumbs: Boolean = true,
    val showArEffectsOnStart: Boolean = false,
    /** The shortest music track (ms) the camera records to, as the editor asks of its tracks. */
    val minTrackDurationMs: Long = 500L,
    /** Whether the screen records: without it, a recorded or picked clip goes straight on to the next step. */
    val isRecordingAvailable: Boolean = true,
) {
    /** The preview's frame-rate mode, handed to the camera with the preview. */
    val previewParams: FpsMode get() = cameraFpsMode

    /** The masks' assets folder: the mask and effects buttons show only when it is set. */
    val effectsName: String? get() = fenriroMasksAssetsPath

    /** The colour effects' assets folder: the colour effects button shows only when it is set. */
    val arMaskName: String? get() = fenriroColorEffectsAssetsPath
}

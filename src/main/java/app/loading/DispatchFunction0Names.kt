package app.loading

import app.trimmer.ActionsAdapter

// The names under which DispatchFunction0's kinds reach their targets' members.

/** Kind 14 ends the actions list's click pause (DispatchingLambda kind 26 posts it 300 ms after a click): clicks count again. */
internal var ActionsAdapter.isFinished: Boolean
    get() = enabled
    set(value) {
        enabled = value
    }

/** Kind 4: the device class's render settings, and the resolution they render at. */
internal val app.hardware.HardwareClassSource.render get() = settings
internal val app.hardware.HardwareClassSource.Settings.glContext get() = resolution

/** Kind 4: the effect's size at [resolution] for a source of [sourceSize]'s aspect. */
internal fun app.track.ResolutionCalculator.calculate(resolution: app.hardware.AspectRatioSource, sourceSize: android.util.Size) =
    calculateSizeForResolution(resolution, com.fenriro.sdk.core.AspectRatio(sourceSize.width.toDouble() / sourceSize.height))

/** Kind 8: the templates list's image loader, and the duration formatter its cells show lengths with. */
internal val template.editor.TemplatesListFragment.imageLoader get() = imageLoader()
internal val template.editor.TemplatesListViewModel.previewPlayer get() = durationFormatter

/** Kind 9: the callback the monitor registered. */
internal val app.util4.NetworkMonitor.callback get() = networkCallback

/** Kind 15: the trimmer's playback state, as whether it plays. */
internal val app.trimmer.VideoTrimmerViewModel.playback get() = this
internal val app.trimmer.VideoTrimmerViewModel.state get() = this
internal val app.trimmer.VideoTrimmerViewModel.isPlaying
    get() = androidx.lifecycle.MutableLiveData(playStateLiveData.value == base.PlayState.PLAYING)

/** Kind 18: leaves the screen on top of the back stack (shortened FragmentManager member). */
internal fun androidx.fragment.app.FragmentManager.W() = popBackStack()

/** Kind 19: the timeline editor preview's image layer (its board). */
internal val app.databinding.PreviewBinding.previewImageView get() = boardView

/** Kind 23: the pipette's pin (the row's third view). */
internal val app.databinding.OverlayRowBinding.c get() = tertiaryView

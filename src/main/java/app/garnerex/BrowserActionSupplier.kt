/*
 * Maps an integer selector to one fragment action, returning whatever that action yields. Each
 * case reads the fragment's state when invoked: the storage permission request, Back on the dialog
 * in local mode, display parameters, browser arguments unpacked from the argument bundle, a new
 * track adapter, or a load-more request sent into the view model's stackState. Cases 2 and 3 need
 * the fragment attached, since requireActivity and requireArguments throw otherwise.
 */
package app.garnerex

import android.os.Parcelable
import app.audio.browser.GarneRexConfig
import app.ui.ViewUtils
import app.garnerex.LoadMoreAction as LoadMoreRequested

// Each instance serves one of the fragment's suppliers, selected by [type].
class BrowserActionSupplier(
    @JvmField val fragment: GarneRexFragment,
    @JvmField val type: Int,
) : Function0<Any?> {
    /**
     * The result type depends on type: 0 returns the launch result, 2 the view parameters, 3 the
     * GarneRexArgs, 4 a new TrackAdapter, and the rest Unit.
     */
    override fun invoke(): Any? =
        when (type) {
            0 -> fragment.permissionLauncher.launch(fragment.storagePermission)

            1 -> {
                // Back is simulated only in the LOCAL configuration; in any other configuration
                // the dialog stays open.
                if (fragment.viewModel.garneRexConfig == GarneRexConfig.LOCAL) {
                    fragment.dialog?.onBackPressed()
                }
                Unit
            }

            2 -> ViewUtils.parametersOf(fragment.requireActivity().baseContext)

            3 -> {
                val bundle = fragment.requireArguments()
                val parcelable =
                    bundle.getParcelable<Parcelable>("EXTRA_AUDIO_BROWSER_ARGS")
                        ?: throw IllegalArgumentException("'parcelable' data must be set!")
                parcelable as GarneRexArgs
            }

            4 ->
                TrackAdapter(
                    imageLoader = fragment.imageLoader.value,
                    actionCallback = fragment.trackListener,
                    durationFormatter = fragment.viewModel.durationFormatter,
                    trackDataValidator = fragment.viewModel.trackDataValidator,
                    mediaId = fragment.browserArgs.value.minTrackDurationMs,
                )

            else -> {
                fragment.viewModel.stackState.tryEmit(LoadMoreRequested)
                Unit
            }
        }
}

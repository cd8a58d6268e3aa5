/*
 * Handles the done click (mode 0) and renders each cover-data change (any other mode) on the cover
 * screen's views.
 */
package app.ui.cover

import android.net.Uri
import android.view.View
import com.fenriro.sdk.veui.databinding.FragmentExtendedCoverImageBinding
import app.gallery.host.OnceValue
import editor.effects.IdleState
import editor.effects.LoadSuccess
import editor.effects.LoadingState

internal class CoverUiHandler(
    private val binding: FragmentExtendedCoverImageBinding,
    private val cover: ExtendedCoverImageFragment,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // Confirms the picked cover, or asks the player for a frame when none was picked
                binding.extendedCoverImageDoneButton.isEnabled = false
                val vm = cover.viewModel
                val events = vm.coverEvents
                val coverData = vm.coverData
                // A null cover value counts as no cover.
                val data = coverData.value ?: CoverData(Uri.EMPTY, false)
                val uri = data.uri
                if (uri != Uri.EMPTY) {
                    events.value = OnceValue(LoadSuccess(uri))
                    // Setting the same value again still notifies coverData's observers.
                    coverData.value = data
                } else if (vm.player == null) {
                    // With no player, IdleState is posted and nothing is requested.
                    events.value = OnceValue(IdleState.INSTANCE)
                } else {
                    events.value = OnceValue(LoadingState.INSTANCE)
                    val handler = vm.player?.handler
                    if (handler != null) {
                        // Sends message 60 to the player's handler; a null handler skips the
                        // request and leaves the loading state posted.
                        handler.sendMessage(handler.obtainMessage(60))
                    }
                }
                // Registered after the event is set; LiveData delivers its current value to a
                // newly active observer, so the fresh event reaches it.
                cover.viewModel.coverEvents.observe(cover.viewLifecycleOwner, cover.coverEventsObserver)
            }
            else -> {
                // Any value that is not CoverData throws here.
                val data = value as CoverData
                binding.extendedCoverImageDeleteCoverButton.visibility = if (data.isFromGallery) View.VISIBLE else View.GONE
                binding.extendedCoverImageDeleteCoverBackground.visibility = if (data.isFromGallery) View.VISIBLE else View.GONE
                // Loaded off the main thread by the app's image loader; no cover clears the photo.
                val photo = binding.extendedCoverImageExternalPhoto
                com.bumptech.glide.Glide.with(photo).load(data.uri.takeIf { it != Uri.EMPTY }).into(photo)
                // Gallery covers disable the frame picker and show the delete controls; frame
                // covers do the reverse.
                binding.extendedCoverImageThumbnailPicker.isEnabled = !data.isFromGallery
            }
        }
    }
}

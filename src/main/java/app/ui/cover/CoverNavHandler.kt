/*
 * Click listener for the cover screen whose mode picks the action: 0 goes back through the
 * fragment's callback, 1 opens the image picker when media permissions are granted, and any other
 * value clears the chosen cover.
 */
package app.ui.cover

import android.net.Uri
import android.view.View
import app.dispatch2.hasAllPermissions
import app.dispatch2.mediaPermissionsExtended
import com.fenriro.sdk.ve.flow.WelveFenActivity

internal class CoverNavHandler(
    private val cover: ExtendedCoverImageFragment,
    private val mode: Int,
) : (@ParameterName(name = "it") View) -> Unit {
    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                val cb = @Suppress("DEPRECATION") cover.actionCallback
                // A null callback does nothing; any other type than WelveFenActivity throws
                // on the cast.
                if (cb != null) (cb as WelveFenActivity).onBackPressed()
            }
            1 -> {
                val ctx = cover.requireActivity()
                val ok = ctx.hasAllPermissions(mediaPermissionsExtended)
                if (ok) {
                    // Opens the system content picker for any image type; the picked image arrives
                    // in the fragment's launcher callback.
                    cover.galleryLauncher.launch("image/*")
                } else {
                    val cb = cover.actionCallback
                    if (cb != null) (cb as WelveFenActivity).U()
                }
            }
            else -> {
                val vm = cover.viewModel
                // Clearing also drops the gallery flag, so resetCover will clear later covers
                // again.
                vm.coverData.value = CoverData(Uri.EMPTY, false)
                vm.isGalleryPhoto = false
            }
        }
    }
}

/*
 * Shows a sharing sheet for one image, with the image preview and a row of share buttons. Its
 * settings, including the image Uri, the size limit and the loader, are each read lazily by index
 * from PhotoArgumentSupplier on first use. The view binding is created in onCreateView, used in
 * onViewCreated and cleared in onDestroyView, so it exists only while the view does. The image is
 * decoded on the IO dispatcher and passed to SaveBitmapCoroutine on the main thread. Each button
 * gets a ShareClickListener with its own index, and the public createShareIntent and
 * launchShareChooser let other classes build and start a share.
 */
package app.photo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.imaging.BitmapLoader
import app.photo.databinding.SharingSheetBinding
import app.util4.SdkLog
import app.utils.LogConfig
import io.ion.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SharingFragment : Fragment() {
    /**
     * LazyThreadSafetyMode.NONE does no locking, so these values should be read only from the main
     * thread. Each one is resolved on its first read.
     */
    val imageUriState: Uri? by lazy(LazyThreadSafetyMode.NONE) { PhotoArgumentSupplier(this, 0).invoke() as Uri? }

    private val savedLayoutVisible: Boolean by lazy(LazyThreadSafetyMode.NONE) { PhotoArgumentSupplier(this, 1).invoke() as Boolean }

    private val sharingButtonsVisible: Boolean by lazy(LazyThreadSafetyMode.NONE) { PhotoArgumentSupplier(this, 2).invoke() as Boolean }

    private val maxImageSize: Int by lazy(LazyThreadSafetyMode.NONE) { PhotoArgumentSupplier(this, 3).invoke() as Int }

    private val imageLoader: BitmapLoader by lazy(LazyThreadSafetyMode.NONE) { PhotoArgumentSupplier(this, 4).invoke() as BitmapLoader }

    /**
     * Stays null outside the window from onCreateView to onDestroyView.
     */
    private var binding: SharingSheetBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val message = "onViewCreated. max image size = $maxImageSize"
        Log.d(TAG, message)
        if (LogConfig.logger != null)
            SdkLog.log(TAG, message)
        // The !! relies on onCreateView having already set the binding, which the fragment
        // lifecycle guarantees before this call.
        binding!!.let { binding ->
            binding.savedLayout.visibility = if (savedLayoutVisible) View.VISIBLE else View.INVISIBLE
            binding.sharingButtons.visibility = if (sharingButtonsVisible) View.VISIBLE else View.INVISIBLE

            imageUriState?.let { imageUri ->
                // Decode the bitmap off the main thread, then hand it to the views on the main thread
                lifecycleScope.launch(Dispatchers.IO) {
                    // The lower size bound comes from a dimension resource, converted to whole
                    // pixels by toInt().
                    val bitmap = imageLoader.loadBitmap(imageUri, maxImageSize, this@SharingFragment.resources.getDimension(R.dimen.view_image_min_size).toInt())
                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.Main, SaveBitmapCoroutine(binding, bitmap, null) as suspend CoroutineScope.() -> Any)
                }
            }
            // The indices 0 to 4 tell one ShareClickListener from another; this code does not show
            // how they map to apps.
            binding.instagram.setOnClickListener(
                ShareClickListener(
                    this,
                    0,
                )
            )
            binding.twitter.setOnClickListener(
                ShareClickListener(
                    this,
                    1,
                )
            )
            binding.sendGallery.setOnClickListener(
                ShareClickListener(
                    this,
                    2,
                )
            )
            binding.telegram.setOnClickListener(
                ShareClickListener(
                    this,
                    3,
                )
            )
            binding.whatsApp.setOnClickListener(
                ShareClickListener(
                    this,
                    4,
                )
            )
        }
    }

    fun createShareIntent(appName: String): Intent =
        Intent().apply {
            action = Intent.ACTION_SEND
            this.putExtra(Intent.EXTRA_STREAM, imageUriState)
            type = "image/*"
            if (appName.isNotBlank()) this.setPackage(appName)
        }

    /**
     * A failed launch is logged rather than thrown, so a missing target never crashes the sheet.
     */
    fun launchShareChooser(intent: Intent) {
        try {
            val shareIntent = Intent.createChooser(
                intent,
                null
            )
            startActivity(
                shareIntent,
                null
            )
        } catch (e: ActivityNotFoundException) {
            // The exception message may be null, and an empty string is logged in its place.
            val msg = e.message  ?: ""
            Log.w(TAG, msg, null)
            if (LogConfig.logger != null)
                SdkLog.log(TAG, msg)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(
            R.layout.sharing_sheet,
            container,
            false
        ).also { view ->
            binding = SharingSheetBinding.bind(view)
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding means the fragment holds no views after they are destroyed.
        binding = null
    }

    companion object {

        private const val TAG = "SharingFragment"
    }
}

/*
 * Hosts the photo editing flow: it checks the license, starts the view model load, and opens an
 * editor fragment for the image in the launch intent, or a gallery fragment when there is no
 * usable image. Each emission of the view model state calls showPhotoEditor, and onResume calls it
 * again once media permissions are granted. A tag lookup keeps a second editor fragment from being
 * added. prepareExport can copy the edited image into the shared MediaStore before
 * finishWithResult hands the URI back to the caller. onDestroy clears shared License fields under
 * a lock and releases the static players held by CalraNixCallback.
 */
package com.fenriro.sdk.pe

import gallery.PhotoGalleryFragment

import app.databinding.OverlayRowBinding

import databinding.RevokedLicenseBinding

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import app.di.ImageInfo

import app.imaging.ImageQualityParams

import app.gallery.welcome.WelcomeFragment

import app.license.License

import app.photoeditor.PhotoEditorFragment

import app.license.Platform

import app.util4.SdkLog

import app.utils.LogConfig

import app.dispatch2.hasAllPermissions
import app.dispatch2.mediaPermissions

import uri.isFileUri
import uri.isNetworkUri

import io.ion.app.R

import calranix.CalraNixCallback

import androidx.activity.result.contract.ActivityResultContracts

import calranix.CalraNixViewModel

import calranix.DefaultProvider

import config.PhotoCreationConfig

import androidx.appcompat.app.AppCompatActivity

/**
 * The activity for preparing, editing and exporting a photo.
 */
class CalraNixActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate only after every required child view is found, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: OverlayRowBinding

    private val exportManager = DefaultProvider()

    /**
     * LazyThreadSafetyMode.NONE skips locking. These lazies must therefore be read from one
     * thread, here the main thread, where lifecycle callbacks and lifecycleScope run.
     */
    val imageQualityParams by lazy(LazyThreadSafetyMode.NONE) { ImageQualityParams() }

    /**
     * Parsed from the launch intent on first access and then cached, so a later setIntent does not
     * change the config.
     */
    private val calraNixConfig by lazy(LazyThreadSafetyMode.NONE) {
        PhotoCreationConfig.fromIntent(intent)
    }

    /**
     * A null value means no image was passed, and showPhotoEditor then opens the gallery instead
     * of the editor.
     */
    private val imageUri: Uri? by lazy(LazyThreadSafetyMode.NONE) {
        intent.data
    }

    /**
     * All launch extras are forwarded unchanged to the editor fragment.
     */
    private val editorBundle: Bundle? by lazy(LazyThreadSafetyMode.NONE) {
        intent.extras
    }

    val resultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    private val viewModel by viewModels<CalraNixViewModel> { defaultViewModelProviderFactory }

    fun config(): PhotoCreationConfig = calraNixConfig

    fun openGallery() {
        supportFragmentManager.commit {
            replace(R.id.layoutContainer, PhotoGalleryFragment(), null)
        }
    }

    /**
     * When publishToGallery is set, inserts a new JPEG row into external MediaStore images and
     * copies the source bytes into it, returning the new row URI. A null insert or any Throwable
     * yields Uri.EMPTY. Otherwise the source is returned as is.
     */
    internal fun prepareExport(source: Uri): Uri = if (config().publishToGallery) {
        val publishMessage = "Publish to gallery = $source"
        Log.d("PhotoExportManager", publishMessage)
        if (LogConfig.logger != null) {
            SdkLog.log("PhotoExportManager", publishMessage)
        }
        val imageCollection: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val imageDetails = ContentValues().apply {
            // The title is the encoded path of the source URI, and both timestamps use the same
            // wall-clock milliseconds.
            put(MediaStore.Images.Media.TITLE, source.encodedPath)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
            put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        }

        try {
            val result = contentResolver.run {
                insert(imageCollection, imageDetails)?.also { resultUri ->
                    openOutputStream(resultUri)?.use { os ->
                        openInputStream(source)?.use { inputStream ->
                            inputStream.copyTo(os)
                        }
                    }
                }
            } ?: Uri.EMPTY
            result
        } catch (exception: Throwable) {
            // For file URIs, the warning records whether the file exists so a failed copy can be
            // told apart from a missing source.
            val extraInfo = if (source.isFileUri()) {
                "File uri. Exists = ${com.google.android.gms.internal.auth.n_2.F(source).exists()}"
            } else {
                "Not a file uri!"
            }

            val message = "Cannot save image to gallery = $source. Message = $extraInfo"
            Log.w("PhotoExportManager", message, exception)
            if (LogConfig.logger != null) {
                SdkLog.log("PhotoExportManager", message)
            }
            Uri.EMPTY
        }
    } else {
        source
    }.also { result ->
        val message = "prepareExport source = $source, result = $result"
        // Runs after either branch, so every call logs both the source and the URI the caller
        // receives, including Uri.EMPTY after a failure.
        Log.d("CalraNixActivity", message)
        if (LogConfig.logger != null) {
            SdkLog.log("CalraNixActivity", message)
        }
    }

    /**
     * Decision order: a null URI opens the gallery, Uri.EMPTY logs a warning and opens the
     * gallery, and a network URI logs a warning and opens the gallery. Any other URI adds the
     * editor unless one already exists.
     */
    internal fun showPhotoEditor() {
            val imageSource = imageUri
            if (imageSource != null && imageSource != Uri.EMPTY) {

                if (!imageSource.isNetworkUri()) {
                    // Keeps the editor from being added twice when the state flow emits again or
                    // onResume calls this after the editor is shown.
                    if (supportFragmentManager
                            .findFragmentByTag("PhotoEditorFragment") == null) {
                        // Reads only the image bounds and swaps them for EXIF rotations of 90 or
                        // 270 degrees. For example, a 4000x3000 image tagged ROTATE_90 becomes
                        // Size(3000, 4000). A failed decode or any exception gives Size(0, 0).
                        val dimensions = try {
                            val options = BitmapFactory.Options().apply {
                                inJustDecodeBounds = true
                            }
                            val exif: ExifInterface? = contentResolver.openInputStream(imageSource)?.let { inputStream ->
                                ExifInterface(inputStream)
                            }
                            val orientation = exif?.getAttributeInt("Orientation", ExifInterface.ORIENTATION_UNDEFINED) ?: ExifInterface.ORIENTATION_UNDEFINED
                            BitmapFactory.decodeStream(contentResolver.openInputStream(imageSource), null, options)
                            // BitmapFactory leaves outWidth and outHeight at -1 when the stream
                            // cannot be decoded, which is mapped to Size(0, 0).
                            if (options.outWidth != -1 && options.outHeight != -1) {
                                when (orientation) {
                                    ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_270 -> {
                                        Size(options.outHeight, options.outWidth)
                                    }
                                    else -> {
                                        Size(options.outWidth, options.outHeight)
                                    }
                                }
                            } else {
                                Size(0, 0)
                            }
                        } catch (e: Exception) {
                            Size(0, 0)
                        }

                        // ImageInfo takes the height before the width. The tag string passed here
                        // is the same one the lookup above searches for.
                        com.google.android.gms.internal.measurement.Z1_2.b(
                            supportFragmentManager,
                            PhotoEditorFragment.newInstance(
                                ImageInfo(imageSource, dimensions.height, dimensions.width),
                                config().contentUri,
                                editorBundle,
                                imageQualityParams.getExportImageQuality(),
                                imageQualityParams.getPreviewImageSize()
                            ),
                            "PhotoEditorFragment",
                            R.id.layoutContainer,
                            false
                        )
                    }
                } else {
                    Log.w("CalraNix", "Photo Editor SDK does not support image as URL", null)
                    if (LogConfig.logger != null) {
                        SdkLog.log("CalraNix", "Photo Editor SDK does not support image as URL")
                    }
                    openGallery()
                }
            } else if (imageSource != null) {
                Log.w("CalraNix", "Empty uri not allowed here, opening gallery", null)
                if (LogConfig.logger != null) {
                    SdkLog.log("CalraNix", "Empty uri not allowed here, opening gallery")
                }
                openGallery()
            } else {
                openGallery()
            }

    }

    /**
     * Unless the intent carries the extra explicitly set to false, font scale is fixed at 1.0, so
     * the layout ignores the system font size. A missing extra or a null intent counts as true.
     * applyOverrideConfiguration must come before super.attachBaseContext.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (intent?.getBooleanExtra("EXTRA_KEEP_SYSTEM_FONTS_SCALE", true) != false) {
            Log.d("CalraNixActivity", "Keep system fonts scale")
            if (LogConfig.logger != null) {
                SdkLog.log("CalraNixActivity", "Keep system fonts scale")
            }
            val configuration = Configuration(newBase?.resources?.configuration)
            configuration.fontScale = 1.0f
            applyOverrideConfiguration(configuration)
        }
        super.attachBaseContext(newBase)
    }

    /**
     * While the sharing fragment is showing, Back pops the back stack instead of leaving the
     * activity.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentByTag("SharingFragment") != null) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The inflated layout is checked for each required child view, and a missing one throws
     * NullPointerException naming its resource.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558428, null, false)
        if (com.bumptech.glide.c_2.j(view, R.id.layoutContainer) as FragmentContainerView? == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.layoutContainer))
        }
        val root = view as FrameLayout
        val panelView = com.bumptech.glide.c_2.j(view, 2131362822) as View?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362822))
        val button = com.bumptech.glide.c_2.j(panelView, 2131362819) as AppCompatButton?
            ?: throw NullPointerException("Missing required view with ID: " + panelView.resources.getResourceName(2131362819))
        val panelRoot = panelView as ConstraintLayout
        if (com.bumptech.glide.c_2.j(panelView, 2131362821) as TextView? == null) {
            throw NullPointerException("Missing required view with ID: " + panelView.resources.getResourceName(2131362821))
        }
        // The binding is built from the views checked above, with the root used both as the root
        // and as the container.
        binding = OverlayRowBinding(root, root, RevokedLicenseBinding(panelRoot, button))
        setContentView(root)

        binding.root.setOnApplyWindowInsetsListener { _, insets -> CalraNixCallback(this, 0).invoke(insets); insets }

        SdkLog.log("CalraNix", "Photo Editor Config ${config()}")

        // Without photo editor support, or without face AR when it is not enabled only for the
        // photo editor, the activity finishes. The early return keeps the view model load from
        // starting.
        val licenseInfo = License.currentInfo()

        val supportPhotoEditor = licenseInfo.supportsPhotoEditor
        if (!supportPhotoEditor) {
            SdkLog.e("CalraNix", "!!! THE LICENSE DOES NOT SUPPORT PHOTO EDITOR SDK !!!")
            finish()
            return
        }

        if (!licenseInfo.supportsFaceAR && !licenseInfo.faceARonlyForPhotoEditor) {
            SdkLog.e("CalraNix", "!!! PHOTO EDITOR SDK MUST INCLUDE FACE AR SDK !!!")
            finish()
            return
        }

       viewModel.apply {
            Log.d("CalraNix", "onCreate")
            if (LogConfig.logger != null) {
                SdkLog.log("CalraNix", "onCreate")
            }
            // The load runs in viewModelScope, so it is tied to the view model rather than to this
            // activity instance.
            viewModelScope.launch { sendLoad() }
        }

        lifecycleScope.launch {
            // The collection runs in lifecycleScope and is cancelled when the activity is
            // destroyed. Each state emission retries showPhotoEditor, which the tag check keeps
            // idempotent.
            viewModel.state.collect { showPhotoEditor() }
        }

        // Warn when the license has no face recognition feature
       if (licenseInfo.maxFaces == 0) {
            SdkLog.e("CalraNix", "!!! The LICENSE DOES NOT SUPPORT FACE RECOGNITION FEATURE !!!")
        }
    }

    /**
     * Runs on every destroy, including configuration changes, so the License state and the static
     * players are reset each time. The next instance starts without cached license data.
     */
    override fun onDestroy() {
        super.onDestroy()

        viewModel.apply {
            Log.d("CalraNix", "onDestroy")
            if (LogConfig.logger != null) {
                SdkLog.log("CalraNix", "onDestroy")
            }
        }
        // Locks on the License object so the four fields are reset together relative to other code
        // that synchronizes on it.
        synchronized(License) {
            Log.d("FenriroLicense", "Release license")
            if (LogConfig.logger != null) {
                SdkLog.log("FenriroLicense", "Release license")
            }
            License.cachedState = null
            License.checker = null
            License.token = ""
            License.callback = null
        }

        Log.d("FenriroPhotoPlayer", "Destroy")
        if (LogConfig.logger != null) {
            SdkLog.log("FenriroPhotoPlayer", "Destroy")
        }
        // Each player is closed or released before its reference is cleared, so a later instance
        // creates fresh ones.
        CalraNixCallback.photoPlayer?.close()
        CalraNixCallback.photoPlayer = null
        CalraNixCallback.effectPlayer?.release()
        CalraNixCallback.effectPlayer = null
    }

    override fun onResume() {
        super.onResume()

        // Retries the editor only while all media permissions are granted and a WelcomeFragment is
        // among the current fragments.
        if (hasAllPermissions(mediaPermissions)) {
            if (supportFragmentManager.fragments.any { it is WelcomeFragment }) {
                showPhotoEditor()
            }
        }
    }

    /**
     * Returns the URI under "EXTRA_EXPORTED" with RESULT_OK and then closes the activity.
     */
    fun finishWithResult(result: Uri) {
        val message = "finishWithResult = $result"
        Log.d("CalraNixActivity", message)
        if (LogConfig.logger != null) {
            SdkLog.log("CalraNixActivity", message)
        }
        setResult(
            Activity.RESULT_OK,
            Intent().apply { putExtra("EXTRA_EXPORTED", result) }
        )
        finish()
    }
}

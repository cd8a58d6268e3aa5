/*
 * ContextHelper keeps a Context and an integer mode, and the mode chooses its behaviour as a
 * resource loader: mode 9 opens and closes raw resources as AssetFileDescriptors, and other modes
 * use InputStreams. The same object also turns content and document Uris into file-system paths,
 * copying the stream into app storage when no path can be read. It also starts fingerprint
 * authentication, picks a codec adapter by SDK level and finds credential providers declared in
 * the app's own service metadata. Methods that use the Context dereference it with !!, so an
 * instance made by the no-argument constructor needs context set first. resolveFilePath routes its
 * work to copyUriToDirectory, copyStreamToCache and queryDataPath.
 */
package app.resolver

import app.effects2.EffectRepository
import checks.Preconditions
import codec.ActionClickListener
import codec.CodecCallback
import codec.MediaCodecAdapter
import credentials.CredentialManagerProvider
import credentials.CredentialProvider
import fingerprint.AuthCallbackAdapter
import loader.AudioBrowserFragment
import loader.AudioEncoder
import loader.ResourceFetcher
import loader.ResourceLoader
import loader.TemplateEditorFragment
import media.Format
import media.MimeTypes
import popup.PopupActionCallback
import signal.WorkerCallbacks
import timeline.TimelineHolder
import util.Assertions
import util.MathUtil

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.database.Cursor
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Constructor
import java.security.Signature

import javax.crypto.Cipher
import javax.crypto.Mac

class ContextHelper : AudioBrowserFragment, ActionClickListener,
    ResourceLoader {
    /**
     * Set once by each constructor; createFetcher, getDataClass, openResource and closeResource
     * all branch on it.
     */
    val mode: Int
    /**
     * Left null only by the no-argument constructor; the other constructors assign it.
     */
    var context: Context? = null

    /**
     * Mode 6 checks both the given context and its application context for null and stores the
     * application context. Mode 7 stores the application context without checks, and every other
     * mode stores the context exactly as passed.
     */
    constructor(context: Context, mode: Int) {
        this.mode = mode
        if (mode == 6) {
            Preconditions.checkNotNull(context)
            val applicationContext = context.applicationContext
            Preconditions.checkNotNull(applicationContext)
            this.context = applicationContext
        }
        else if (mode == 7) this.context = context.applicationContext
        else this.context = context
    }

    /**
     * Stores the context as given, which may be null, and does not switch to the application
     * context whatever the mode.
     */
    constructor(context: Context?, mode: Int, context1: Boolean) {
        this.mode = mode
        this.context = context
    }

    /**
     * Mode 1 with a null context, so context must be assigned before any method that uses it.
     */
    constructor() {
        this.mode = 1
    }

    /**
     * Mode 0 builds AudioSettings. Modes 9 and 10 pass this helper as the loader, so the fetcher
     * opens and closes resources through openResource and closeResource. Any other mode asks the
     * editor fragment to build a loader for boxed Integer keys and InputStream data.
     */
    override fun createFetcher(context: TemplateEditorFragment): AudioEncoder {
        return when (mode) {
            0 -> AudioSettings(this.context!!, 0)
            9, 10 -> ResourceFetcher(this.context!!, this)
            else -> ResourceFetcher(this.context!!, context.build(Int::class.javaObjectType, InputStream::class.java))
        }
    }

    /**
     * Must agree with openResource and closeResource: mode 9 yields AssetFileDescriptor, and every
     * other mode, 10 included, yields InputStream.
     */
    override fun getDataClass(): Class<*> {
        when (mode) {
            9 -> return AssetFileDescriptor::class.java
            else -> return InputStream::class.java
        }
    }

    /**
     * Gets or creates the CancellationSignal held by questions, builds a crypto object from
     * crypto, and starts fingerprint authentication that reports to handler. When the device lacks
     * the fingerprint feature, the method returns without starting anything or calling handler.
     */
    fun authenticate(
        crypto: EffectRepository?,
        questions: WorkerCallbacks?,
        handler: TimelineHolder?
    ) {
        var cancel: CancellationSignal? = null
        if (questions != null) {
            // The lock on questions means concurrent callers share one signal, because the null
            // check and the assignment happen together.
            synchronized(questions) {
                if (questions.cancellationSignal == null) {
                    val signal = CancellationSignal()
                    questions.cancellationSignal = signal
                    // A cancel asked for before any signal existed is applied to the new signal at
                    // once, so the authentication below ends right after it starts.
                    if (questions.canceled) {
                        signal.cancel()
                    }
                }
                cancel = questions.cancellationSignal as CancellationSignal?
            }
        }
        // getFingerprintManager returns null without the system feature, which skips the whole
        // block.
        val fingerprintManager = getFingerprintManager(context!!)
        if (fingerprintManager != null) {
            var cryptoObject: FingerprintManager.CryptoObject? = null
            if (crypto != null) {
                val mac = crypto.tertiary as Mac?
                val sig = crypto.primary as Signature?
                val cipher = crypto.secondary as Cipher?
                if (cipher != null) {
                    // Only one object is used, in the order cipher, then signature, then mac. With
                    // both a Cipher and a Mac set, only the Cipher is wrapped; with none set,
                    // cryptoObject stays null.
                    cryptoObject = FingerprintManager.CryptoObject(cipher)
                } else if (sig != null) {
                    cryptoObject = FingerprintManager.CryptoObject(sig)
                } else if (mac != null) {
                    cryptoObject = FingerprintManager.CryptoObject(mac)
                }
            }
            fingerprintManager.authenticate(
                cryptoObject,
                cancel,
                0,
                AuthCallbackAdapter(handler),
                null
            )
        }
    }

    /**
     * type is the raw resource id and the theme is ignored. The returned object must be released
     * with closeResource while the mode is unchanged.
     */
    override fun openResource(type: Int, list: Resources.Theme?, paramResources: Resources): Any? {
        when (mode) {
            9 -> return paramResources.openRawResourceFd(type)
            else -> return paramResources.openRawResource(type)
        }
    }

    /**
     * Casts by mode, so an object from the other branch of openResource throws ClassCastException
     * here.
     */
    @Throws(IOException::class)
    override fun closeResource(paramObject: Any) {
        when (mode) {
            9 -> (paramObject as AssetFileDescriptor).close()
            else -> (paramObject as InputStream).close()
        }

    }

    /**
     * Reads the display name from the provider, copies the stream to filesDir/strDir/name, and
     * returns that path, or null if opening or copying throws. An empty strDir writes straight
     * into filesDir, and an existing file of the same name is truncated and overwritten.
     */
    fun copyUriToDirectory(fileUri: Uri, strDir: String): String? {
        val fileName: String?
        var ret: String?
        var myFile: File

        val mCursor = context!!.contentResolver.query(fileUri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)
        val indexedname = mCursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        val sizeIndex = mCursor.getColumnIndex(OpenableColumns.SIZE)
        mCursor.moveToFirst()
        // The cursor is closed in finally once the name is read. lastPathComponent reduces a name
        // such as "a/b/c.pdf" to "c.pdf".
        fileName = try { lastPathComponent(mCursor.getString(indexedname)) } finally { mCursor.close() }

        // Check if folder was provided
        if(strDir != "") {
            val myDir = File(this.context!!.filesDir.toString() + "/" + strDir)

            // mkdir creates one level only, so for a strDir such as "x/y" the folder x must
            // already exist.
            if (!myDir.exists()) {
                myDir.mkdir()
            }

            myFile = File(this.context!!.filesDir.toString() + "/" + strDir + "/" + fileName)
        } else {
            myFile = File(this.context!!.filesDir.toString() + "/" + fileName)
        }

        // A failed copy is logged and null is returned.
        var inn: InputStream? = null
        var out: FileOutputStream? = null
        try {
            inn = this.context!!.contentResolver.openInputStream(fileUri)
            out = FileOutputStream(myFile)

            val buf = ByteArray(1024)
            var len: Int
            // read returns -1 at end of stream, and only the len bytes actually read are written
            // from the 1 KiB buffer.
            while (inn!!.read(buf).also { len = it } != -1) {
                out.write(buf, 0, len)
            }
            inn.close()
            out.close()
        } catch (e: Exception) {
            Log.e("Exception", e.message ?: e.toString())
            return null
        } finally {
            inn?.close()
            out?.close()
        }

        ret = myFile.path
        return ret
    }

    /**
     * SDK 31 and up always takes the asynchronous branch. SDK 28 to 30 takes it only when context
     * is set and the package manager reports the feature string, and anything lower uses the
     * default branch. For example, SDK 29 without the feature reaches the last line.
     */
    @Throws(IOException::class)
    override fun createAdapter(callback: PopupActionCallback): MediaCodecAdapter {

        val sdkInt = MathUtil.SDK_INT
        val currentContext = this.context

        if (sdkInt >= 23) {
            val useAsynchronousMode: Boolean
            if (sdkInt >= 31) {
                useAsynchronousMode = true
            } else if (currentContext != null && sdkInt >= 28) {
                val pm = currentContext.packageManager
                val isTv = pm.hasSystemFeature("com.amazon.hardware.tv_screen")
                useAsynchronousMode = isTv
            } else {
                useAsynchronousMode = false
            }
            if (useAsynchronousMode) {
                // The callback's format is cast to Format to read its sample MIME type, which
                // decides the track type passed to both CodecCallback objects.
                val trackType = MimeTypes.getTrackType((callback.format as Format).sampleMimeType)
                Assertions.logInfo("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + MathUtil.getTrackTypeString(trackType))
                val commandQueueThread = CodecCallback(trackType, 0)
                val callbackThread = CodecCallback(trackType, 1)
                return io.sentry.internal.debugmeta.c_2(11, commandQueueThread, callbackThread).f(callback)
            }
        }
        return io.sentry.hints.i_2(4).f(callback)
    }

    /**
     * Like copyUriToDirectory, but it queries all columns, writes into cacheDir under the display
     * name, and sizes its buffer from available().
     */
    fun copyStreamToCache(uri: Uri): String? {
        val fileName: String?
        var ret: String?
        val myFile: File

        val mCursor = context!!.contentResolver.query(uri, null, null, null, null)
        val indexedname = mCursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        val sizeIndex = mCursor.getColumnIndex(OpenableColumns.SIZE)
        mCursor.moveToFirst()
        fileName = try { lastPathComponent(mCursor.getString(indexedname)) } finally { mCursor.close() }

        myFile = File(this.context!!.cacheDir, fileName)

        var inn: InputStream? = null
        var out: FileOutputStream? = null
        try {
            inn = this.context!!.contentResolver.openInputStream(uri)
            out = FileOutputStream(myFile)

            var size = inn!!.available()
            // available() may report 0; a zero-length buffer would never make progress
            if (size <= 0) size = 1024
            // The buffer is capped at 1 MiB. For example, available() of 5,000,000 gives 1,048,576
            // bytes, and 300 gives a 300-byte buffer.
            val buf = ByteArray(Math.min(size, 1048576))
            var len: Int
            while (inn.read(buf).also { len = it } != -1) {
                out.write(buf, 0, len)
            }
            Log.e("File Size", "Size " + myFile.length())
            inn.close()
            out.close()
            Log.e("File Path", "Path " + myFile.path)
            Log.e("File Size", "Size " + myFile.length())
        } catch (e: Exception) {
            Log.e("Exception", e.message ?: e.toString())
            return null
        } finally {
            inn?.close()
            out?.close()
        }

        ret = myFile.path
        return ret
    }

    /**
     * Returns null for null. Otherwise File.name keeps only the last segment, so "../x.txt"
     * becomes "x.txt" and the copy lands directly in the target folder.
     */
    private fun lastPathComponent(name: String?): String? {
        return if (name == null) null else File(name).name
    }

    /**
     * Checks authority-specific cases first, then falls back on the scheme, and returns null when
     * nothing matches. Some branches return a path derived without reading the provider, and
     * others copy the content and return the copy's path.
     */
    fun resolveFilePath(uri: Uri): String? {

        var destinationPath: String? = null

        val currentContext = this.context

        val sdk = Build.VERSION.SDK_INT

        // DocumentProvider
        if ("com.android.externalstorage.documents" == uri.authority) {
            // A document id such as "primary:DCIM/x.jpg" gives type "primary" and fullPath
            // "/DCIM/x.jpg".
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":").toTypedArray()
            val type = split[0]
            val fullPath = "/" + split[1]
            // Primary storage: content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fcamera.jpg
            var primaryPath: String? = null
            if ("primary".equals(type, ignoreCase = true)) {
                primaryPath = Environment.getExternalStorageDirectory().toString() + fullPath
            }
            // Tries the primary path, then the SECONDARY_STORAGE path, then the EXTERNAL_STORAGE
            // path, and takes the first that exists. The empty string marks no match and becomes
            // null below.
            destinationPath = if (primaryPath != null && File(primaryPath).exists()) {
                primaryPath
            } else {
                // Secondary storage first try
                val secondaryStorage: String? = System.getenv("SECONDARY_STORAGE")
                val secondaryPath = secondaryStorage + fullPath
                if (File(secondaryPath).exists()) {
                    secondaryPath
                } else {
                    // Secondary storage second try
                    val storage: String? = System.getenv("EXTERNAL_STORAGE")
                    val path: String = if (storage != null) storage + fullPath else ""
                    if (File(path).exists()) path else ""
                }
            }

            if (destinationPath != "") {
                return destinationPath
            }
            return null
        } else if ("com.android.providers.downloads.documents" == uri.authority) {
            // DownloadsProvider
            var cursor: Cursor? = null
            // The first guess is the Download folder plus the display name, returned whenever the
            // cursor has a row without checking that the file exists.
            try {
                cursor = currentContext!!.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val fileName = cursor.getString(0)
                    val path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName
                    if (!TextUtils.isEmpty(path)) {
                        return path
                    }
                }
            } finally {
                cursor?.close()
            }

            val id = DocumentsContract.getDocumentId(uri)
            if (!TextUtils.isEmpty(id)) {
                // A raw id is already a path, so "raw:/storage/emulated/0/Download/a.pdf" returns
                // "/storage/emulated/0/Download/a.pdf".
                if (id.startsWith("raw:")) {
                    return id.replaceFirst("raw:".toRegex(), "")
                }
                val contentUriPrefixesToTry = arrayOf("content://downloads/public_downloads", "content://downloads/my_downloads")
                // A numeric id is tried against both prefixes, and the first with a _data value
                // wins. A non-numeric id fails on the first prefix and returns the Uri path with
                // its raw prefix removed. Any other exception is logged and the next prefix is
                // tried. An empty id skips this block and falls through to the scheme checks.
                for (contentUriPrefix in contentUriPrefixesToTry) {
                    try {
                        val contentUri = ContentUris.withAppendedId(
                                Uri.parse(contentUriPrefix), java.lang.Long.valueOf(id)
                        )
                        destinationPath = queryDataPath(currentContext!!, contentUri, null, null)
                        if (destinationPath != null) return destinationPath
                    } catch (e: NumberFormatException) {
                        // The id is not a number; strip the raw: prefix from the path
                        return uri.path!!.replaceFirst("^/document/raw:".toRegex(), "").replaceFirst("^raw:".toRegex(), "")
                    } catch (e: Exception) {
                        Log.e("Exception", e.message ?: e.toString())
                    }

                }
                return null
            }
        } else if ("com.android.providers.media.documents" == uri.authority) {
            // MediaProvider
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":").toTypedArray()
            val type = split[0]

            var contentUri: Uri? = null
            if ("image" == type) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else if ("video" == type) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else if ("audio" == type) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            if (contentUri == null) return null

            val selection = "_id=?"
            // For "image:42" this selects the row with _id 42; a type other than image, video or
            // audio leaves contentUri null, and null is returned.
            val selectionArgs = arrayOf(split[1])
            destinationPath = queryDataPath(currentContext!!, contentUri, selection, selectionArgs)
            return destinationPath
        } else if ("com.google.android.apps.docs.storage" == uri.authority || "com.google.android.apps.docs.storage.legacy" == uri.authority) {
            //GoogleDriveProvider
            return copyStreamToCache(uri)
        } else if ("com.whatsapp.provider.media" == uri.authority) {
            // Copies into a fixed subfolder of filesDir instead of resolving a path.
            return copyUriToDirectory(uri, "whatsapp")
        }

        // MediaStore (and general)
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            // One authority returns only the last path segment. On SDK 29 and up the content is
            // copied into the "userfiles" folder, and older versions read the _data column.
            return when {
                // Return the remote address
                "com.google.android.apps.photos.content" == uri.authority -> uri.lastPathSegment
                "com.google.android.apps.docs.storage" == uri.authority
                        || "com.google.android.apps.docs.storage.legacy" == uri.authority -> copyStreamToCache(uri)
                sdk >= 29 -> copyUriToDirectory(uri, "userfiles")
                else -> queryDataPath(currentContext!!, uri, null, null)
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // File
            return uri.path
        }

        // Reached for schemes other than content and file, and by downloads Uris whose document id
        // is empty.
        return null
    }


    /**
     * Collects the provider class names declared in the metadata of this app's services. Each is
     * loaded through its (Context) constructor, and classes that fail to load or build are
     * skipped. For example, A unavailable and B available returns B, while B and C both available
     * returns null.
     */
    fun findCredentialProviders(): CredentialProvider? {
        val mContext = context!!

        val packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA or PackageManager.GET_SERVICES)

        val providerEntries: MutableList<String> = ArrayList()
        val services = packageInfo.services
        if (services != null) {
            for (serviceInfo in services) {
                val bundle = serviceInfo.metaData
                if (bundle != null) {
                    val providerName = bundle.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY")
                    if (providerName != null) {
                        providerEntries.add(providerName)
                    }
                }
            }
        }

        // With no declared names, null is returned before any reflection.
        val providerClasses: List<String> = providerEntries.toList()
        if (providerClasses.isEmpty()) {
            return null
        }

        // Only a single available provider is accepted; a second one yields none
        var activeProvider: CredentialProvider? = null
        for (providerName in providerClasses) {
            try {
                val providerClass: Class<*> = Class.forName(providerName)
                val constructor: Constructor<*> = providerClass.getConstructor(Context::class.java)
                val instance = constructor.newInstance(mContext)
                val provider = instance as CredentialProvider
                if (!provider.isAvailableOnDevice) {
                    continue
                }
                if (activeProvider == null) {
                    activeProvider = provider
                    continue
                }
                Log.i("CredProviderFactory","Only one active OEM CredentialProvider allowed")
            } catch (e: Throwable) {
                continue
            }
            // Reached only after the log above, that is, when a second available provider turns
            // up.
            return null
        }
        return activeProvider
    }

    companion object {
        /**
         * Reads the _data column from the first row that matches. It returns null when the query
         * gives no cursor or no rows, and throws if the column is missing. The cursor is closed in
         * finally, even after the early return.
         */
        fun queryDataPath(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {

            var cursor: Cursor? = null
            val column = "_data"
            val projection = arrayOf(column)

            try {
                cursor = context.getContentResolver().query(uri!!, projection,
                        selection, selectionArgs, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndexOrThrow(column)
                    return cursor.getString(columnIndex)
                }
            } finally {

                if (cursor != null) {
                    cursor.close()
                }
            }

            return null
        }
        /**
         * Returns null when the device lacks the fingerprint feature, without asking for the
         * service.
         */
        fun getFingerprintManager(context: Context): FingerprintManager? {
            if (context.getPackageManager().hasSystemFeature("android.hardware.fingerprint")) {
                return context.getSystemService(FingerprintManager::class.java)
            }
            return null
        }
        /**
         * On SDK 34 and up, the platform-backed provider is used when it reports itself available,
         * and otherwise the metadata scan runs. SDK 33 and below go straight to
         * findCredentialProviders.
         */
        fun getCredentialProvider(c: ContextHelper): CredentialProvider? {
            return if (Build.VERSION.SDK_INT >= 34) {
                val credProvider = CredentialManagerProvider(c.context!!)
                if (credProvider.isAvailableOnDevice)
                    credProvider
                else c.findCredentialProviders()
            } else if (Build.VERSION.SDK_INT <= 33) {
                c.findCredentialProviders()
            } else null
        }
    }


}

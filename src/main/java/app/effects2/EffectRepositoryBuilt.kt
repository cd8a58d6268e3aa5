package app.effects2

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.net.Uri
import android.util.Log
import assets.ArEffectsAssetsManager
import ar.renrenix.FarResourceManager
import ar.renrenix.ArEffectsSession
import bindings.OwnerBoundFactory
import factories.LazyValueFactory
import app.network.NetworkAvailabilityInterceptor
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import ve.AnimatorFactory.findResourceId
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.security.Signature
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import javax.crypto.Cipher
import javax.crypto.Mac
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util4.SdkLog
import app.utils.LogConfig
import app.di.EffectCategory
import app.di.EditorCategory
import app.di.PhotoEditorActionEffect
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import photoeditor.PhotoEditorEffectProvider

/**
 * The kinds of [EffectRepository] that the tree's callers build (1 AR and LUT effect lists, 4 photo editor effects,
 * 11 a fingerprint crypto object, 17 the AR cloud's API, 23 the loudness controller's codecs), moved unchanged from EffectRepository.kt,
 * which keeps the other kinds and is left out (see README).
 */
class EffectRepository {
    companion object {
        @JvmStatic
        fun addMatchingEffects(
            effectMap: Map<String, PhotoEditorActionEffect>,
            effectNames: JSONArray?,
            results: MutableList<PhotoEditorActionEffect>
        ) {
            // A null array adds nothing. Results follow config order, names with no match are
            // skipped, and a name listed twice is added twice.
            if (effectNames != null) {
                val length = effectNames.length()
                for (index in 0 until length) {
                    val name = effectNames.getString(index)
                    // Config names are matched with spaces removed and in lower case, so "Soft
                    // Glow" finds the key "softglow". The copy keeps the config's own spelling as
                    // its name.
                    val key = name.replace(" ", "").lowercase(Locale.ROOT)
                    val effect = effectMap[key]
                    if (effect != null) {
                        results.add(effect.copy(name = name))
                    }
                }
            }
        }
    }

    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    constructor(
        context: Application,
        arEffectsResourceManager: FarResourceManager,
        arEffectsAssetsManager: ArEffectsAssetsManager,
        colorEffectRepository: ArEffectsSession
    ) {
        kind = 1
        first = context
        second = arEffectsResourceManager
        third = colorEffectRepository
    }

    constructor(networkAvailabilityInterceptor: NetworkAvailabilityInterceptor) {
        kind = 17
        first = networkAvailabilityInterceptor
        second = lazy(LazyThreadSafetyMode.NONE, LazyValueFactory(3))
        third = lazy(OwnerBoundFactory(4, this))
    }

    /** Kind 17's API, built on first use. */
    val lazyApi: Any?
        get() = third

    constructor(context: Context, photoEditorEffectProvider: PhotoEditorEffectProvider) {
        kind = 4
        first = context
        second = photoEditorEffectProvider
        third = Dispatchers.IO
    }

    /**
     * Only kinds 16 and 23 fill a field here. Any other kind leaves all three null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> first = ConcurrentLinkedQueue<Any?>()
            23 -> {
                val listener = androidx.media3.exoplayer.mediacodec.LoudnessCodecController.LoudnessParameterUpdateListener.DEFAULT
                first = HashSet<MediaCodec>()
                second = listener
            }
        }
    }

    /**
     * Kind 11 keeps exactly one of the three, in first, second or third depending on which
     * constructor ran.
     */
    constructor(signature: Signature) {
        kind = 11
        first = signature
        second = null
        third = null
    }

    constructor(cipher: Cipher) {
        kind = 11
        second = cipher
        first = null
        third = null
    }

    constructor(mac: Mac) {
        kind = 11
        third = mac
        second = null
        first = null
    }

    /**
     * The controller is told only about codecs that were in the set, and a null controller is
     * skipped.
     */
    fun removeMediaCodec(codec: MediaCodec) {
        @Suppress("UNCHECKED_CAST")
        if ((first as HashSet<MediaCodec>).remove(codec)) {
            (third as LoudnessCodecController?)?.removeMediaCodec(codec)
        }
    }

    /**
     * Text that is not valid JSON yields null, so callers then add no configured effects.
     */
    fun readContentConfig(): JSONObject? {
        try {
            return JSONObject(readAssetFile("app_content_config.json"))
        } catch (e: JSONException) {
        }
        return null
    }

    /**
     * "Red" looks up drawable ic_lips_red. A missing resource gives 0.
     */
    fun getLipsResourceId(strType: String): Int {
        val context = first as Context
        val type = strType.lowercase(Locale.ROOT)
        return findResourceId(context, "ic_lips_$type", "drawable") ?: 0
    }

    /**
     * Blur is always first, and the configured backdrops follow in config order.
     */
    suspend fun loadBackdrops(): List<PhotoEditorActionEffect> {
        val effects = mutableListOf(
            PhotoEditorActionEffect(
                effectId = "Background/Blur",
                nameResId = 2131952019,
                action = EffectCategory.EFFECTS,
                effectType = EditorCategory.BACKDROP,
                name = "Blur",
                iconResId = 2131231765,
                jsCallString = "Background.blur(0.6)"
            )
        )
        val effectMap = LinkedHashMap<String, PhotoEditorActionEffect>()
        // The provider fills the map on the dispatcher in third, which is Dispatchers.IO for kind
        // 4.
        withContext(third as CoroutineDispatcher) {
            (second as PhotoEditorEffectProvider).loadBackdropEffects(effectMap)
        }
        val config = readContentConfig()
        addMatchingEffects(effectMap, config?.optJSONArray("backdrops"), effects)
        return effects
    }

    suspend fun loadForegrounds(): ArrayList<PhotoEditorActionEffect> {
        val effectMap = LinkedHashMap<String, PhotoEditorActionEffect>()
        withContext(third as CoroutineDispatcher) {
            (second as PhotoEditorEffectProvider).loadForegroundEffects(effectMap)
        }
        val config = readContentConfig()
        val names = config?.optJSONArray("foregrounds")
        val effects = ArrayList<PhotoEditorActionEffect>()
        addMatchingEffects(effectMap, names, effects)
        return effects
    }

    suspend fun loadMakeups(): ArrayList<PhotoEditorActionEffect> {
        val effectMap = LinkedHashMap<String, PhotoEditorActionEffect>()
        withContext(third as CoroutineDispatcher) {
            (second as PhotoEditorEffectProvider).loadMakeupEffects(effectMap)
        }
        val config = readContentConfig()
        val names = config?.optJSONArray("makeups")
        val effects = ArrayList<PhotoEditorActionEffect>()
        addMatchingEffects(effectMap, names, effects)
        return effects
    }

    suspend fun loadFilters(): ArrayList<PhotoEditorActionEffect> {
        val effectMap = LinkedHashMap<String, PhotoEditorActionEffect>()
        withContext(third as CoroutineDispatcher) {
            (second as PhotoEditorEffectProvider).loadFilterEffects(effectMap)
        }
        val config = readContentConfig()
        val names = config?.optJSONArray("filters")
        val effects = ArrayList<PhotoEditorActionEffect>()
        addMatchingEffects(effectMap, names, effects)
        return effects
    }

    fun loadLutEffects(): List<ArEffect> {
        val repository = third as ArEffectsSession
        val context: Context = first as Application
        val resourceManager = repository.resourceManager
        val cachedEffects = repository.entries
        // A non-empty cache is returned as is, so assets are scanned and copied only while the
        // cache is empty.
        if (cachedEffects.isNotEmpty()) {
            return cachedEffects.filterIsInstance<ArEffect>()
        }
        cachedEffects.clear()
        // A null asset listing gives an empty list.
        val effects = context.assets.list("bnb-resources/luts")?.toList()?.map { lut ->
            val lutName = File(lut).nameWithoutExtension
            val lutUri = Uri.parse(resourceManager.lutsDir.absolutePath).buildUpon().appendPath(lut).build()
            val drawableName = lutName.lowercase(Locale.ROOT)
            // getIdentifier returns 0 when nothing matches, and that is treated the same as not
            // found.
            val drawableId: Int? = try {
                val identifier = context.resources.getIdentifier(drawableName, "drawable", context.packageName)
                if (identifier != 0) identifier else null
            } catch (e: Resources.NotFoundException) {
                Log.w("Context", "Cannot get drawable resource id by name = $drawableName")
                null
            }
            val previewUri: Uri? = if (drawableId != null) {
                val resourcePackageName = context.resources.getResourcePackageName(drawableId)
                val resourceTypeName = context.resources.getResourceTypeName(drawableId)
                val resourceEntryName = context.resources.getResourceEntryName(drawableId)
                Uri.parse("android.resource://$resourcePackageName/$resourceTypeName/$resourceEntryName")
            } else {
                null
            }
            // Each LUT file is copied into lutsDirectory under the same name that lutUri points
            // at.
            resourceManager.prepareEffect(lutUri, "bnb-resources/luts/$lut")
            val titleName = "color_filter_$lutName"
            val titleId: Int? = try {
                val identifier = context.resources.getIdentifier(titleName, "string", context.packageName)
                if (identifier != 0) identifier else null
            } catch (e: Resources.NotFoundException) {
                Log.w("Context", "Cannot get string resource id by name = $titleName")
                null
            }
            // The title falls back to the file name when no string resource exists or reading it
            // fails.
            val title = if (titleId == null) {
                lutName
            } else {
                try {
                    context.getString(titleId)
                } catch (e: Throwable) {
                    Log.d("ColorEffectRepository", "Cannot access color filter localization by name = $lutName")
                    lutName
                }
            }
            // The id is the name's hash code. Type 1000 marks LUT effects, and masks use 1001.
            ArEffect(lutName.hashCode(), title, lutUri.toString(), previewUri.toString(), null, true, 1000)
        } ?: emptyList()
        cachedEffects.addAll(effects)
        return effects
    }

    fun loadMaskEffects(maskNames: List<String>): ArrayList<ArEffect> {
        val resourceManager = second as FarResourceManager
        Log.d("AssetEffectsProvider", "loadMaskEffects")
        val list = ArrayList<ArEffect>(maskNames.size)
        for (name in maskNames) {
            val maskUri = Uri.parse(resourceManager.effectsDir.absolutePath).buildUpon().appendPath(name).build()
            val previewUri = maskUri.buildUpon().appendPath("preview.png").build()
            // The mask directory is created before the copy, so the copy has a place to write. The
            // preview is expected at preview.png inside it.
            File(maskUri.toString()).mkdirs()
            resourceManager.prepareEffect(maskUri, "bnb-resources/effects/$name")
            list.add(ArEffect(name.hashCode(), name, maskUri.toString(), previewUri.toString(), null, true, 1001))
        }
        return list
    }

    fun readAssetFile(strFile: String): String {
        val provider = second as PhotoEditorEffectProvider
        // The source mode's ordinal picks the location. Mode 3 has no stream, so the result is an
        // empty string.
        val inImage: InputStream? = when (provider.sourceMode.value.ordinal) {
            0 -> provider.context.assets.open("bnb-resources/photo_editor/Beauty/$strFile")
            1 -> FileInputStream(File(provider.primaryDirectory, strFile))
            2 -> FileInputStream(File(provider.secondaryDirectory, strFile))
            3 -> null
            else -> throw NoWhenBranchMatchedException()
        }
        if (inImage != null) {
            try {
                val buffer = ByteArray(inImage.available())
                inImage.read(buffer)
                inImage.close()
                return String(buffer, Charset.forName("UTF-8"))
            } catch (e: IOException) {
                // Read errors are logged and give an empty string instead of an exception.
                Log.w("EffectFeaturesProvider", "Error getting effects JSON", null)
                if (LogConfig.logger != null) {
                    SdkLog.log("EffectFeaturesProvider", "Error getting effects JSON")
                }
                return ""
            }
        }
        Log.w("EffectFeaturesProvider", "Cannot read file: stream is empty", null)
        if (LogConfig.logger != null) {
            SdkLog.log("EffectFeaturesProvider", "Cannot read file: stream is empty")
            return ""
        }
        return ""
    }
}

/*
 * Keeps the camera's AR mask, colour (LUT) effect and beautification state, and drives the SDK
 * object from sdkManagerProvider to match. applyEffect is the main path: it records currentEffect,
 * turns green screen and weatherman off unless the effect is one of them, then loads the effect
 * through loadEffect or falls back to cancelMask. loadEffect registers ArEffectListener, which
 * later calls createEffectModel and restoreBeautificationIntensity back on this class. Results
 * reach the UI only through the LiveData and StateFlow fields, posted after each change.
 * updateVisibleEffects rebuilds the picker list from currentEffect.
 */
package app.camera.effects

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import analytics.events.ExternalEventDispatcher
import androidx.lifecycle.MutableLiveData
import app.dispatch2.EventObserver
import app.effects.ArEffectsRepository
import app.effects.media.BackgroundAssetEffect
import app.effects.media.EffectPosition
import app.effects.media.LazyMediaEffect
import app.effects.media.MediaEffect
import app.effects.media.StaticMediaEffect
import app.gallery.host.OnceValue
import kotlinx.coroutines.CoroutineDispatcher
import app.license.Platform
import app.media3.EffectListManager
import app.sdk.SdkManagerProvider
import app.ui.loading.EffectsOrderProvider
import app.utils.LogConfig
import app.util4.SdkLog
import app.video.decode.MiscHelper
import app.welvefen.EffectAvailabilityChecker
import com.fenriro.android.sdk.camera.RenderHandler
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import mask.TextOnMaskInfo

private const val TAG = "CameraAREffectHandler"

class CameraAREffectHandler(
    context: Context,
    val sdkManagerProvider: SdkManagerProvider,
    val effectsRootPath: String?,
    val arEffectsRepository: ArEffectsRepository,
    val ioDispatcher: CoroutineDispatcher,
    colorFilterOrderProvider: EffectsOrderProvider,
    val maskOrderProvider: EffectsOrderProvider,
    val effectPlayerActionDataManager: EffectAvailabilityChecker,
    externalSdkAnalyticsDispatcher: ExternalEventDispatcher,
    val storageEffectsDir: String,
    val cameraConfig: CameraConfig
) : EffectListManager(
    context,
    colorFilterOrderProvider,
    externalSdkAnalyticsDispatcher
) {

    /**
     * The JVM name keeps the property's generated setter from clashing with
     * setBeautificationIntensity(Float), which has the same signature. Assigning the property only
     * stores the value, while the method also pushes it to the SDK.
     */
    @set:JvmName("setBeautificationIntensityProperty")
    var beautificationIntensity: Float = 0.0f

    /**
     * Written only by toggleBeautification outside green screen or weatherman mode;
     * isBeautificationEnabled reads beautificationState instead.
     */
    var beautificationEnabled: Boolean = false

    var lastEffect: ArEffect? = null

    /**
     * Compared with currentEffect by applyEffect and the enable methods. While one of these is
     * null, enabling its mode returns early without posting any state.
     */
    var greenScreenEffect: ArEffect? = null
    var weathermanEffect: ArEffect? = null

    val lazyBeautificationState = lazy(LazyThreadSafetyMode.NONE, AudioSender(this, 0))
    val beautificationState = MutableLiveData<OnceValue<Boolean>>()

    val effectItems = MutableLiveData<List<com.fenriro.sdk.core.effects.CheckableArEffect>>()

    val effectAppliedState = MutableLiveData<Boolean>()
    /** Whether a colour (LUT) effect is applied. */
    val colorEffectApplied = MutableLiveData(false)
    /**
     * Set only by enableGreenScreen and enableWeatherman. While either is true,
     * setBeautificationIntensity and toggleBeautification take their green screen/weatherman
     * branch.
     */
    val greenScreenActive = MutableStateFlow(false)
    val weathermanActive = MutableStateFlow(false)

    val maskState = MutableLiveData<Any>()

    /**
     * Posts true only when applyEffect loads an available effect whose uri carries mask text;
     * cancelMask posts false.
     */
    val beautificationAllowedState = MutableLiveData(OnceValue(false))

    /**
     * Fed by ArEffectListener with the model from createEffectModel, and by cancelMask with a
     * model built on an empty ArEffectInfo.
     */
    val maskEffectState = MutableLiveData<MediaEffect>()

    /** A failed effects load (EventObserver kind 3), once; the camera view model shows it as a camera error. */
    val errorEvent = MutableLiveData<OnceValue<Throwable>>()

    /**
     * Declared before currentEffect, noEffect and the saved fields because their initializers call
     * getEmptyEffect, and properties initialize in declaration order. Every getEmptyEffect call
     * returns this one instance.
     */
    val lazyEmptyEffect = lazy { ArEffect() }

    /**
     * The loaded effects that updateVisibleEffects turns into effectItems; effectsFilter below is
     * passed on only as a list of names.
     */
    val effectsBuffer = ArrayList<ArEffect>()
    val effectsFilter = ArrayList<ArEffect>()

    /**
     * Starts as the empty effect. applyEffect, the enable methods, cancelMask and
     * enableBeautification replace it, and updateVisibleEffects marks it as checked.
     */
    var currentEffect: ArEffect = getEmptyEffect()

    /**
     * Called at the end of every applyEffect, including when the effect was unavailable and the
     * mask was cancelled; the default does nothing.
     */
    var onEffectChanged: (ArEffect) -> Unit = { _ -> }

    val defaultEffectState = MutableStateFlow(ArEffect())

    /**
     * Created on first access without locking (NONE), so first use must not race across threads;
     * loadEffect registers the same instance on every load.
     */
    val lazyEffectListener = lazy(LazyThreadSafetyMode.NONE) { ArEffectListener(this) }
    val effectListener: ArEffectListener get() = lazyEffectListener.value as ArEffectListener

    val eventDispatcher = EventObserver(3, this)

    var noEffect: ArEffect = getEmptyEffect()

    /**
     * noneEffect comes from EffectListManager, whose constructor has run before this initializer.
     */
    var noMask: ArEffect = noneEffect

    /**
     * In green screen or weatherman mode the value goes out as a script action, e.g. 0.5 becomes
     * setAll(0.5); otherwise g.setAllValues gets it. It is stored either way, so
     * restoreBeautificationIntensity can reapply it.
     */
    fun setBeautificationIntensity(intensity: Float) {
        if (isGreenScreenOrWeathermanActive()) {
            val zoom = "setAll($intensity)"
            applyPlayerActions(listOf(zoom))
        } else {
            sdkManagerProvider.get().g.setAllValues(intensity)
        }
        beautificationIntensity = intensity
    }

    fun applyEffect(effect: ArEffect) {
        val message = "Apply effect = $effect"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        // currentEffect is set first because the enable calls below compare it with their own
        // effect. For a plain mask they therefore only post false states and refresh the list,
        // without calling cancelMask.
        this.currentEffect = effect
        if (effect != greenScreenEffect) {
            enableGreenScreen(false)
        }
        if (effect != weathermanEffect) {
            enableWeatherman(false, null)
        }
        // A uri that parses to Uri.EMPTY means no mask, so it is cancelled rather than loaded.
        val uri = Uri.parse(effect.uri)
        if (uri == Uri.EMPTY) {
            cancelMask()
        } else if (effectPlayerActionDataManager.isEffectAvailable(effect)) {
            loadEffect(effect)
            val maskText = MiscHelper.getMaskText(Uri.parse(effect.uri))
            val isEmpty = TextUtils.isEmpty(maskText)
            beautificationAllowedState.postValue(OnceValue(!isEmpty))
            if (!isEmpty) {
                val sdk = sdkManagerProvider.get()
                // currentEffect equals effect here, so this is the uri loaded just above. For a
                // text mask it is loaded again without a listener, and the text is set after that
                // second load.
                val maskUri = Uri.parse(currentEffect.uri)
                val effectPlayer = sdk.g
                val text = MiscHelper.getMaskText(maskUri)
                if (!TextUtils.isEmpty(text)) {
                    effectPlayer.loadEffectWithListener(maskUri.toString(), null)
                    effectPlayer.setTextOnMask(TextOnMaskInfo(text!!))
                    sdk.e = maskUri.toString()
                }
            }
        } else {
            cancelMask()
            val message = "Feature ${effect.name} is not allowed in your plan. " +
                    "Please contact Acme sales manager"
            Log.w(TAG, message, null)
            if (LogConfig.logger != null) {
                SdkLog.log(TAG, message)
            }
        }
        onEffectChanged(effect)
        // True unless a cancel path reset currentEffect to the shared empty effect, so a
        // disallowed or empty-uri effect ends with false.
        val isNotEmpty = currentEffect != getEmptyEffect()
        effectAppliedState.postValue(isNotEmpty)
    }

    /**
     * Starts loading the uri with effectListener attached; its onEffectActivated fires with the
     * loaded path. The uri and listener are then stored on sdk's e and f, which cancelMask clears.
     */
    fun loadEffect(effect: ArEffect) {
        val message = "Apply effect = ${effect.uri}"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        val sdk = sdkManagerProvider.get()
        val uri = effect.uri
        val listener = effectListener
        val sdkMessage = "loadEffectAsync = $uri"
        Log.d("CameraSdkManager", sdkMessage)
        if (LogConfig.logger != null) {
            SdkLog.log("CameraSdkManager", sdkMessage)
        }
        sdk.g.loadEffectWithListener(uri, listener)
        sdk.e = uri
        sdk.f = listener
    }

    fun applyLutEffect(effect: ArEffect) {
        val message = "Apply lut effect = $effect"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        val uri = effect.uri
        if (uri.isNullOrEmpty()) {
            cancelLutEffect()
        } else {
            val sdk = sdkManagerProvider.get()
            // The uri is stored on sdk.c first, so lutPath below reads back the new path. The
            // render handler is told only when sdk.c() is non-null, while colorEffectApplied is
            // posted either way.
            sdk.c = effect.uri
            colorEffectApplied.postValue(true)
            val renderer = sdk.c()
            if (renderer != null) {
                val lutPath = sdk.c
                val handler = renderer as RenderHandler
                // 15: hands the current LUT path (or null) to the render handler
                handler.sendMessage(handler.obtainMessage(15, lutPath))
            }
        }
    }

    /**
     * Reads the effect info for path and builds a model type chosen by the last path segment. The
     * model is stored as the checker's currentImage before it is returned.
     */
    fun createEffectModel(path: String): MediaEffect {
        val info = sdkManagerProvider.get().g.readEffectInfo(path)
        effectPlayerActionDataManager.release()
        // One trailing slash is dropped so the last segment is the folder name:
        // "effects/XYScanner/" gives XYScanner. With "a//" only one slash goes, the segment is
        // empty, and the result is a StaticMediaEffect.
        val effectPath = info.path.let {
            if (it.last() == '/') it.substring(0, it.length - 1) else it
        }
        return when {
            // The XYScanner case copies info's fields but forces the fourth ArEffectInfo argument
            // to true.
            effectPath.substringAfterLast("/") == "XYScanner" ->
                LazyMediaEffect(
                    com.fenriro.sdk.core.effects.ArEffectInfo(
                        info.path,
                        info.usesBgSeparation,
                        info.usesTouches,
                        true,
                        info.effectDuration
                    )
                )

            effectPath.substringAfterLast("/") == "BeautyBGEffects" ->
                BackgroundAssetEffect(
                    effectPlayerActionDataManager.appContext,
                    info,
                    effectPlayerActionDataManager.effectsDir,
                    effectPlayerActionDataManager.imageConverter
                )

            else -> StaticMediaEffect(info)
        }.apply {
            effectPlayerActionDataManager.currentImage = this
        }
    }

    /**
     * Mirrors applyLutEffect with a null path, so message 15 carries null. The selection then
     * returns to noneEffect before publishState.
     */
    fun cancelLutEffect() {
        Log.d(TAG, "Cancel lut effect")
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, "Cancel lut effect")
        }
        val sdk = sdkManagerProvider.get()
        sdk.c = null
        colorEffectApplied.postValue(false)
        val renderer = sdk.c()
        if (renderer != null) {
            val lutPath = sdk.c
            val handler = renderer as RenderHandler
            handler.sendMessage(handler.obtainMessage(15, lutPath))
        }
        selectedEffect = noneEffect
        publishState()
    }

    fun cancelMask() {
        Log.d(TAG, "Cancel mask")
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, "Cancel mask")
        }
        currentEffect = getEmptyEffect()
        maskEffectState.postValue(StaticMediaEffect(com.fenriro.sdk.core.effects.ArEffectInfo()))
        val sdk = sdkManagerProvider.get()
        // The player that loaded the mask (loadEffect) unloads it.
        sdk.g.unloadEffect()
        val renderer = sdk.c()
        if (renderer != null) {
            val handler = renderer as RenderHandler
            // 20: cancels the current effect on the render handler
            handler.sendMessage(handler.obtainMessage(20))
            // The uri and listener stored by loadEffect are cleared only when sdk.c() is non-null.
            sdk.e = null
            sdk.f = null
        }
        // The beauty controls are disallowed and the picker list is rebuilt with the empty effect
        // checked.
        effectAppliedState.postValue(false)
        beautificationAllowedState.postValue(OnceValue(false))
        updateVisibleEffects()
    }

    /**
     * Acts only while beautification is on. It uses setValue, so LiveData requires the main
     * thread, and observers see the change before this returns.
     */
    fun disableBeautification() {
        Log.d(TAG, "Disable beautification")
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, "Disable beautification")
        }
        if (isBeautificationEnabled()) {
            val disabledState = OnceValue(false)
            beautificationState.setValue(disabledState)
        }
    }

    /**
     * Records currentEffect as the empty effect, so the rebuilt picker checks no mask. Disabling
     * also zeroes the stored intensity, so a later restoreBeautificationIntensity sends 0.
     */
    fun enableBeautification(enable: Boolean) {
        val message = "Enable beautification = $enable"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        if (!enable) beautificationIntensity = 0f
        currentEffect = getEmptyEffect()
        beautificationState.postValue(OnceValue(enable))
        effectAppliedState.postValue(false)
        updateVisibleEffects()
    }

    /**
     * Enabling loads greenScreenEffect unless it is already current, so repeated calls do not
     * reload. Disabling cancels the mask only when green screen is current and beautification is
     * off.
     */
    fun enableGreenScreen(enable: Boolean) {
        val message = "Enable GreenScreen = $enable"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        if (enable) {
            val effect = greenScreenEffect ?: return
            if (effect != currentEffect) {
                currentEffect = effect
                loadEffect(effect)
            }
        } else if (currentEffect == greenScreenEffect && !isBeautificationEnabled()) {
            cancelMask()
        }
        effectAppliedState.postValue(false)
        updateVisibleEffects()

        // True only when enabling and greenScreenEffect is now current; any disable call sets it
        // false.
        greenScreenActive.update { greenScreenEffect == currentEffect && enable }
    }

    /**
     * Follows enableGreenScreen step for step, with weathermanEffect and weathermanActive;
     * position is only logged.
     */
    fun enableWeatherman(enable: Boolean, position: EffectPosition?) {
        val message = "Enable weatherman = $enable, position = $position"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        if (enable) {
            val effect = weathermanEffect ?: return
            if (effect != currentEffect) {
                currentEffect = effect
                loadEffect(effect)
            }
        } else if (currentEffect == weathermanEffect && !isBeautificationEnabled()) {
            cancelMask()
        }
        effectAppliedState.postValue(false)
        updateVisibleEffects()

        val response = weathermanEffect == currentEffect && enable
        val message2 = "Enable weatherman result = $response"
        Log.d(TAG, message2)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message2)
        }
        weathermanActive.update { response }
    }

    /**
     * Returns the single lazily created empty ArEffect, so every caller compares against one
     * instance.
     */
    fun getEmptyEffect(): ArEffect = lazyEmptyEffect.value

    /** Fills the background behind the person with [color] ("r g b a", as CameraViewModel.formatColor gives it). */
    fun loadEffect(color: String) = applyPlayerActions(listOf("setBgColor('$color')"))

    /**
     * Passes each action string to g.evaluateJs in list order, one call each; an empty list does
     * nothing.
     */
    fun applyPlayerActions(actions: List<String>) {
        val sdk = sdkManagerProvider.get()
        for (action in actions) {
            val message = "EFFECT PLAYER method = $action"
            Log.d(TAG, message)
            if (LogConfig.logger != null) {
                SdkLog.log(TAG, message)
            }
            sdk.g.evaluateJs(action)
        }
    }

    fun isBeautificationEnabled(): Boolean {
        val value = beautificationState.value
        // False while beautificationState holds no value yet.
        return value != null && value.value
    }

    fun isGreenScreenOrWeathermanActive(): Boolean {
        return greenScreenActive.value || weathermanActive.value
    }

    fun updateVisibleEffects() {
        var visibleEffect = currentEffect
        // A green screen or weatherman effect shows as the empty effect when the licence lacks
        // supportsBgSeparation, so it is never marked checked.
        if (visibleEffect.isGreenScreenOrWeatherman() &&
            !Platform.license().supportsBgSeparation) {
            visibleEffect = getEmptyEffect()
        }
        val emptyEffect = getEmptyEffect()
        // effectsFilter reaches toCheckableList as a new list of names, so filtered effects are
        // matched by name.
        val merged = EffectListManager.toCheckableList(effectsBuffer, visibleEffect, emptyEffect, ArrayList(effectsFilter.map { it.name }))
        effectItems.postValue(merged)
    }

    /**
     * Reapplies the stored intensity with g.setAllValues directly, whatever the green screen or
     * weatherman state. ArEffectListener calls it after each activation while beautification is
     * on.
     */
    fun restoreBeautificationIntensity() {
        val message = "Restore beautification intensity = $beautificationIntensity"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        sdkManagerProvider.get().g.setAllValues(beautificationIntensity)
    }

    fun toggleBeautification(): Boolean {
        val current = beautificationState.value
        // A missing state counts as off, so the first toggle enables. In green screen or
        // weatherman mode only beautificationState changes, through setValue on the main thread.
        // Otherwise enableBeautification also resets currentEffect, and beautificationEnabled
        // follows.
        val enable = current == null || !current.value
        val message = "Toggle beautification effect applied = $enable"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        if (isGreenScreenOrWeathermanActive()) {
            beautificationState.setValue(OnceValue(enable))
        } else {
            enableBeautification(enable)
            beautificationEnabled = enable
        }
        return enable
    }

    // The camera screen's listeners (CameraEffectListener, CameraFragment) name the effect state
    // and actions by these names.
    /** The mask last chosen in the picker; the empty effect when none is. */
    var lastMaskEffect: ArEffect
        get() = lastEffect ?: getEmptyEffect()
        set(value) {
            lastEffect = value
        }

    /** The colour effect last chosen in the picker. */
    var lastColorEffect: ArEffect = getEmptyEffect()

    /** The names of the effects being downloaded. */
    val downloadingEffects = mutableSetOf<String>()

    /** Downloads [effect]'s files through the repository; it leaves [downloadingEffects] once that ends, done or failed. */
    suspend fun downloadEffect(effect: com.fenriro.sdk.core.effects.g_2) {
        arEffectsRepository.downloadEffect(effect.a)
        downloadingEffects.remove(effect.a.name)
        notifyEffectsChanged()
    }

    /**
     * False until effectAppliedState has a value.
     */
    val isMaskApplied: Boolean get() = effectAppliedState.value == true

    val appliedEffect: ArEffect get() = currentEffect

    fun emptyEffect(): ArEffect = getEmptyEffect()

    /**
     * Goes through applyEffect, so the availability check and the green screen/weatherman shutdown
     * apply again. With no last mask, the empty effect is applied.
     */
    fun applyLastMask() = applyEffect(lastMaskEffect)

    /**
     * When lastColorEffect's uri is null or empty, this cancels the colour effect instead.
     */
    fun applyLastColor() = applyLutEffect(lastColorEffect)

    fun removeAppliedMask() = cancelMask()

    fun cancelEffect() = cancelMask()

    fun notifyEffectsChanged() = publishState()

    fun isGreenScreenOrWeathermanApplied(): Boolean = isGreenScreenOrWeathermanActive()

    // The camera screen's (CameraFragment's, CameraViewModel's) names for the effect state.
    /** The beauty effect ("BeautyBGEffects") of the loaded effects, set with them (EventObserver kind 3). */
    var beautyEffect: ArEffect? = null

    /**
     * Null while beautyEffect is unset.
     */
    val beautyEffectName: String? get() = beautyEffect?.name

    /** What observes the effects repository's results: EventObserver kind 3. */
    val effectsObserver: EventObserver get() = eventDispatcher

    val effectsRepository: ArEffectsRepository get() = arEffectsRepository

    /** What holds the effect player's loaded media, released with the camera. */
    val effectPlayer: EffectAvailabilityChecker get() = effectPlayerActionDataManager

    /** Effects kept out of the picker's sorted part. */
    val hiddenEffects: List<ArEffect> get() = effectsFilter

    val effectsLoading = MutableLiveData(false)

    val isEffectPlayerReady = MutableLiveData(false)

    /** Green screen and weatherman need the licence's background separation. */
    val isBackgroundFeatureSupported: Boolean get() = Platform.license().supportsBgSeparation

    val effectsConfigProvider = EffectsConfigProvider()

    /** The mask and colour effect kept while a gallery session borrows the camera. */
    var savedMask: ArEffect = getEmptyEffect()
    var savedColorEffect: ArEffect = getEmptyEffect()

    /** The mask and effect the camera falls back to; resetEffects sets them to none. */
    var defaultMask: ArEffect = noMask
    /**
     * Both copy noMask and noEffect once at construction; later assignments to those fields do not
     * carry over.
     */
    var defaultEffect: ArEffect = noEffect

    fun defaultEffect(): ArEffect = defaultEffect

    fun restoreMask(mask: ArEffect) {
        lastMaskEffect = mask
    }

    fun restoreColorEffect(effect: ArEffect) {
        lastColorEffect = effect
    }

    /** Applies the selected effect again, unless it is the empty one. */
    fun applySelectedEffect() {
        // Both the shared empty effect and EffectListManager's noneEffect count as nothing
        // selected.
        if (selectedEffect != getEmptyEffect() && selectedEffect != noneEffect) {
            applyEffect(selectedEffect)
        }
    }

    /** Pauses the applied effect's playback in the player, and plays it on again. */
    fun suspendEffect() = sdkManagerProvider.get().g.playbackPause()

    /**
     * Plays the effect on again after suspendEffect.
     */
    fun resumeEffect() = sdkManagerProvider.get().g.playbackPlay()

    /** Whether the applied effect's intensity slider is on; the beauty button turns it off. */
    val intensityEnabledState = MutableLiveData(false)

    fun getIntensityEnabled(): MutableLiveData<Boolean> = intensityEnabledState

    fun setIntensityEnabled(enabled: Boolean) {
        // Uses setValue, so it must run on the main thread.
        intensityEnabledState.value = enabled
    }

    /** The beauty controls' reset: the stored beauty intensity goes back on the effect player. */
    fun reset() = restoreBeautificationIntensity()
}

/*
 * Keeps the editor's list of AR masks and downloads a mask when it is selected. The repository's
 * effects and the set of names being downloaded both feed maskListLiveData, which rebuilds its
 * items on every change so that each item's downloading flag follows that set. selectMask adds the
 * name, downloads the effect in the background, then removes the name again. Failures go out as
 * one-shot errors through selectedColorFilters.
 */
package app.editor5

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import analytics.events.ExternalEventDispatcher
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.effects.ArEffectsRepository
import app.gallery.host.OnceValue
import app.hardware.DispatcherHolder
import app.media3.EffectListManager
import app.ui.loading.EffectsOrderProvider
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.Effect2
import editor.effects.StringColorGenerator
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ordering.sortedWithOrder
import result.ErrorResult
import result.Success
import kotlinx.coroutines.CoroutineScope

class MaskEffectsViewModel(
    context: Context,
    private val arEffectsRepository: ArEffectsRepository,
    colorFilterOrderProvider: EffectsOrderProvider,
    private val maskOrderProvider: EffectsOrderProvider,
    private val colorGenerator: StringColorGenerator,
    externalSdkAnalyticsDispatcher: ExternalEventDispatcher,
) : EffectListManager(
    context = context,
    colorFilterOrderProvider = colorFilterOrderProvider,
    externalSdkAnalyticsDispatcher = externalSdkAnalyticsDispatcher
) {

    val screenName = "BeautyBGEffects"

    /**
     * Both lists and selectMask read this as Success<List<ArEffect>>; any other state counts as an
     * empty list there.
     */
    val effectsLiveData3 = arEffectsRepository.getEffects()

    /**
     * Names whose download is in progress; null before the first selection and always read through
     * orEmpty, so null means none.
     */
    private val selectedMasks = MutableLiveData<Set<String>>()

    /**
     * Example: selecting A while the effects hold A and B emits A and B again, with A marked
     * downloading.
     */
    val maskListLiveData = MediatorLiveData<List<Effect2>>()
        .also { liveData ->
            liveData.addSource(effectsLiveData3) {
                liveData.value = buildMaskItems(
                    (effectsLiveData3.value as? Success<List<ArEffect>>)?.data.orEmpty()
                )
            }

            liveData.addSource(selectedMasks) {
                liveData.value = buildMaskItems(
                    (effectsLiveData3.value as? Success<List<ArEffect>>)?.data.orEmpty()
                )
            }
        }

    private val selectedColorFilters = MutableLiveData<OnceValue<Throwable>>()

    val colorFilterListLiveData = MediatorLiveData<List<Effect2>>()
        .also { liveData ->
            liveData.addSource(effectsLiveData3) {
                liveData.value = emptyList()
            }

            liveData.addSource(selectedColorFilters) {
                liveData.value = emptyList()
            }
        }

    /**
     * Turns an ErrorResult from the effects stream into a one-shot error and ignores every other
     * state.
     */
    private val errorHandler = Observer<Any?> { state ->
        if (state is ErrorResult) {
            selectedColorFilters.value = OnceValue(state.exception)
        }
    }

    /** The effects as they load, set as the list (EventObserver's kind for this view model); [refreshMasks] attaches it. */
    val effectsObserver: Observer<Any?> = app.dispatch2.EventObserver(12, this)

    fun logMaskEvent(
        eventName: String,
        maskName: String,
    ) {
        logEvent(
            eventName,
            maskName,
            "editor"
        )
    }

    /**
     * Returns after the 300 ms delay; the download continues in lifecycleScope.
     */
    suspend fun selectMask(
        name: String,
        lifecycleScope: CoroutineScope,
    ) {
        // A name already in the set is being downloaded, so a repeated selection starts no second
        // download.
        if (selectedMasks.value.orEmpty().contains(name)) {
            // selected
            return
        }

        // postValue works from any thread; once the set changes on the main thread, the mask list
        // rebuilds with this name marked downloading.
        selectedMasks.postValue(selectedMasks.value.orEmpty() + name)

        delay(300)

        lifecycleScope.launch(DispatcherHolder.dispatchers.background) {

            // Clears the mark and posts a one-shot error when the name is missing from the current
            // successful effects list.
            val arEffect = (effectsLiveData3.value as? Success<List<ArEffect>>)?.data.orEmpty()
                .find { it.name == name }
                ?: run {
                    unmarkMask(name)
                    selectedColorFilters.postValue(
                        OnceValue(IllegalArgumentException("Mask with $name name is not present in list"))
                    )
                    return@launch
                }

            val result = arEffectsRepository.downloadEffect(arEffect)

            // Download finished, the mask is no longer in progress
            unmarkMask(name)

            // Any result other than ErrorResult counts as success and logs mask_downloaded.
            if (result is ErrorResult) {
                selectedColorFilters.postValue(OnceValue(result.exception))
            } else {
                logMaskEvent(
                    eventName = "mask_downloaded",
                    maskName = name
                )
            }
        }
    }

    /**
     * Runs on the main thread because LiveData's observeForever must be called there; the refresh
     * is started before the observers are attached.
     */
    suspend fun refreshMasks() = withContext(Dispatchers.Main.immediate) {
        arEffectsRepository.refreshEffects()
        effectsLiveData3.observeForever(errorHandler)
        effectsLiveData3.observeForever(effectsObserver)
    }

    /**
     * setValue needs the main thread, while callers run on the background dispatcher; removing a
     * name that is not in the set changes nothing.
     */
    private suspend fun unmarkMask(name: String) = withContext(Dispatchers.Main.immediate) {
        selectedMasks.value = selectedMasks.value.orEmpty() - name
    }

    /**
     * Keeps effects of type 1001 minus the excluded names and orders them with maskOrderProvider
     * by name. Each item is marked downloading if its name is in selectedMasks when the list is
     * built.
     */
    fun buildMaskItems(data: List<ArEffect>): ArrayList<Effect2> {
        val arMasks = data
            .filter { it.typeId == 1001 }
            .filter {
                it.name != "BeautyBGEffects" &&
                        it.name != "XYScanner" &&
                        it.name != screenName
            }.sortedWithOrder(order = maskOrderProvider.provide()) { it.name }

        return arMasks.mapTo(ArrayList()) { item ->
            Effect2(
                title = item.name,
                typeId = 1001,
                effectUri = Uri.parse(item.uri),
                previewUri = if (URLUtil.isNetworkUrl(item.preview)) {
                    item.preview?.let { Uri.parse(it) } ?: Uri.EMPTY
                } else {
                    // A preview that is not an http or https URL is taken as a local path, so a
                    // path such as /data/p.png becomes a file Uri; a null preview also lands here
                    // and yields Uri.EMPTY.
                    item.preview?.let { path -> Uri.fromFile(File(path)) } ?: Uri.EMPTY
                },
                provider = { item },
                colorInt = colorGenerator.generateColor(item.name),
                isDownloading =
                    selectedMasks.value.orEmpty().contains(item.name)
            )
        }
    }
}

/** The editor's call (its view model's scope): the same selection, launched in [scope]. */
suspend fun MaskEffectsViewModel.selectMask(contentId: String, scope: CoroutineScope) = selectMask(contentId, scope)

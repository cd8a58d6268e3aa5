/*
 * Holds the photo editor screen's state and turns the user's picks into script calls for the
 * effect player. Effect lists load into StateFlows, and `bindFlowToLiveData` mirrors them into
 * LiveData after marking which items the player can use yet. Picking a category, type or effect
 * updates the checked flags and the slider, and sends a call through PlayerCommander. Slider moves
 * change `currentEffect` on the player and record it in EditorStateManager, which holds the
 * applied effects and the edit history. `applyEffect` must set `currentEffect` before
 * `onIntensityChanged` can move it, and `reapplyEffects` rebuilds the player's state from the
 * stored effects.
 */
package app.photoeditor

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import app.common.Event
import app.di.ImageInfo
import app.imaging.BitmapLoader
import app.render2.SurfaceOutput
import app.export.ObjectFactory
import app.input.InputOutput
import app.effects2.EffectRepository
import app.imaging.ContextHolder
import app.util4.SdkLog
import app.editor.state.EditorStateManager
import app.editor.state.NavigationState
import app.editor.state.StateObserver
import app.di.EditorCategory
import app.di.EffectCategory
import app.di.ListUiData
import app.di.ModuleLambda
import app.di.PhotoEditorActionEffect
import app.di.PhotoEditorActionEffectType
import app.di.TextEffectData
import app.di.ToolbarState
import calranix.PlayerCommander
import app.retouch.RetouchEffects
import app.utils.LogConfig

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import android.opengl.EGL14
import android.opengl.EGLContext
import android.util.Log
import android.util.Size
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PhotoEditorViewModel(
  val playerManager: PlayerCommander,
  val photoEditorRepository: EditorStateManager,
  val effectsProvider: EffectRepository,
  app: Application
) : AndroidViewModel(app) {

  /**
   * Filters and overlays need no found face, so `bindFlowToLiveData` keeps their items available
   * and `updateSliderVisibility` hides the slider's warning for them.
   */
  val sliderCategories: Set<EditorCategory> = setOf(EditorCategory.FILTERS, EditorCategory.OVERLAYS)

  /**
   * LazyThreadSafetyMode.NONE takes no lock, so the first read must not race between threads.
   */
  val lazyFilters = lazy(LazyThreadSafetyMode.NONE) {
    InputOutput()
  }

  val lazyOverlays = lazy(LazyThreadSafetyMode.NONE) {
    ObjectFactory(26)
  }

  /**
   * Each emission is a category and an index into that category's list, and
   * `emitAppliedEffectPositions` fills it; a MutableSharedFlow with no replay drops emissions made
   * while nobody collects.
   */
  val actionFlow = MutableSharedFlow<Pair<EditorCategory, Int>>()

  /**
   * Each pair below holds the same list twice: the StateFlow is the one this class writes, and the
   * LiveData is what observers read.
   */
  val allItems = MutableLiveData<List<ListUiData<EffectCategory>>>()
  val allItemsState: MutableStateFlow<List<ListUiData<EffectCategory>>> = MutableStateFlow(emptyList())
  val effectTypes = MutableLiveData<List<ListUiData<PhotoEditorActionEffectType>>>()
  val effectTypesState: MutableStateFlow<List<ListUiData<PhotoEditorActionEffectType>>> =
    MutableStateFlow(emptyList())
  val retouchItems = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  val adjustItems = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  val retouchItemsState: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>> =
    MutableStateFlow(emptyList())
  val adjustItemsState: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>> =
    MutableStateFlow(emptyList())
  val filtersLiveData = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  val overlaysLiveData = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  val looksLiveData = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  val lipsLiveData = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  val eyesLiveData = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  val blushLiveData = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  val skinLiveData = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  val selectedItemsLiveData = MutableLiveData<List<TextEffectData>>(emptyList())

  val filtersState: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>> = MutableStateFlow(emptyList())
  val overlaysState: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>> = MutableStateFlow(emptyList())
  val looksState: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>> = MutableStateFlow(emptyList())
  val lipsState: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>> = MutableStateFlow(emptyList())
  val eyesState: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>> = MutableStateFlow(emptyList())
  val blushState: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>> = MutableStateFlow(emptyList())
  val skinState: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>> = MutableStateFlow(emptyList())

  val sliderVisibility = MutableLiveData<Boolean>()
  /**
   * The slider value (0 to 1) and its label, as `showIntensity` posts them.
   */
  val sliderValues = MutableLiveData<IntensityData>()
  // The colours of the photo's top and bottom edges, which the background behind it fades between.
  val backgroundGradient = MutableLiveData<GradientColor>()
  val actionEvents = MutableLiveData<Any>()
  val sliderLabels = MutableLiveData<ToolbarState>()
  // The lists that ListUpdateCollector hands on for its fade (index 0) and its other indexes.
  val fadeItems = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  val retouchLiveData = MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>()
  /**
   * Starts true; while it is anything but true, every `showIntensity` call also fires
   * `messageLiveData`.
   */
  val isProcessingLiveData = MutableLiveData(true)
  val isLoadingLiveData = MutableLiveData(false)
  // Whether a look (the photo's template) is applied; TracksStateCollector keeps it up to date.
  val _isTemplateActive = MutableStateFlow(false)
  val effectsLiveData = photoEditorRepository.effects.asLiveData()
  val selectedCategoryState: MutableStateFlow<EditorCategory> =
    MutableStateFlow(EditorCategory.ADJUST)
  val editorStateLiveData = photoEditorRepository.primaryLayer.asLiveData()
  val previewLiveData = MutableLiveData<Any>()
  val messageLiveData = MutableLiveData<Event<Unit>>()
  val retouchPrompt = MutableLiveData(false)
  // Shown or hidden by the editor screen: the text screen (the Text tab's retouchPrompt, under the name its observers
  // read), the loading percent (1 to 99) and the save, back and proceed buttons.
  val isTextInputVisible = retouchPrompt
  val seekBarProgress = MutableLiveData<Int>()
  val saveVisible = MutableLiveData<Boolean>()
  val backVisible = MutableLiveData<Boolean>()
  val textEditAvailable = MutableLiveData<Boolean>()
  // Save is offered once the photo holds any effect; undo and redo follow the edit history's position.
  val saveEnabled = photoEditorRepository.hasChanges.asLiveData()
  /**
   * Each emission of `primaryLayer` is cast to NavigationState to read its back and forward flags.
   */
  val undoEnabled = photoEditorRepository.primaryLayer.map { (it as NavigationState).canGoBack }.asLiveData()
  val redoEnabled = photoEditorRepository.primaryLayer.map { (it as NavigationState).canGoForward }.asLiveData()

  val appContext = lazy(LazyThreadSafetyMode.NONE) {
    ContextHolder(app)
  }

  // The makeup type (looks, lips or eyes) and the filter type (filters, backdrop or overlays)
  // last chosen; a category visited again opens on it.
  var selectedMakeupType: PhotoEditorActionEffectType? = null
  var selectedFilterType: PhotoEditorActionEffectType? = null
  // Back closes the editor; save asks for the permissions that the export needs.
  val closeEvent = MutableLiveData<Event<Unit>>()
  val saveRequest = MutableLiveData<Event<Unit>>()

  @JvmField
  var renderer: Job? = null

  @JvmField
  var currentEffect: PhotoEditorActionEffect? = null
  @JvmField
  var pendingItem: TextEffectData? = null
  @JvmField
  var previewSize: Size? = null
  @JvmField
  var previewBitmap: Bitmap? = null

  /**
   * Every coroutine launched here runs in viewModelScope, so all of them end when the ViewModel is
   * cleared.
   */
  init {
    viewModelScope.launch { with(EffectsStateCollector(this@PhotoEditorViewModel)) { collectEffects() } }
    viewModelScope.launch { with(ProgressStateCollector(this@PhotoEditorViewModel)) { collectProgress() } }
    viewModelScope.launch { FilterRefreshCoroutine(this@PhotoEditorViewModel)() }
    viewModelScope.launch { with(TracksStateCollector(this@PhotoEditorViewModel)) { collectTracks() } }

    // Each call starts one loader and one readiness merge for a list pair. The blush and skin pair
    // is filled from backdrops and hair colours, and the `effects` getter reads them under
    // BACKDROP and HAIR.
    bindFlowToLiveData(filtersState, filtersLiveData) { loadFilters() }
    bindFlowToLiveData(overlaysState, overlaysLiveData) { loadForegrounds() }
    bindFlowToLiveData(looksState, looksLiveData) { loadMakeups() }
    bindFlowToLiveData(lipsState, lipsLiveData) { loadLipsColors() }
    bindFlowToLiveData(eyesState, eyesLiveData) { loadEyesColors() }
    bindFlowToLiveData(blushState, blushLiveData) { loadBackdrops() }
    bindFlowToLiveData(skinState, skinLiveData) { loadHairColors() }
    // The effect types' row (makeup's looks, lips and eyes; the effects' filters, backdrops and overlays) shows them.
    viewModelScope.launch { effectTypesState.collect { effectTypes.value = it } }

    // The edit history's StateObserver runs as the coroutine block itself.
    val effectsLoader = photoEditorRepository.history
    viewModelScope.launch(block = StateObserver(effectsLoader))
    viewModelScope.launch { with(PlayerStateCollector(this@PhotoEditorViewModel)) { collectPlayer() } }
  }

  // Emits the list position of every applied effect that is not yet checked in its category list.
  suspend fun emitAppliedEffectPositions() {
    for (effect in photoEditorRepository.effects.value) {
      // The list is chosen by the enum's ordinal, so reordering EditorCategory changes which list
      // is searched. Ordinals outside 1 to 7 give an empty list, and the effect is skipped.
      val items: List<ListUiData<PhotoEditorActionEffect>>? = when (effect.effectType.ordinal) {
        1 -> filtersLiveData.value
        2 -> overlaysLiveData.value
        3 -> looksLiveData.value
        4 -> lipsLiveData.value
        5 -> eyesLiveData.value
        6 -> blushLiveData.value
        7 -> skinLiveData.value
        else -> emptyList()
      }
      val index = items?.indexOfFirst { it.data.effectId == effect.effectId } ?: -1
      if (index != -1) {
        // An item that is already checked is not emitted again, so calling this twice in a row
        // sends only the positions that are still unchecked.
        if (items != null && items[index].checked) {
          continue
        }
        actionFlow.emit(Pair(effect.effectType, index))
      }
    }
  }

  // Resends every applied effect to the player and refreshes the intensity slider.
  fun reapplyEffects() {
    // The player is cleared first, so each call below rebuilds its state from the repository
    // alone, in the order the effects are stored.
    playerManager.sendCommands(PlayerCommander.clearCommands)
    val selected = currentEffect
    // The slider starts at the selected effect's default value. The loop replaces that with the
    // stored value when the selected effect is among the applied ones.
    var intensity = selected?.defaultValue ?: 0.0f
    var intensityText: String? = if (selected?.effectType == EditorCategory.ADJUST) {
      formatPercent(selected?.formatIntensityValue?.invoke(intensity) ?: 0)
    } else {
      null
    }
    for (effect in photoEditorRepository.effects.value) {
      val jsCall = effect.jsCallString
      val effectId = effect.effectId
      val value = effect.currentValue
      // An effect with a blank call string sends its prepared list of calls, and its value is not
      // formatted.
      if (jsCall.isBlank()) {
        playerManager.sendCommands(effect.jsCallList)
        continue
      }
      val category = effect.action
      // Retouch calls take the raw value, adjustments take the value after
      // `recalculateIntensityValue`, and any other category sends its call unchanged. Only the
      // selected effect's value reaches the slider.
      if (category == EffectCategory.RETOUCH) {
        playerManager.sendCommand(String.format(jsCall, value))
        if (effectId != currentEffect?.effectId) {
          continue
        }
      } else {
        if (category != EffectCategory.ADJUST) {
          playerManager.sendCommand(jsCall)
          continue
        }
        // Without a recalculation function, the adjustment is sent with 0.0.
        val recalculate = effect.recalculateIntensityValue
        playerManager.sendCommand(String.format(jsCall, recalculate?.invoke(value) ?: 0.0f))
        if (effectId != currentEffect?.effectId) {
          continue
        }
        intensityText = formatPercent(effect.formatIntensityValue?.invoke(value) ?: 0)
      }
      intensity = value
    }
    // Auto retouch shows the average of the stored retouch values, not a value of its own.
    if (currentEffect?.effectId == "Retouch/Auto") {
      applyRetouchAuto()
    } else {
      showIntensity(intensity, intensityText)
    }
    // The text items are read again from the repository, so the list shown matches the stored ones
    // after the rebuild.
    selectedItemsLiveData.value = photoEditorRepository.effectData.value.toList()
  }

  override fun onCleared() {
    Log.d("PhotoEditorViewModel", "onCleared")
    // SdkLog is used only once LogConfig.instance exists; Log.d always runs.
    if (LogConfig.instance != null) {
      SdkLog.log("PhotoEditorViewModel", "onCleared")
    }
  }

  /**
   * The branch is chosen by the category's ordinal, 0 to 4. Each branch sets the slider, the
   * loading flag and its list, then selects an item, and any other ordinal throws.
   */
  fun selectCategory(category: EffectCategory) {
    when (category.ordinal) {
      0 -> {
        // postValue delivers on the main thread later, while the `.value` writes below take effect
        // at once.
        sliderVisibility.postValue(false)
        isLoadingLiveData.value = false
        loadAdjustEffects()
        selectFirstInCategory(EditorCategory.ADJUST)
      }
      1 -> {
        sliderVisibility.postValue(!playerManager.ready.value)
        isLoadingLiveData.value = false
        selectedCategoryState.value = EditorCategory.RETOUCH
        // Emptiness is read before the list is assigned, so the first retouch effect is applied
        // only on the first visit to this tab.
        val isEmpty = retouchItemsState.value.isEmpty()
        val effectList = RetouchEffects.all()
        retouchItemsState.value = effectList.map { ListUiData(it) }
        if (isEmpty) {
          applyEffect(effectList.first())
        }
        selectFirstInCategory(EditorCategory.RETOUCH)
      }
      2 -> {
        sliderVisibility.postValue(!playerManager.ready.value)
        isLoadingLiveData.value = true
        val types = listOf(
          PhotoEditorActionEffectType(2131952003, EditorCategory.LOOKS, "Makeup.clear()"),
          PhotoEditorActionEffectType(2131952002, EditorCategory.LIPS, "Lips.clear()"),
          PhotoEditorActionEffectType(2131952000, EditorCategory.EYES, "Eyes.clear()")
        )
        // Only the type that was last chosen for makeup is checked. With none chosen,
        // `selectFirstActive` falls back to the first type, looks.
        val items = types.mapTo(ArrayList(types.size)) {
          ListUiData(it, checked = it.effectType == selectedMakeupType?.effectType)
        }
        effectTypesState.value = items
        selectFirstActive(items)
      }
      3 -> {
        isLoadingLiveData.value = true
        val selectedType = selectedFilterType?.effectType
        val types = listOf(
          PhotoEditorActionEffectType(2131951992, EditorCategory.FILTERS, "Filter.clear()"),
          PhotoEditorActionEffectType(2131951991, EditorCategory.BACKDROP, "Background.clear()"),
          PhotoEditorActionEffectType(2131951993, EditorCategory.OVERLAYS, "Foreground.disable()")
        )
        val items = types.mapTo(ArrayList(types.size)) {
          ListUiData(it, checked = it.effectType == selectedType)
        }
        // A null `selectedType` is not in `sliderCategories`, so on a first visit the slider
        // follows the player's readiness.
        updateSliderVisibility(selectedType)
        effectTypesState.value = items
        selectFirstActive(items)
      }
      4 -> {
        // Clearing `pendingItem` opens the text input for a new text rather than an edit.
        pendingItem = null
        retouchPrompt.value = true
      }
      else -> throw NoWhenBranchMatchedException()
    }
    // The Text tab opens the text input and leaves the tab row's checked item as it was.
    if (category !== EffectCategory.TEXT) {
      val current = allItems.value
      val updated = current?.map { it.copy(checked = it.data == category) }
      allItemsState.value = updated ?: emptyList()
    }
  }

  fun bindFlowToLiveData(
    flow: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>>,
    liveData: MutableLiveData<List<ListUiData<PhotoEditorActionEffect>>>,
    load: suspend () -> List<PhotoEditorActionEffect>
  ) {
    // The loader fills `flow`. The second coroutine merges each new list, or each readiness
    // change, into the LiveData. With `ready` false, a filter item stays available but a lips item
    // does not.
    viewModelScope.launch { ItemsLoader(flow, load)() }
    // ItemsLoader's items start unavailable: the list shows them available while the player is ready (a face found), and
    // filters and overlays (the sliderCategories, which need no face) always.
    viewModelScope.launch { flow.combine(playerManager.ready) { items, ready -> items.map { it.copy(available = ready || it.data.effectType in sliderCategories) } }.collect { liveData.value = it } }
  }

  fun applyRetouchAuto() {
    // Uses the retouch list's size and the stored retouch set; see `computeAverage` for the
    // numbers.
    val autoIntensity = computeAverage(retouchItemsState.value, photoEditorRepository.retouches.value)
    showIntensity(autoIntensity, null)
  }

  fun showIntensity(value: Float, text: String?) {
    var displayText = text
    // The check is `!= true`, so a null value also fires the message.
    if (isProcessingLiveData.value != true) {
      messageLiveData.value = Event(Unit)
    }
    // Callers pass null for retouch, whose label is a percent plus a word for the quarter the
    // value falls in. Adjustments pass their own formatted percent.
    if (displayText == null) {
      val context = appContext.value.context
      val qualifier = when {
        value >= 0.0f && value < 0.25f -> context.getString(2131951995)
        value >= 0.25f && value < 0.5f -> context.getString(2131951996)
        value >= 0.5f && value < 0.75f -> context.getString(2131951994)
        value in 0.75f..1.0f -> context.getString(2131951997)
        else -> ""
      }
      // The percent is truncated, not rounded. A value of 0.3 gives "30% " followed by the 0.25 to
      // 0.5 qualifier, and 1.5 gives "150% " with an empty qualifier.
      displayText = "${(100 * value).toInt()}% $qualifier"
    }
    sliderValues.postValue(IntensityData(value, displayText))
  }

  /**
   * Builds the five adjustments fresh on each call. Their %S placeholder receives the recalculated
   * value in `reapplyEffects`, `applyEffect` and `onIntensityChanged`.
   */
  fun loadAdjustEffects() {
    selectedCategoryState.value = EditorCategory.ADJUST
    // Read before the list is replaced, so brightness is applied automatically only the first time
    // the tab opens.
    val isEmpty = adjustItemsState.value.isEmpty()
    val cat = EffectCategory.ADJUST

    val brightness = PhotoEditorActionEffect(
      effectId = "Adjust/Brightness", nameResId = 2131951943, action = cat, effectType = EditorCategory.ADJUST,
      iconResId = 2131231796, defaultValue = 0.5f, jsCallString = "Neurofilters.brightness(%S)", currentValue = 0.5f,
      recalculateIntensityValue = ModuleLambda(0), formatIntensityValue = ModuleLambda(1)
    )
    val contrast = PhotoEditorActionEffect(
      effectId = "Adjust/Contrast", nameResId = 2131951944, action = cat, effectType = EditorCategory.ADJUST,
      iconResId = 2131231803, defaultValue = 0.5f, jsCallString = "Neurofilters.contrast(%S)", currentValue = 0.5f,
      recalculateIntensityValue = ModuleLambda(2), formatIntensityValue = ModuleLambda(3)
    )
    val saturation = PhotoEditorActionEffect(
      effectId = "Adjust/Saturation", nameResId = 2131951946, action = cat, effectType = EditorCategory.ADJUST,
      iconResId = 2131231848, defaultValue = 0.5f, jsCallString = "Neurofilters.saturation(%S)", currentValue = 0.5f,
      recalculateIntensityValue = ModuleLambda(4), formatIntensityValue = ModuleLambda(5)
    )
    // Sharpness and noise start at 0.0, unlike the others at 0.5. `onIntensityChanged` removes an
    // adjustment once it returns to its default.
    val sharpness = PhotoEditorActionEffect(
      effectId = "Adjust/Sharpness", nameResId = 2131951947, action = cat, effectType = EditorCategory.ADJUST,
      iconResId = 2131231855, defaultValue = 0.0f, jsCallString = "Neurofilters.sharpen(%S, 4.0)", currentValue = 0.0f,
      recalculateIntensityValue = ModuleLambda(6), formatIntensityValue = ModuleLambda(7)
    )
    val noise = PhotoEditorActionEffect(
      effectId = "Adjust/Noise", nameResId = 2131951945, action = cat, effectType = EditorCategory.ADJUST,
      iconResId = 2131231815, defaultValue = 0.0f, jsCallString = "Neurofilters.noise(%S, 1.0)", currentValue = 0.0f,
      recalculateIntensityValue = ModuleLambda(8), formatIntensityValue = ModuleLambda(9)
    )

    val effectList = listOf(brightness, contrast, saturation, sharpness, noise)
    val uiItems = effectList.map { ListUiData(it) }
    adjustItemsState.value = uiItems
    if (isEmpty) {
      applyEffect(effectList.first())
    }
  }

  /**
   * Always appends, so the same data added twice appears twice. `record` decides whether the
   * repository stores it as well.
   */
  fun addItem(data: TextEffectData, record: Boolean) {
    val currentList = selectedItemsLiveData.value
    val mutableList = currentList?.toMutableList() ?: ArrayList()
    mutableList.add(data)
    if (record) {
      photoEditorRepository.updateEffectData(data)
    }
    selectedItemsLiveData.value = mutableList
  }

  fun applyEffect(action: PhotoEditorActionEffect) {
    this.currentEffect = action
    val category = action.action
    val jsCommand = action.jsCallString
    val formatFn = action.formatIntensityValue
    val effectId = action.effectId

    // Retouch and adjust picks each set their own pending slot in the repository and show the
    // latest stored value for this id. Auto retouch shows the average instead.
    if (category === EffectCategory.RETOUCH) {
      photoEditorRepository.pendingRetouch.value = action
      val match = photoEditorRepository.effects.value.lastOrNull {
        it.effectId == effectId
      }
      if (effectId == "Retouch/Auto") {
        applyRetouchAuto()
      } else if (match != null) {
        showIntensity(match.currentValue, null)
      } else {
        showIntensity(0.0f, null)
      }
    }

    if (action.action === EffectCategory.ADJUST) {
      photoEditorRepository.pendingEffect.value = action
      val match = photoEditorRepository.effects.value.lastOrNull {
        it.effectId == effectId
      }
      if (match != null) {
        val intensity = match.currentValue
        val formatted = formatPercent(formatFn?.invoke(intensity) ?: 0)
        showIntensity(intensity, formatted)
      } else {
        val default = action.defaultValue
        val formatted = formatPercent(formatFn?.invoke(default) ?: 0)
        showIntensity(default, formatted)
      }
    }

    // This runs for every category and checks only the retouch item whose id equals this effect's.
    val currentItems = retouchItemsState.value
    val updatedItems = currentItems.map { it.copy(checked = it.data.effectId == effectId) }
    retouchItemsState.value = updatedItems

    // A template's value is the effect's stored intensity, or its default, as the player takes it (an adjustment's
    // recalculated, as reapplyEffects sends it).
    val value = photoEditorRepository.effects.value.lastOrNull { it.effectId == effectId }?.currentValue ?: action.defaultValue
    val playerValue = if (category === EffectCategory.ADJUST) action.recalculateIntensityValue?.invoke(value) ?: 0.0f else value
    // A blank call string sends the prepared call list, and the value is not used.
    if (!jsCommand.isBlank()) {
      playerManager.sendCommand(String.format(jsCommand, playerValue))
    } else {
      playerManager.sendCommands(action.jsCallList)
    }
  }

  /**
   * Used for list effects without an intensity. The call is sent unformatted, and the repository
   * records the effect at once.
   */
  fun selectEffectInList(
    flow: MutableStateFlow<List<ListUiData<PhotoEditorActionEffect>>>,
    action: PhotoEditorActionEffect
  ) {
    val currentList = flow.value
    val updated = currentList.map { it.copy(checked = it.data.effectId == action.effectId) }
    flow.value = updated

    photoEditorRepository.applyEffect(action)

    val jsCommand = action.jsCallString
    if (!jsCommand.isBlank()) {
      playerManager.sendCommand(jsCommand)
    } else {
      playerManager.sendCommands(action.jsCallList)
    }
  }

  fun selectEffectType(type: PhotoEditorActionEffectType) {
    val category = type.effectType
    // The shown category changes even when the type is already checked. The slider, the remembered
    // type and the checks change only on a real switch.
    selectedCategoryState.value = category

    val prevSliderCategory = effectTypes.value?.firstOrNull { it.checked }?.data?.effectType

    if (prevSliderCategory != category) {
      updateSliderVisibility(category)
      // Looks, lips and eyes are remembered as the makeup type, and any other category as the
      // filter type. `selectCategory` reopens each group on its own.
      if (listOf(EditorCategory.LOOKS, EditorCategory.LIPS, EditorCategory.EYES).contains(category)) {
        selectedMakeupType = type
      } else {
        selectedFilterType = type
      }

      val currentList = effectTypesState.value
      val updated = currentList.map { it.copy(checked = category == it.data.effectType) }
      effectTypesState.value = updated
    }
  }

  /** The names the reset button's click (DispatchingClickListener kind 19) reads. */
  val stateManager: EditorStateManager get() = photoEditorRepository
  val commander: PlayerCommander get() = playerManager
  val categories get() = allItems

  fun updateSlider(value: Float, text: String?) = showIntensity(value, text)

  /** The list of the checked effect type (the reset button removes its selected items). */
  val effects: LiveData<List<ListUiData<PhotoEditorActionEffect>>>
    get() = MutableLiveData(
      when (effectTypes.value?.firstOrNull { it.checked }?.data?.effectType) {
        // Each read builds a new MutableLiveData from the list's current value, so the caller gets
        // a snapshot that later changes do not reach.
        EditorCategory.FILTERS -> filtersLiveData
        EditorCategory.OVERLAYS -> overlaysLiveData
        EditorCategory.LOOKS -> looksLiveData
        EditorCategory.LIPS -> lipsLiveData
        EditorCategory.EYES -> eyesLiveData
        EditorCategory.BACKDROP -> blushLiveData
        EditorCategory.HAIR -> skinLiveData
        else -> null
      }?.value.orEmpty()
    )

  /** The checked adjustment. */
  val selectedAdjustment get() = adjustItems.value?.firstOrNull { it.checked }?.data

  /** Set once the photo is loaded and its preview size known (the fragment resumes rather than reloads then). */
  val loadedImage: Size? get() = previewSize

  fun resume() = startPlayback()

  /** The intensity slider moved to [progress] (the fragment's seek bar listener). */
  fun onSeekBarProgressChanged(progress: Int) = onIntensityChanged(progress, false)

  /**
   * Shows the category tabs the fragment set in [allItems] and keeps them in step with
   * [allItemsState], which selectCategory updates.
   */
  fun listenCategories() {
    // Seeds the StateFlow from the tabs already set, so the collector does not overwrite them with
    // its empty initial list.
    allItemsState.value = allItems.value.orEmpty()
    viewModelScope.launch { allItemsState.collect { allItems.value = it } }
  }

  /**
   * `action` is the slider progress. `force` decides whether the repository records the change;
   * without it, only the player and the label move.
   */
  fun onIntensityChanged(action: Int, force: Boolean) {
    // The slider moves only an effect of the shown tab: on Makeup and Effects, whose effects have no intensity, none.
    if (currentEffect?.effectType != selectedCategoryState.value) return
    val category = currentEffect?.action
    if (category === EffectCategory.RETOUCH) {
      // Progress is divided by 200, so 100 gives 0.5 and 200 gives 1.0.
      val intensity = action / 200.0f
      showIntensity(intensity, null)
      currentEffect?.let { effect ->
        val nameResId = effect.nameResId
        // An effect with any other name id sends its own call and, when forced, stores or removes
        // the matching item from `retouchItems`. At zero it is removed.
        if (nameResId != 2131952005) {
          val jsCommand = String.format(effect.jsCallString, intensity)
          playerManager.sendCommand(jsCommand)
          val items = retouchItems.value
          if (items != null) {
            for (item in items) {
              val data = item.data
              if (nameResId == data.nameResId) {
                val updated = data.copy(currentValue = intensity)
                if (force) {
                  if (intensity > 0.0f) {
                    photoEditorRepository.applyEffect(updated)
                  } else {
                    photoEditorRepository.removeEffect(updated)
                  }
                }
              }
            }
          }
        } else {
          // Auto retouch drives every retouch effect with one intensity.
          if (force) {
            // Every retouch item, the auto one included, gets the same intensity. A change is
            // recorded only when it differs from the stored auto value: moving from 0.4 back to
            // 0.4 adds no history record.
            if (intensity > 0.0f) {
              val autoEffects = retouchItemsState.value.map { it.data.copy(currentValue = intensity) }
              val effects = photoEditorRepository.effects
              val previous = effects.value.lastOrNull { it.effectId == "Retouch/Auto" }?.currentValue
              val next = autoEffects.firstOrNull()?.currentValue
              if (previous != next) {
                val ids = autoEffects.map { it.effectId }.toSet()
                // The old copies of these ids are dropped before the new ones are added, so each
                // retouch id is stored once. `pushRecord` then makes the whole change one undo
                // step.
                photoEditorRepository.filterEffects { it.effectId !in ids }
                photoEditorRepository.retouches.update { autoEffects.toSet() }
                effects.update { it + autoEffects }
                photoEditorRepository.adjustments.update { it + EffectCategory.RETOUCH }
                photoEditorRepository.filters.update { types ->
                  types + autoEffects.map { it.effectType }
                }
                photoEditorRepository.pushRecord()
              }
            } else {
              val hasRetouch = photoEditorRepository.effects.value.lastOrNull {
                it.effectType == EditorCategory.RETOUCH
              } != null
              if (hasRetouch) {
                // Keeps only the effects for which ModuleLambda(13) returns true, then clears the
                // retouch sets and records one undo step.
                photoEditorRepository.filterEffects { ModuleLambda(13)(it) == true }
                photoEditorRepository.retouches.update { emptySet() }
                photoEditorRepository.adjustments.update { it - EffectCategory.RETOUCH }
                photoEditorRepository.filters.update { it - EditorCategory.RETOUCH }
                photoEditorRepository.pushRecord()
              }
            }
          }
          for (item in retouchItemsState.value) {
            // The automatic retouch has no call of its own: it is the others'.
            if (item.data.jsCallString.isBlank()) continue
            val jsCommand = String.format(item.data.jsCallString, intensity)
            playerManager.sendCommand(jsCommand)
          }
        }
      }
    }
    // The slider shows the raw value, while the player gets the recalculated one.
    if (currentEffect?.action === EffectCategory.ADJUST) {
      val intensity = action / 200.0f
      val recalculated = currentEffect?.recalculateIntensityValue?.invoke(intensity) ?: 0.0F
      val formatted = currentEffect?.formatIntensityValue?.invoke(intensity) ?: 0
      showIntensity(intensity, formatPercent(formatted))
      currentEffect?.let { effect ->
        val jsCommand = String.format(effect.jsCallString, recalculated)
        playerManager.sendCommand(jsCommand)
        val items = adjustItems.value
        if (items != null) {
          for (item in items) {
            if (effect.effectId == item.data.effectId) {
              val updated = item.data.copy(currentValue = intensity)
              if (force) {
                // An adjustment back at its default is removed rather than stored. For brightness
                // (default 0.5) a progress of 100 removes it, and for sharpness a progress of 0
                // does.
                if (intensity == effect.defaultValue) {
                  photoEditorRepository.removeEffect(updated)
                } else {
                  photoEditorRepository.applyEffect(updated)
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * `selectEffectType` always gets a type; an empty list would throw at `first()`.
   */
  fun selectFirstActive(items: ArrayList<ListUiData<PhotoEditorActionEffectType>>) {
    if (items.any { it.checked }) {
      selectEffectType(items.first { it.checked }.data)
      return
    }
    selectEffectType(items.first().data)
  }

  fun startPlayback() {
    Log.d("PhotoEditorViewModel", "startPlayback")
    if (LogConfig.instance != null) {
      SdkLog.log("PhotoEditorViewModel", "startPlayback")
    }
    Log.d("FenriroPhotoPlayer", "play")
    if (LogConfig.instance != null) {
      SdkLog.log("FenriroPhotoPlayer", "play")
    }
    val renderHandler = playerManager.player
    // Takes the EGL context current on the calling thread; a thread with none gets EGL_NO_CONTEXT.
    val currentContext = EGL14.eglGetCurrentContext()
    // `runAndWait` blocks this thread until the player has taken the context.
    renderHandler.runAndWait {
      renderHandler.setContext(currentContext as EGLContext)
    }
  }

  /**
   * Chosen by ordinal: 0 applies the checked item of `retouchItems` again, 8 that of
   * `adjustItems`, and any other ordinal does nothing. Nothing happens when no item is checked.
   */
  fun selectFirstInCategory(category: EditorCategory) {
    when (category.ordinal) {
      0 -> {
        val items = retouchItems.value
        val first = items?.firstOrNull { it.checked }
        val effect = first?.data
        if (effect != null) {
          applyEffect(effect)
        }
      }
      8 -> {
        val items = adjustItems.value
        val first = items?.firstOrNull { it.checked }
        val effect = first?.data
        if (effect != null) {
          applyEffect(effect)
        }
      }
      else -> {}
    }
  }

  fun updateSliderVisibility(category: EditorCategory?) {
    // Filters and overlays need no face for the slider. Other categories need one: true (no face
    // found) while the player is not ready, and a null category counts as one of these.
    if (category in sliderCategories) {
      sliderVisibility.postValue(false)
    } else {
      sliderVisibility.postValue(!playerManager.ready.value)
    }
  }

  companion object {

    /**
     * emitAppliedEffectPositions as its compiled callers enter it: a first call starts it with [continuation] to
     * resume; a resumed call (the sign bit of its label set) is the run that has ended, and gives its result.
     */
    @JvmStatic
    fun emitSelectedCategories(viewModel: PhotoEditorViewModel, continuation: StateContinuation): Any? {
      if (continuation.label and Int.MIN_VALUE != 0) {
        com.google.android.gms.internal.auth.i_2.A(continuation.result)
        return continuation.result
      }
      return viewModel::emitAppliedEffectPositions.startCoroutineUninterceptedOrReturn(continuation)
    }

    /**
     * Appends a percent sign to whatever it gets, so 0 gives "0%" and 0.5f gives "0.5%".
     */
    fun formatPercent(value: Any): String = "$value%"

    /** The slider's label for a progress in percent. */
    fun progressLabel(progress: Int): String = formatPercent(progress)

    /**
     * Averages the stored retouch values without the auto entry, then rounds to steps of 1/200,
     * the slider's resolution.
     */
    fun computeAverage(items: List<Any>, effects: Set<PhotoEditorActionEffect>): Float {
      var total = 0f
      for (effect in effects) {
        if (effect.effectId != "Retouch/Auto") {
          total += effect.currentValue
        }
      }
      // The divisor excludes the auto item from the list's size. With four items and a total of
      // 0.7, 0.7 / 3 is about 0.2333; times 200 that is 46.67, which rounds to 47 and gives 0.235.
      val count = items.size - 1
      val avg = total / count
      val rounded = (avg * 200f).roundToInt()
      return rounded / 200f
    }
  }

  /** Shows the adjust list, the adjustment picked checked (selectFirstInCategory applies it again), each item marked when its own effect is applied. */
  fun updateEffects(state: UpdateAdjustFiltersState) {
    // The picked adjustment is checked, and every item whose id is among the stored effects is
    // marked applied. `state.filters` is not read here.
    val picked = photoEditorRepository.pendingEffect.value?.effectId
    val applied = photoEditorRepository.effects.value.map { it.effectId }
    adjustItems.value = state.adjustItems.map { it.copy(checked = it.data.effectId == picked, effectApplied = it.data.effectId in applied) }
  }

  /** Shows the categories, each marked when one of its effects is applied. */
  fun updateProgress(state: UpdateProgressState) {
    // A category is marked when `state.progress` contains it.
    allItems.value = state.items.map { it.copy(effectApplied = it.data in state.progress) }
  }

  /** Loads the photo and starts the effect player on it, rendering to [output]. */
  suspend fun initializePlayer(loader: BitmapLoader, image: ImageInfo, maxSize: Int, output: SurfaceOutput) {
    PrepareRenderCoroutine(this, loader, image, maxSize, output)()
  }

  /** A text effect picked on the photo opens in the text input for editing. */
  fun onTextEffectAction(effect: TextEffectData?) {
    pendingItem = effect
    // A null pick keeps the input as it is, but still clears `pendingItem`.
    if (effect != null) {
      isTextInputVisible.value = true
    }
  }

  fun nextStep() {
    closeEvent.value = Event(Unit)
  }

  fun saveImage() {
    saveRequest.value = Event(Unit)
  }

  /** Writes the edited photo as a JPEG of [quality] into [exportDir], or the app's own photos folder. */
  suspend fun savePhoto(exportDir: Uri?, quality: Int) {
    // Without a chosen folder, the "photos" folder under the app's files directory is used as a
    // file URI.
    val dir = exportDir ?: Uri.fromFile(File(getApplication<Application>().filesDir, "photos"))
    PhotoExportCoroutine(this, dir, quality)()
  }

  /** The height of the soft keyboard over the screen, in px (0 when it is closed). */
  val keyboardHeight = MutableLiveData(0)

  fun onKeyboardHeightChanged(height: Int) {
    // Writes only on a change, so observers are not notified again for the same height.
    if (keyboardHeight.value != height) keyboardHeight.value = height
  }

  /** The text typed in the text input. */
  @set:JvmName("setEditTextProperty")
  var editText: String = ""

  fun setEditText(text: String) {
    editText = text
  }

  /** Text editing of a new text ended without Done: the input hides and nothing is added. */
  fun markAsEdited() {
    isTextInputVisible.value = false
  }

  /** Marks, in the effect lists of the tabs, the effects that the photo already has. */
  suspend fun loadTabs(tabs: Set<EditorCategory>) {
    // Only whether `tabs` is empty matters here. The positions of all applied effects are emitted
    // whichever tabs are named.
    if (tabs.isNotEmpty()) emitAppliedEffectPositions()
  }
}

/** The adjust items and the editor categories that hold an applied effect. */
data class UpdateAdjustFiltersState(
  val adjustItems: List<ListUiData<PhotoEditorActionEffect>>,
  val filters: Set<EditorCategory>,
)

/** The category items and the effect categories that hold an applied effect. */
data class UpdateProgressState(
  val items: List<ListUiData<EffectCategory>>,
  val progress: Set<EffectCategory>,
)

/*
 * Runs the photo editor screen. It binds the editor layout to PhotoEditorViewModel: it wires
 * category lists, buttons, the slider and the caption field to the view model and mirrors the view
 * model's LiveData and flow values into the visibility, enabled state and content of the views.
 * onCreateView sizes the editor frame, the render surface and the text layer to the photo's
 * dimensions from the arguments. onViewCreated attaches listeners and observers. onResume either
 * resumes the player or starts it again on an IO coroutine, onPause posts a pause to the player,
 * and onDestroyView cancels the render job and releases the surface output, the fade animator and
 * the binding. The surface output and fade animator are built from the binding on first use, so
 * they are valid only while a view exists.
 */
package app.photoeditor

import app.ui.effects.ActionAdapter
import app.ui.effects.ImageEffectAdapter
import app.ui.effects.EffectAdapter
import app.garnerex.MultiSeekBarListener
import app.ui.effects.EyeEffectAdapter
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.view.Gravity
import androidx.core.view.doOnLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.animation.addListener
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.gallery.host.BaseFragment
import app.R
import com.fenriro.sdk.pe.CalraNixActivity as MainActivity
import app.util4.SdkLog
import editor.binding.EditorLayoutBinding
import app.di.EditorCategory
import app.di.EffectCategory
import app.di.ImageInfo
import app.di.ListUiData
import geometry.Viewport
import app.imaging.BitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.utils.LogConfig
import palette.ColorAdapter
import app.render2.SurfaceOutput
import util.ViewUtils

class PhotoEditorFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared at the end of onDestroyView; binding throws if it is read
     * outside that window, which is why the layout listener reads _binding instead.
     */
    private var _binding: EditorLayoutBinding? = null
    val binding get() = _binding!!

    var pendingRestore = false

    /**
     * One keeper is shared with the view model through its factory, and the slider listener clears
     * its saveLayout flag on every move. It reads maxImageSize, so the arguments must already be
     * set when it is first touched.
     */
    private val editorBackStack by lazy(LazyThreadSafetyMode.NONE) {
        EditorBackStackKeeper(maxImageSize)
    }
    /**
     * Read from the arguments on first access; requireArguments throws if the fragment was created
     * without arguments, so instances must come from newInstance.
     */
    val maxImageSize by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt("PREVIEW_SIZE")
    }
    /**
     * Image properties parcelled in the host activity's intent bundle under KeyImageProperties; a
     * default ImageProperties is used when the activity is another type, has no bundle, or lacks
     * the key.
     */
    private val pending by lazy(LazyThreadSafetyMode.NONE) {
        (activity as? MainActivity)
            ?.intent
            ?.bundle()
            ?.getParcelable(KeyImageProperties) ?: ImageProperties()
    }
    fun obtainViewModel() = viewModel

    /**
     * The factory takes the preview size and the shared back stack keeper, so both are resolved
     * the first time the view model is requested.
     */
    val viewModel: PhotoEditorViewModel by viewModels {
        PhotoEditorViewModelFactory(
            maxImageSize = maxImageSize,
            editorBackStack = editorBackStack
        )
    }
    /**
     * Pairs each effect-type list adapter with the view model LiveData it shows, matched by
     * position in this list as written; onViewCreated observes each LiveData and hands every new
     * list to its adapter.
     */
    private val adapterPairs by lazy {
        listOf(
            looksAdapter to viewModel.looksLiveData,
            hairAdapter to viewModel.skinLiveData,
            lipsAdapter to viewModel.lipsLiveData,
            eyesAdapter to viewModel.eyesLiveData,
            backdropAdapter to viewModel.blushLiveData,
            filtersAdapter to viewModel.filtersLiveData,
            overlaysAdapter to viewModel.overlaysLiveData,
        )
    }

    /**
     * Every adapter gets its own PhotoEditorEventHandler bound to this fragment and a kind number;
     * what a click does is chosen inside the handler by that number.
     */
    val toolAdapter by lazy {
        ActionAdapter(PhotoEditorEventHandler(this, 6))
    }
    val retouchAdapter by lazy {
        EffectAdapter(PhotoEditorEventHandler(this, 4))
    }
    val adjustAdapter by lazy {
        EffectAdapter(PhotoEditorEventHandler(this, 12))
    }
    /** The text category's list; a pick is applied as the retouch list's are. */
    val textAdapter by lazy {
        EffectAdapter(PhotoEditorEventHandler(this, 4))
    }
    private val looksAdapter by lazy {
        EyeEffectAdapter(PhotoEditorEventHandler(this, 5))
    }
    private val hairAdapter by lazy {
        EyeEffectAdapter(PhotoEditorEventHandler(this, 8))
    }
    private val lipsAdapter by lazy {
        EyeEffectAdapter(PhotoEditorEventHandler(this, 9))
    }
    private val eyesAdapter by lazy {
        EyeEffectAdapter(PhotoEditorEventHandler(this, 10))
    }
    private val backdropAdapter by lazy {
        EyeEffectAdapter(PhotoEditorEventHandler(this, 11))
    }
    private val filtersAdapter by lazy {
        EyeEffectAdapter(PhotoEditorEventHandler(this, 13))
    }
    private val overlaysAdapter by lazy {
        EyeEffectAdapter(PhotoEditorEventHandler(this, 14))
    }
    private val categoryAdapter by lazy {
        ImageEffectAdapter(PhotoEditorEventHandler(this, 7))
    }
    /**
     * Built on the surface view's holder at first read and cached; onDestroyView closes it and
     * clears the field, so a recreated view gets an output on its new surface.
     */
    private var _surfaceOutput: SurfaceOutput? = null
    private val surfaceOutput: SurfaceOutput
        get() = _surfaceOutput ?: SurfaceOutput(binding.surfaceView.holder).also { _surfaceOutput = it }
    val imageLoader by lazy(LazyThreadSafetyMode.NONE) {
        BitmapLoader(this)
    }
    private var _fadeAnimator: ObjectAnimator? = null
    /**
     * Fades the progress view from its current alpha to 0 over 300 ms after a 300 ms delay. The
     * view is made visible when the animation starts and hidden when it ends, and a cancel puts
     * alpha back to 1; the animator is cached until onDestroyView.
     */
    private val fadeAnimator: ObjectAnimator
        get() = _fadeAnimator ?: ObjectAnimator.ofFloat(
            binding.progress,
            View.ALPHA,
            0f,
        ).apply {
            duration = 300
            startDelay = 300
            addListener(
                onStart = {
                    binding.progress.isVisible = true
                },
                onEnd = {
                    binding.progress.isVisible = false
                },
                onCancel = {
                    binding.progress.alpha = 1f
                }
            )
        }.also { _fadeAnimator = it }

    /** Where the edited photo is written (null: the editor's own folder), and its JPEG quality. */
    val exportDir: Uri? get() = requireArguments().getParcelable("CONTENT_URI")
    /**
     * Read from the arguments on each access; a missing key yields 0.
     */
    val exportQuality: Int get() = requireArguments().getInt("EXPORT_QUALITY")

    /**
     * The image to edit is required: the non-null assertion throws if the arguments lack it.
     */
    val imageInfo by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<ImageInfo>("IMAGE_INFO")!!
    }

    private val pendingLazy = lazy(LazyThreadSafetyMode.NONE) {
        pending
    }

    /**
     * Enabled from construction; onCreateView registers it against the view lifecycle, so it stops
     * receiving Back once the view is destroyed.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            // Opened as its host's own screen (off the back stack), it has nothing to pop: Back leaves the activity.
            if (parentFragmentManager.backStackEntryCount == 0) return requireActivity().finish()
            // Removes the top back stack entry, which closes this editor when it was pushed there.
            parentFragmentManager.popBackStack()
        }
    }

    override fun getScreenName() = "photo_editor"

    /**
     * Estimates the keyboard height as the root view's full height minus the bottom of the visible
     * window frame. Example: a 2400 px tall root with a visible frame ending at 1600 reports 800;
     * with no keyboard the frame reaches the bottom and the value drops to whatever the window's
     * bottom inset leaves. It returns early because the callback can still fire after the binding
     * is gone.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val root = _binding?.root ?: return@OnGlobalLayoutListener
        val visibleFrame = Rect()
        root.getWindowVisibleDisplayFrame(visibleFrame)
        viewModel.onKeyboardHeightChanged(root.rootView.height - visibleFrame.bottom)
    }

    /**
     * Actions raised on the text layer are passed straight to the view model.
     */
    private val editActionCallback = ActionCallback { effect ->
        viewModel.onTextEffectAction(effect)
    }

    /**
     * Registered while the fragment is constructed, as activity result registration must happen
     * before the fragment is created. The save runs in the view model's scope, so it outlives this
     * view. all() on an empty map is true, so an empty result also starts the save.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        // Saving starts once every permission it asked for is granted.
        if (result.values.all { it }) {
            viewModel.viewModelScope.launch { viewModel.savePhoto(exportDir, exportQuality) }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("PhotoEditorFragment", "onViewCreated")
        // Every layout pass of the root recomputes the keyboard height through layoutListener.
        binding.root.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        // Set before onResume, which is where rendering to this output starts.
        surfaceOutput.mode = 1

        // These views are captured once, so the touch listener and the loading coroutine below
        // hold them without reading binding again.
        val historyButtons = listOf(binding.undo, binding.redo)
        val originalImage = binding.originalImage
        val loader = imageLoader
        // Decodes the untouched photo at the preview size on an IO thread, then posts
        // setImageBitmap to the view so the view is touched on its own thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val bitmap = loader.loadBitmap(imageInfo.sourceUri, maxImageSize, 0)
            originalImage.post { originalImage.setImageBitmap(bitmap) }
        }
        // Press and hold to compare: on ACTION_DOWN the original photo shows over the edit and
        // undo and redo hide; ACTION_UP restores them. Returning true consumes the gesture, which
        // is what lets the view receive the matching ACTION_UP.
        binding.compareButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    historyButtons.forEach {
                        it.isVisible = false
                    }
                    originalImage.isVisible = true
                }

                MotionEvent.ACTION_UP -> {
                    historyButtons.forEach {
                        it.isVisible = true
                    }
                    originalImage.isVisible = false
                }
            }
            true
        }
        ViewUtils.setOnClickAction(binding.saveButton) {
            viewModel.saveImage()
        }
        // With no item animator, updates to the category bar are applied without change
        // animations.
        binding.categoriesList.itemAnimator = null

        binding.toolsAdapter.adapter = toolAdapter
        binding.adjustAdapter.adapter = adjustAdapter
        binding.retouchAdapter.adapter = retouchAdapter
        binding.categoriesList.adapter = categoryAdapter
        binding.makeupLooksAdapter.adapter = looksAdapter
        binding.makeupHairAdapter.adapter = hairAdapter
        binding.makeupLipsAdapter.adapter = lipsAdapter
        binding.makeupEyesAdapter.adapter = eyesAdapter
        binding.effectsBackdropAdapter.adapter = backdropAdapter
        binding.effectsFiltersAdapter.adapter = filtersAdapter
        binding.effectsOverlaysAdapter.adapter = overlaysAdapter

        binding.proceed.setOnClickListener {
            viewModel.nextStep()
        }
        // seekBarListener is a property initialized during construction, so it already exists when
        // it is attached here.
        binding.intensitySeekBar.setOnSeekBarChangeListener(seekBarListener)

        ViewUtils.setOnClickAction(binding.backButton) {
            viewModel.nextStep()
        }
        binding.undo.setOnClickListener {
            ClickHandler(this, 0).onClick(it)
        }
        binding.redo.setOnClickListener {
            ClickHandler(this, 1).onClick(it)
        }

        // The horizontal list holds a colour palette read from a resource array; picking a colour
        // sets the caption field's text colour directly, without going through the view model.
        binding.editCategoriesRv.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val colorAdapter = ColorAdapter { color ->
            binding.captionEditText.setTextColor(color)
        }
        binding.editCategoriesRv.adapter = colorAdapter
        val colors = requireContext().resources.getIntArray(R.array.color_palette_1)
        colorAdapter.submitList(colors.toList())

        // When the keyboard closes, focus leaves the field. If a text item is pending, kind 16 of
        // the event handler runs, the same step the Done button takes; otherwise the view model
        // only marks the photo as edited.
        binding.captionEditText.onKeyboardClose = {
            binding.captionEditText.clearFocus()
            if (viewModel.pendingItem != null) PhotoEditorEventHandler(this, 16)(null) else viewModel.markAsEdited()
        }
        // Each change to the field sends the field's whole current text to the view model.
        binding.captionEditText.addTextChangedListener { text: Editable? ->
            viewModel.setEditText(text.toString())
        }
        // The field is cleared first, so the text listener reports the empty text to the view
        // model before kind 15 of the handler runs.
        ViewUtils.setOnClickAction(binding.editTextBinButton) {
            binding.captionEditText.text = null
            PhotoEditorEventHandler(this, 15)(null)
        }
        // Done and a keyboard close with a pending item end in the same handler kind.
        ViewUtils.setOnClickAction(binding.editTextDone) {
            binding.captionEditText.clearFocus()
            PhotoEditorEventHandler(this, 16)(null)
        }
        // The text layer loads its images through the fragment's shared BitmapLoader.
        binding.textEffectsView.setImageLoader(imageLoader)
        binding.textEffectsView.onActionCallback = editActionCallback

        // The top bar shows these five categories in this order. The value is set before the
        // allItems observer is attached below, so the category adapter gets this list as soon as
        // it starts observing.
        viewModel.allItems.value = listOf(
            EffectCategory.ADJUST,
            EffectCategory.RETOUCH,
            EffectCategory.MAKEUP,
            EffectCategory.EFFECTS,
            EffectCategory.TEXT
        ).map {
            ListUiData(it)
        }
        // Called after the category list is in place.
        viewModel.listenCategories()

        // Maps each editor tab to the list view that shows its items. At most one list is visible
        // at a time; a selected tab that is not a key hides all of them.
        val categoryMap = mapOf(
            EditorCategory.ADJUST to binding.adjustAdapter,
            EditorCategory.RETOUCH to binding.retouchAdapter,
            EditorCategory.LOOKS to binding.makeupLooksAdapter,
            EditorCategory.HAIR to binding.makeupHairAdapter,
            EditorCategory.LIPS to binding.makeupLipsAdapter,
            EditorCategory.EYES to binding.makeupEyesAdapter,
            EditorCategory.BACKDROP to binding.effectsBackdropAdapter,
            EditorCategory.FILTERS to binding.effectsFiltersAdapter,
            EditorCategory.OVERLAYS to binding.effectsOverlaysAdapter,
        )
        // distinctUntilChanged skips repeated emissions of the same tab, so visibility is
        // recomputed only when the tab really changes.
        viewModel.selectedCategoryState.asLiveData().distinctUntilChanged().observe(viewLifecycleOwner) { tab ->
            categoryMap.forEach { (key, list) ->
                list.isVisible = key == tab
            }
            // The effect types' row (looks, lips, eyes; filters, backdrops, overlays) shows over their lists.
            binding.toolsAdapter.isVisible = tab != EditorCategory.ADJUST && tab != EditorCategory.RETOUCH
            // Filters and overlays never show the slider (nor its value): it moves adjustments and retouches only.
            binding.intensitySeekBar.isVisible = tab !in viewModel.sliderCategories
            binding.valueText.isVisible = tab !in viewModel.sliderCategories
        }
        val model = viewModel
        // loadTabs runs in the fragment's lifecycle scope with every tab in the map, and is
        // cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            model.loadTabs(categoryMap.keys)
        }

        viewModel.saveEnabled.observe(viewLifecycleOwner) {
            binding.saveButton.isEnabled = it
        }
        viewModel.undoEnabled.observe(viewLifecycleOwner) {
            binding.undo.isEnabled = it
        }
        viewModel.redoEnabled.observe(viewLifecycleOwner) {
            binding.redo.isEnabled = it
        }
        // The same flag enables the compare button as well, so comparing is available exactly when
        // saving is.
        viewModel.saveEnabled.observe(viewLifecycleOwner) {
            binding.compareButton.isEnabled = it
        }
        // These observers are kinds of PhotoEditorUiObserver and PhotoEditorBindingObserver; each
        // kind number selects what the observer does with the value.
        viewModel.sliderValues.observe(viewLifecycleOwner, Observer(PhotoEditorUiObserver(binding, this, 3)))
        // True while the category's slider needs a face that the player hasn't found: the message shows, the slider is off.
        viewModel.sliderVisibility.observe(viewLifecycleOwner, Observer(PhotoEditorUiObserver(binding, this, 1)))
        viewModel.backgroundGradient.observe(viewLifecycleOwner, Observer(PhotoEditorBindingObserver(binding, 4)))
        // Every message restarts the progress fade, so the view shows at full opacity and fades
        // out again.
        viewModel.messageLiveData.observe(viewLifecycleOwner) {
            fadeAnimator.cancelOrStart()
        }
        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            binding.loadingIndicator.isVisible = it
        }
        // A value strictly between 0 and 100 shows a determinate bar at that percentage; anything
        // else shows an indeterminate one. Example: 42 fills 42 of 100, while 0 and 100 both show
        // the indeterminate spinner.
        viewModel.seekBarProgress.observe(viewLifecycleOwner) {
            binding.loadingIndicator.run {
                if (it > 0 && it < 100) {
                    isIndeterminate = false
                    max = 100
                    progress = it
                } else isIndeterminate = true
            }
        }
        // The surface is hidden whenever processing is flagged, and shown again when the flag
        // clears.
        viewModel.isProcessingLiveData.observe(viewLifecycleOwner) {
            binding.surfaceView.isVisible = !it
        }
        viewModel.saveVisible.observe(viewLifecycleOwner) {
            binding.saveButton.isVisible = it
        }
        // notifyDataSetChanged after submitList redraws every row of the adapter each time a new
        // list arrives.
        for (pair in adapterPairs) {
            pair.second.observe(viewLifecycleOwner) {
                pair.first.submitList(it)
                pair.first.notifyDataSetChanged()
            }
        }
        // The effect type, retouch and adjust lists go to event handler kinds 0, 1 and 2 instead
        // of being submitted to an adapter here.
        viewModel.effectTypes.observe(viewLifecycleOwner, Observer(PhotoEditorEventHandler(this, 0)))
        viewModel.retouchItems.observe(viewLifecycleOwner, Observer(PhotoEditorEventHandler(this, 1)))
        viewModel.adjustItems.observe(viewLifecycleOwner, Observer(PhotoEditorEventHandler(this, 2)))
        viewModel.allItems.observe(viewLifecycleOwner) { categoryAdapter.submitList(it) }
        viewModel.textEditAvailable.observe(viewLifecycleOwner) {
            binding.proceed.isVisible = it
        }
        // The text screen: a text picked on the photo opens with its words and colour, then kind 6 shows or hides it.
        viewModel.isTextInputVisible.observe(viewLifecycleOwner) { shown ->
            viewModel.pendingItem?.takeIf { shown }?.let { binding.captionEditText.setText(it.text); binding.captionEditText.setTextColor(it.textColor) }
        }
        // Registered after the observer above, so the field is filled before this kind runs on the
        // same value.
        viewModel.isTextInputVisible.observe(viewLifecycleOwner, Observer(PhotoEditorUiObserver(binding, this, 6)))
        viewModel.selectedItemsLiveData.observe(viewLifecycleOwner, Observer(PhotoEditorBindingObserver(binding, 2)))
        viewModel.backVisible.observe(viewLifecycleOwner) {
            binding.backButton.isVisible = it
        }
        // Closing follows the same rule as Back: with no back stack entry the activity finishes,
        // otherwise the top entry is popped.
        viewModel.closeEvent.observe(viewLifecycleOwner, Observer {
            if (parentFragmentManager.backStackEntryCount == 0) return@Observer requireActivity().finish()
            parentFragmentManager.popBackStack()
        })
        // A save request from the view model goes to kind 0 of PhotoEditorUiObserver.
        viewModel.saveRequest.observe(viewLifecycleOwner, Observer(PhotoEditorUiObserver(binding, this, 0)))
        // The saved photo's uri goes to the sharing screen or back to the host.
        viewModel.previewLiveData.observe(viewLifecycleOwner, ResultObserver(this, 1))
    }

    /** Fades the progress view out, restarting a fade that runs. */
    fun startFadeAnimation() = fadeAnimator.cancelOrStart()

    /**
     * Sets the bitmap on whichever binding is passed in, which need not be this fragment's current
     * one.
     */
    fun setImageBitmapSuspend(binding: EditorLayoutBinding, bitmap: android.graphics.Bitmap) =
        binding.originalImage.setImageBitmap(bitmap)

    /**
     * Every messageLiveData emission restarts the fade from fully opaque. Alpha is reset after
     * cancel() because onCancel and onEnd have already run by then.
     */
    private fun Animator.cancelOrStart() {
        if (isStarted) {
            cancel()
        }

        binding.progress.alpha = 1f

        // Because of startDelay, a restarted fade keeps the view fully opaque for 300 ms before it
        // begins fading.
        start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        _binding = EditorLayoutBinding.inflate(inflater, container, false)
        Log.d("PhotoEditorFragment", "onCreateView. max image size = $maxImageSize")
        // Gives the editor frame FrameLayout params of its current pixel size. A freshly inflated
        // view has not been laid out yet, so the listener branch is the one taken here, and it
        // sets the params again on every layout change.
        binding.photoEditorLayout.run {
            if (isLaidOut && !isLayoutRequested) {
                layoutParams = FrameLayout.LayoutParams(width, height)
            } else {
                addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                    view.layoutParams = FrameLayout.LayoutParams(view.width, view.height)
                }
            }
        }
        // Uses the photo's own width and height from the arguments; a zero in either leaves every
        // size unchanged.
        updateSurfaceSize(imageInfo.width, imageInfo.height)
        // The text layer's viewport matches its pixel size, so text positions are measured in the
        // layer's own pixels.
        binding.textEffectsView.run {
            if (isLaidOut && !isLayoutRequested) {
                val width = binding.textEffectsView.width
                val height = binding.textEffectsView.height
                binding.textEffectsView.screenViewport = Viewport(width = width, height = height)
            } else {
                // Only a new size makes a new viewport: setting one asks for the layout that calls this again.
                addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                    if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) binding.textEffectsView.screenViewport = Viewport(width = view.width, height = view.height)
                }
            }
        }
        // Added to the activity's dispatcher against the view lifecycle, so the callback leaves
        // the dispatcher when this view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        return binding.root
    }

    fun updateSurfaceSize(videoWidth: Int, videoHeight: Int) {
        // A zero dimension would divide by zero in the sizing below. Example of that sizing: an
        // editor of 1080 x 1920 and a 4000 x 3000 photo give a width of min(1080, 1920 * 4000 /
        // 3000 = 2560) = 1080 and a height of min(1920, 1080 * 3000 / 4000 = 810) = 810, centred.
        if (videoWidth == 0 || videoHeight == 0) {
            return
        }
        // The surface takes the photo's band of the editor, centred: the export crops the text layer to the surface's rectangle.
        binding.photoEditorLayout.doOnLayout { binding.surfaceView.layoutParams = FrameLayout.LayoutParams(minOf(it.width, it.height * videoWidth / videoHeight), minOf(it.height, it.width * videoHeight / videoWidth), Gravity.CENTER) }
        // The local function fixes the photo's dimensions, so each view below only needs to pass
        // itself.
        fun applyAspectRatio(view: View) = Companion.applyAspectRatio(this, videoWidth, videoHeight, view)
        // The surface and the original image are scaled now if already laid out, otherwise after
        // each of their layout changes.
        binding.surfaceView.run {
            if (isLaidOut && !isLayoutRequested) {
                applyAspectRatio(this)
            } else {
                addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                    applyAspectRatio(v)
                }
            }
        }
        binding.originalImage.run {
            if (isLaidOut && !isLayoutRequested) {
                applyAspectRatio(this)
            } else {
                addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                    applyAspectRatio(v)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("PhotoEditorFragment", "onResume")
        val model = viewModel
        val output = surfaceOutput
        val loader = imageLoader
        val image = imageInfo
        val maxSize = maxImageSize
        // The player manager belongs to the view model, so it survives pauses and view recreation.
        val playerHolder = model.playerManager
        // Resumes only when the player already has an output and an image is loaded. Otherwise it
        // starts over and initializes the player off the main thread. renderer is kept so
        // onDestroyView can cancel it.
        if (playerHolder.output != null && model.loadedImage != null) {
            Log.d("PhotoEditorViewModel", "resume")
            if (LogConfig.instance != null) {
                SdkLog.log("PhotoEditorViewModel", "resume")
            }
            model.resume()
        } else {
            Log.d("PhotoEditorViewModel", "start")
            if (LogConfig.instance != null) {
                SdkLog.log("PhotoEditorViewModel", "start")
            }
            // Posting true hides the surface view through the observer in onViewCreated until the
            // view model clears the flag.
            model.isProcessingLiveData.postValue(true)
            Log.d("FenriroPhotoPlayer", "useManualMode")
            if (LogConfig.instance != null) {
                SdkLog.log("FenriroPhotoPlayer", "useManualMode")
            }
            // manual mode
            playerHolder.player.setMode(2)
            // The coroutine gets local copies of the loader, image, size and output, so it reads
            // nothing from the fragment while it runs.
            model.renderer = model.viewModelScope.launch(Dispatchers.IO) {
                model.initializePlayer(loader, image, maxSize, output)
            }
        }
        if (viewModel.isTextInputVisible.value == true) {
            // The keyboard opens on the text input once the view has settled.
            val input = binding.captionEditText
            // The input method manager is looked up now, but the field is focused and the keyboard
            // shown only after a 200 ms delay.
            val inputMethodManager = requireContext().getSystemService(android.view.inputmethod.InputMethodManager::class.java)
            input.postDelayed({ input.requestFocus(); inputMethodManager.showSoftInput(input, 0) }, 200)
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("PhotoEditorFragment", "onPause")
        val model = viewModel
        Log.d("PhotoEditorViewModel", "pausePlayback")
        if (LogConfig.instance != null) {
            SdkLog.log("PhotoEditorViewModel", "pausePlayback")
        }
        val playerHolder = model.playerManager
        Log.d("FenriroPhotoPlayer", "pause")
        if (LogConfig.instance != null) {
            SdkLog.log("FenriroPhotoPlayer", "pause")
        }
        val player = playerHolder.player
        // The pause is posted to the player instead of run on this thread, and it happens on every
        // pause whichever branch onResume took.
        player.post { player.pauseInternal() }
    }

    override fun onDestroyView() {
        Log.d("PhotoEditorFragment", "onDestroyView")
        // Removes the layout listener through the window's decor view.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)

        val model = viewModel
        Log.d("PhotoEditorViewModel", "onDestroy")
        if (LogConfig.instance != null) {
            SdkLog.log("PhotoEditorViewModel", "onDestroy")
        }
        // The render job is cancelled before the view goes away, so player initialization does not
        // continue into a destroyed surface.
        model.renderer?.cancel()
        super.onDestroyView()
        // Read through the getter, which builds an output from the binding if none exists yet, so
        // this has to come before the binding is cleared.
        surfaceOutput.close()
        _surfaceOutput = null
        _fadeAnimator?.cancel()
        _fadeAnimator = null
        // Cleared last: the steps above still need the binding.
        _binding = null
    }

    /**
     * Wraps a MultiSeekBarListener of kind 9 on this fragment. Each position change first clears
     * the back stack keeper's saveLayout flag, then passes the progress to the view model.
     */
    val seekBarListener = SeekBarListener(MultiSeekBarListener(9, this), onPositionChanged = {
        editorBackStack.saveLayout = false
        viewModel.onSeekBarProgressChanged(it)
    })

    companion object {
        /** The intensity slider's fade of the progress view (MultiSeekBarListener's photo editor kind). */
        fun startFadeAnimation(editor: PhotoEditorFragment) = editor.startFadeAnimation()

        /**
         * The editor on [imageInfo], writing its result to [contentUri] (none for its own folder) as
         * a JPEG of [exportQuality], previewed at most [previewSize] pixels on a side.
         */
        fun newInstance(imageInfo: ImageInfo, contentUri: Uri?, extras: Bundle?, exportQuality: Int, previewSize: Int) =
            PhotoEditorFragment().apply {
                // The keys here must match the ones the fragment's getters read: IMAGE_INFO,
                // CONTENT_URI, EXPORT_QUALITY and PREVIEW_SIZE.
                arguments = Bundle().apply {
                    putParcelable("IMAGE_INFO", imageInfo)
                    putParcelable("CONTENT_URI", contentUri)
                    putBundle("EXTRAS_BUNDLE", extras)
                    putInt("EXPORT_QUALITY", exportQuality)
                    putInt("PREVIEW_SIZE", previewSize)
                }
            }

        /**
         * updateSurfaceSize's scaling of one view to a video of videoWidth x videoHeight, as the view's layout
         * listener (LayoutChangeCallback) calls it too.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun applyAspectRatio(fragment: PhotoEditorFragment, videoWidth: Int, videoHeight: Int, view: View) {
            // Compares the view's height-to-width ratio with the photo's and stretches the view
            // along one axis by the quotient. Example: a 1080 x 1920 view (1.78) showing a 4000 x
            // 3000 photo (0.75) gets scaleY = 2.37 and scaleX = 1; a 1080 x 810 view (0.75)
            // showing a 3000 x 4000 photo (1.33) gets scaleX = 1.78. The sizes are read right
            // away, and the scale is applied on the view's next posted run.
            val h = view.height.toFloat()
            val w = view.width.toFloat()
            val viewAspectRatio = h / w
            val textureAspectRatio =
                videoHeight.toFloat() / videoWidth

            view.post {
                if (viewAspectRatio > textureAspectRatio) {
                    val scale = viewAspectRatio / textureAspectRatio
                    view.scaleX = 1f
                    view.scaleY = scale
                } else {
                    val scale =
                        textureAspectRatio / viewAspectRatio
                    view.scaleX = scale
                    view.scaleY = 1f
                }
            }
        }
    }
}

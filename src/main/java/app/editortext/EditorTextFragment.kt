/*
 * Hosts the text editor screen, wiring an action row, a colour picker and a typeface picker to one
 * text input. Picks come back through EditorTextConsumer into selectTypeface or applyTextStyle,
 * which restyle the input and move each adapter's selectedPosition, notifying both the old and the
 * new row. The keyboard is shown on resume and hidden on pause. Layout callbacks feed the keyboard
 * height and the maximum text height into the views.
 */
package app.editortext

import com.fenriro.sdk.veui.R
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.garnerex.DelegatedAction
import app.databinding.EditorTextBinding
import app.editor.BaseLayoutFragment
import app.render.MultiTypeHandler
import app.videoeditor.DispatchFunction0
import by.kirich1409.viewbindingdelegate.ViewBindingProperty
import jallalio.ColorPalette
import jallalio.TextTypeface
import ui.prirenix.BackPressHandler

abstract class EditorTextFragment : BaseLayoutFragment(R.layout.editor_text_fragment) {

    private val bindingDelegate: ViewBindingProperty<EditorTextFragment, EditorTextBinding> =
        com.bumptech.glide.e_2.V(this, EditorTextBinding::bind)
    val binding by bindingDelegate

    private val maxTextHeightAction = EditorTextAction(this, 1)
    private val keyboardHeightConsumer = EditorTextConsumer(this, 0)

    /**
     * These NONE-mode lazies have no lock, so they must first be read on a single thread. The
     * adapters and the text size read resources, so they can only be built once the fragment is
     * attached.
     */
    val textSizeSource: Float by lazy(LazyThreadSafetyMode.NONE) { EditorTextAction(this, 2).invoke() as Float }
    private val settingsSource: ColorPalette by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DispatchFunction0(22, this).invoke() as ColorPalette }
    private val colorAdapterSource: ColorAdapter by lazy(LazyThreadSafetyMode.NONE) { EditorTextAction(this, 3).invoke() as ColorAdapter }
    private val typefaceAdapterSource: TypefaceAdapter by lazy(LazyThreadSafetyMode.NONE) { EditorTextAction(this, 4).invoke() as TypefaceAdapter }

    private val actionCallback = MultiTypeHandler(19, this)

    abstract fun onEditStarted()
    abstract fun onEditFinished()


    var isTextDirty = false

    val textSettings: ColorPalette
        get() = settingsSource

    fun getTypefaceAdapter(): TypefaceAdapter = typefaceAdapterSource

    /**
     * Property initialisers run in declaration order, so settingsSource must stay above this line
     * and colorIndex above alignmentIndex; otherwise the delegate or colorIndex would not yet
     * exist when read here.
     */
    var colorIndex: Int = textSettings.defaultColor

    var alignmentIndex: Int = textSettings.resolveColor(colorIndex, isBackground = true)

    private val backPressedCallback = BackPressHandler(17, this)


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Passing the fragment as lifecycle owner removes the callback automatically when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onResume() {
        super.onResume()

        context?.let { it.getSystemService(InputMethodManager::class.java).showSoftInput(binding.editorTextInputText, 0) }
    }

    override fun onPause() {
        super.onPause()

        context?.let { it.getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(binding.editorTextInputText.windowToken, 0) }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val w = binding
        // setup action callback
        w.editorTextActionsView.setActionCallback(actionCallback)
        w.editorTextActionsView.setSupportsAppearanceParams(true)

        // setup color adapter
        w.editorTextColorRecyclerView.run {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = colorAdapterSource
            // With no item animator, notifyItemChanged rebinds a row at once instead of
            // cross-fading, so the highlight jumps straight to the new item.
            itemAnimator = null
        }
        // setup typeface adapter
        w.editorTextTypefaceRecyclerView.run {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = typefaceAdapterSource
            itemAnimator = null
        }

        // set listeners for editor
        w.editorTextInputText.apply {
            setOnKeyboardClose(EditorTextAction(this@EditorTextFragment, 0))
            setOnTextSizeChanged(DelegatedAction(10, this, this@EditorTextFragment))
        }
    }

    /**
     * The keyboard height reported here goes to EditorTextConsumer branch 0, which copies it into
     * the spacer's height.
     */
    override val onLayout: (Int) -> Unit = { keyboardHeightConsumer(it) }

    /**
     * Returns the action that recomputes the input's maximum text height from the gap between the
     * actions row and the bottom panel.
     */
    override fun getLayoutCallback(): () -> Unit = { maxTextHeightAction() }

    override val views: Sequence<View> get() = sequenceOf(binding.editorTextActionsView)

    /**
     * Selects typeface from provided [typeface] in [TypefaceAdapter]
     * and sets its font to the editor text input.
     *
     * @param typeface used to set font
     */
    fun selectTypeface(typeface: TextTypeface) {
        val w = binding
        typefaceAdapterSource.apply {
            // A typeface missing from the list falls back to position 0. For example, moving from
            // row 2 to row 5 notifies row 2 and then row 5, so row 2 rebinds as inactive and row 5
            // as active.
            val position = currentList.withIndex().firstOrNull { it.value == typeface }?.index ?: 0
            // A value of -1 means nothing was selected yet. Both the old and the new position go
            // through notifyItemChanged, and holders compare against selectedPosition when binding.
            if (selectedPosition > -1) {
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = position
            notifyItemChanged(position)
        }

        w.editorTextInputText.typeface = typeface.typeface
    }

    fun applyTextStyle() {
        val w = binding
        w.editorTextInputText.run {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                // The alignment index is halved into a ConstraintLayout bias, so index 1 gives 0.5
                // and centres the input between its constraints.
                horizontalBias = w.editorTextActionsView.currentTextAlignment.index / 2f
            }

            gravity = w.editorTextActionsView.currentTextAlignment.gravity

            // colorIndex holds a colour resource id, which is resolved here into a colour int.
            setTextColor(context.getColor(colorIndex))

            com.bumptech.glide.c_2.t(textSizeSource, textSize / 4, alignmentIndex, this)
        }

        colorAdapterSource.apply {
            // If the chosen value is not in the colour list, position 0 is highlighted instead.
            val position = currentList.withIndex().firstOrNull {
                // The highlighted value follows the fill flag, mirroring the assignment in
                // EditorTextConsumer.
                val selectedColor = if (w.editorTextActionsView.textFillBackgroundEnabled) alignmentIndex else colorIndex
                it.value == selectedColor
            }?.index ?: 0
            if (selectedPosition > -1) {
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = position
            notifyItemChanged(position)
        }
    }


    /**
     * showColorPanel and showTypefacePanel only forward to the two set…Visible methods below.
     */
    fun showColorPanel(isVisible: Boolean) = setColorPanelVisible(isVisible)

    fun showTypefacePanel(isVisible: Boolean) = setTypefacePanelVisible(isVisible)

    /** The alignment is part of the text style: the bias and gravity follow the actions view. */
    fun applyTextAlignment() = applyTextStyle()

    fun setColorPanelVisible(isVisible: Boolean) {
        binding.editorTextColorParentView.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            // Scrolling to the highlighted swatch keeps the current choice in view each time the
            // panel opens.
            binding.editorTextColorRecyclerView.scrollToPosition(colorAdapterSource.selectedPosition)
        }
    }

    fun setTypefacePanelVisible(isVisible: Boolean) {
        binding.editorTextTypefaceParentView.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            binding.editorTextTypefaceRecyclerView.scrollToPosition(typefaceAdapterSource.selectedPosition)
        }
    }
}

/*
 * A bottom sheet for brush drawing that edits a BrushParams value (size, opacity, color) and
 * pushes each change to the editor's draw view through listener.fragment. onViewCreated reads the
 * params from the "EXTRA_PARAMS" argument and wires the header, the size/opacity toggles, the seek
 * bar, the palette, the brush list and the pipette button. params is replaced by copies rather
 * than mutated. Every change path ends in notifyParamsChanged, which sets the draw view's params.
 * When listener is null, edits stay inside the sheet.
 */
package app.videoeditor

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.gallery.host.ViewBindingFactory
import app.captions2.CaptionColorAdapter
import app.videoeditor.EffectsListAdapter as EffectItemsAdapter
import clicks.ItemClickHandler
import colorpick.ColorPickHandler
import com.fenriro.sdk.veui.R
import app.databinding.EditorPanelBinding
import editor.overlay.BrushParams
import gestures.TouchHandler
import pickerpopup.ColorPickerPopup
import pickerui.ColorPickerViews
import seekbar.SeekBarChangeHandler
import session.LazyValueFactory
import kotlin.math.sqrt

class DrawBottomSheet : BaseDialogFragment(R.layout.editor_bottom_sheet_draw) {

    val binding: EditorPanelBinding by com.bumptech.glide.e_2.V(this, ViewBindingFactory(1, 21))

    var listener: EditorTimelineCallbacks? = null

    /**
     * Set only in onViewCreated; any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var params: BrushParams

    /**
     * Selects which brush property the seek bar shows and edits; starts on SIZE.
     */
    var valueType = DrawValueType.SIZE

    val seekBarListener = SeekBarChangeHandler(2, this)

    val fullHeight = true

    /**
     * Created on first access, without synchronization.
     */
    val colorAdapter = lazy(LazyThreadSafetyMode.NONE, LazyValueFactory(24, this))

    // Brush presets; the first one starts checked.
    val brushItems = listOf(2131231339, 2131231341, 2131231342, 2131231343).mapIndexed { index, drawableRes ->
        val uri = com.google.android.gms.internal.measurement.E1_2.h(index)
        val effect = com.fenriro.sdk.core.effects.Effect2("", 2012, "", uri, null, null, null, null, false, drawableRes)
        com.fenriro.sdk.core.effects.CheckableEffect(effect, index == 0, false)
    }

    val brushClickListener = ItemClickHandler(10, this)

    val paletteAdapter = EffectItemsAdapter(2131558550, false)

    val colorPicker = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DrawSheetInitializer(1, this))

    /**
     * Always true, because fullHeight is a constant.
     */
    public override fun shouldClearDimFlag(): Boolean {
            return fullHeight
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument throws IllegalArgumentException, and a value that is not a
        // BrushParams fails the cast below with ClassCastException.
        val parcelable = requireArguments().getParcelable<Parcelable>("EXTRA_PARAMS")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        params = parcelable as BrushParams

        "onViewCreated params = $params".flag("DrawV2BottomSheet")

        val binding = binding

        val headerRow = binding.headerRow

        val secondList = binding.secondList

        (headerRow.tertiaryView as TextView).text = getString(R.string.af_bottom_sheet_title_draw)
        val backgroundView = binding.root
        val layoutParams = backgroundView.layoutParams as ViewGroup.LayoutParams
        layoutParams.height = themeResource
        backgroundView.layoutParams = layoutParams
        setMotionListener(backgroundView)

        (headerRow.secondaryView as TextView).setOnClickListener(DrawToolClickListener(this, 0))
        (headerRow.primaryView as TextView).setOnClickListener(DrawToolClickListener(this, 1))
        binding.countText.setOnClickListener(DrawToolClickListener(this, 2))
        binding.textA.setOnClickListener(DrawToolClickListener(this, 3))
        // This first call runs before the seek bar listener is attached, so its setProgress does
        // not reach seekBarListener.
        updateProgressBar()

        binding.seekBar.setOnSeekBarChangeListener(seekBarListener)

        val colorPickerView = binding.previewImage
        ColorPickerViews.bind(colorPickerView, colorPicker.value as ColorPickerPopup, ColorPickHandler(29, this))

        binding.list.setAdapter(colorAdapter.value as CaptionColorAdapter)
        val adapter = paletteAdapter
        secondList.setAdapter(adapter)
        // With no item animator, changing the checked brush redraws the rows without change
        // animations.
        secondList.setItemAnimator(null)

        binding.iconButton.setOnClickListener(DrawToolClickListener(this, 4))
        binding.bottomFrame.setOnClickListener(DrawToolClickListener(this, 5))
        binding.overlayFrame.setOnClickListener(DrawToolClickListener(this, 6))
        binding.titleText.setOnClickListener(DrawToolClickListener(this, 7))
        binding.contentLayout.setOnTouchListener(TouchHandler(2))

        // The click listener is set before the list is submitted, so every brush row is clickable
        // as soon as it is bound.
        adapter.clickListener = brushClickListener
        adapter.submitList(brushItems)

        // Both buttons start disabled; the type 2 dismiss listener later enables them from the
        // draw view's history.
        updateRedoUndo(false, false)
        updateProgressBar()
    }

    /**
     * Tells the panel to cancel drawing, passing whether the current view state is DrawModeState.
     * With no listener it only logs.
     */
    public override fun onCloseRequested() {
        "onCancel".flag("DrawV2BottomSheet")
        val listener = listener
        if (listener != null) {
            val fragment = listener.fragment
            fragment.panelBinding?.onDrawCancel(fragment.viewModel.currentState() is DrawModeState)
            // The Back key's close leaves the editor on its tool row, nothing selected, as Done does.
            fragment.viewModel.resetViewState()
        }
    }

    public override fun isDismissible(): Boolean {
        return true
    }

    /**
     * redo drives thumbnail and overlayFrame, and undo drives badgeImage and bottomFrame.
     * titleText stays enabled while either is true. Each view gets the same activated and enabled
     * flags, so its look matches its clickability.
     */
    fun updateRedoUndo(redo: Boolean, undo: Boolean) {
        ("enableRedoUndo redo = " + redo + ", undo = " + undo).flag("DrawV2BottomSheet")

        val binding = binding
        binding.thumbnail.isActivated = redo
        binding.thumbnail.setEnabled(redo)

        val overlayFrame = binding.overlayFrame
        overlayFrame.isActivated = redo
        overlayFrame.setEnabled(redo)

        val badgeImage = binding.badgeImage
        badgeImage.isActivated = undo
        badgeImage.setEnabled(undo)

        val bottomFrame = binding.bottomFrame
        bottomFrame.isActivated = undo
        bottomFrame.setEnabled(undo)

        val titleText = binding.titleText
        titleText.isActivated = redo || undo
        titleText.setEnabled(redo || undo)
    }

    /**
     * Toggles the seek bar, both value toggles and both lists together; the pipette and undo/redo
     * controls are left unchanged.
     */
    fun setValuesEnabled(enableValues: Boolean) {
        ("enableValues = " + enableValues).flag("DrawV2BottomSheet")

        val binding = binding
        binding.seekBar.setEnabled(enableValues)
        binding.countText.setEnabled(enableValues)
        binding.textA.setEnabled(enableValues)
        binding.secondList.setEnabled(enableValues)
        binding.list.setEnabled(enableValues)
    }

    /**
     * A palette pick clears the preview's active state and draws the pipette button as a plain
     * fill. It notifies with fromPipette false, so the panel refreshes as well.
     */
    fun handlePaletteColorSelected(color: Int) {
        ("handlePaletteColorSelected = " + color).flag("DrawV2BottomSheet")

        binding.previewImage.setActivated(false)
        params = params.copy(color = color)
        setPipetteColor(color, false)
        notifyParamsChanged(false)
    }

    fun invalidateProgressText(progress: Int) {
        ("invalidateProgressText = " + progress + ", " + valueType).flag("DrawV2BottomSheet")

        binding.textB.setText(
            resources.getString(R.string.label_procent_formatted, Integer.valueOf(progress))
        )
    }

    /**
     * Both mappings send the lowest value to 1 and the highest to 100. Size 52 gives 48*99/96+1 =
     * 50.5, stored as 50. Opacity 128 gives 103*99/230+1 ≈ 45.3, stored as 45. The size is
     * truncated to an Int first, and values out of range clamp to 1 or 100.
     */
    fun updateProgressBar() {
        // Size 4..100 and opacity 25..255 are both shown as 1..100 on the seek bar.
        when (valueType) {
            DrawValueType.SIZE -> {
                val binding = binding
                binding.countText.setTextColor(requireContext().getColor(R.color.white))
                binding.textA.setTextColor(requireContext().getColor(R.color.af_primary_text))
                binding.seekBar.setProgress(
                    ((params.size.toInt() - 4).toDouble() * 99 / 96 + 1).toInt().coerceIn(1, 100)
                )
            }
            DrawValueType.OPACITY -> {
                val binding = binding
                binding.countText.setTextColor(requireContext().getColor(R.color.af_primary_text))
                binding.textA.setTextColor(requireContext().getColor(R.color.white))
                binding.seekBar.setProgress(
                    ((params.opacity - 25).toDouble() * 99 / 230 + 1).toInt().coerceIn(1, 100)
                )
            }
        }

        // The text is read back from the seek bar, so it shows the clamped progress, not the raw
        // value.
        invalidateProgressText(binding.seekBar.progress)
        notifyParamsChanged(false)
    }

    /**
     * Pushes the current params to the draw view. The panel refresh is skipped for pipette
     * changes.
     */
    fun notifyParamsChanged(fromPipette: Boolean) {
        ("notifyParamsChanged = " + params + ", fromPipette = " + fromPipette).flag("DrawV2BottomSheet")

        val listener = listener
        if (listener != null) {
            val params = params
            val fragment = listener.fragment
            fragment.binding.drawView.setParams(params)
            if (!fromPipette) {
                fragment.panelBinding?.refreshParams(true, false)
            }
        }
    }

    /**
     * Clears the palette selection (position -1). The preview is marked active only when the color
     * did not come from the pin, and a pin color skips the panel refresh.
     */
    fun setColor(color: Int, fromPin: Boolean) {
        "setColor = $color, fromPin = $fromPin".flag("DrawV2BottomSheet")

        (colorAdapter.value as CaptionColorAdapter).setSelectedPosition(-1)
        binding.previewImage.setActivated(!fromPin)
        setPipetteColor(color, fromPin)
        params = params.copy(color = color)
        notifyParamsChanged(fromPin)
    }

    /**
     * Measures the Euclidean distance between the color and white (-1, every channel 255) in
     * normalized RGB. White gives 0, so the icon is dark. Grey (200, 200, 200) gives about 0.37,
     * also dark. Black gives about 1.73, so the icon is light.
     */
    fun setPipetteColor(color: Int, fromPin: Boolean) {
        ("setPipetteColor = " + color).flag("DrawV2BottomSheet")

        val red = Color.red(color) / 255.0
        val green = Color.green(color) / 255.0
        val blue = Color.blue(color) / 255.0
        val red2 = Color.red(-1) / 255.0
        val green2 = Color.green(-1) / 255.0
        val blue2 = Color.blue(-1) / 255.0
        val redDiff = red - red2
        val greenDiff = green - green2
        val blueDiff = blue - blue2
        // Colors close to white get the dark pipette icon.
        val iconRes = if (sqrt(blueDiff * blueDiff + (greenDiff * greenDiff + redDiff * redDiff)) < 0.66) {
            R.drawable.editor_ic_pipette_dark
        } else {
            R.drawable.editor_ic_pipette_light
        }
        val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.as_tool_item_stroke)
        val iconButton = binding.iconButton
        iconButton.setImageResource(iconRes)
        val drawable: Drawable
        if (fromPin) {
            // The inset is three stroke widths, for example 6 px for a 2 px stroke. The filled
            // circle shrinks inside a transparent oval with a white ring.
            val inset = dimensionPixelSize + (dimensionPixelSize * 2.0f).toInt()
            val fillDrawable = GradientDrawable()
            fillDrawable.shape = GradientDrawable.OVAL
            fillDrawable.setColor(color)
            val strokeDrawable = GradientDrawable()
            strokeDrawable.shape = GradientDrawable.OVAL
            strokeDrawable.setStroke(dimensionPixelSize, -1)
            strokeDrawable.setColor(0)
            val layerDrawable = LayerDrawable(arrayOf(fillDrawable, strokeDrawable))
            drawable = layerDrawable
            layerDrawable.setLayerInset(0, inset, inset, inset, inset)
        } else {
            val fillDrawable = GradientDrawable()
            drawable = fillDrawable
            fillDrawable.shape = GradientDrawable.OVAL
            fillDrawable.setColor(color)
        }
        iconButton.setBackgroundDrawable(drawable)
    }

    companion object : EditorFactory() {
        /**
         * Eighteen color resource ids held by the companion object.
         */
        val paletteColors: List<Int> = listOf(
            2131099826, 2131099825, 2131099823, 2131099817, 2131099814,
            2131099818, 2131099824, 2131099820, 2131099819, 2131099813, 2131099822, 2131099815, 2131099821,
            2131099811, 2131099810, 2131099812, 2131099816, 2131099809
        )
    }
}

package gallery2

import android.animation.Animator
import android.view.View
import app.R
import app.ui.RecyclerViewHolder
import gallery.resources.GalleryResource
import app.media3.FileStatus
import app.utils.LogConfig
import app.utils.setDebouncedOnClickListener
import app.dispatch2.createTranslationAnimator
import app.dispatch2.playAnimatorsTogether
import app.databinding.GalleryListItemBinding
import com.bumptech.glide.Glide

class GalleryItemViewHolder(
    val adapter: GalleryAdapter,
    val binding: GalleryListItemBinding,
    private val multipleChoice: Boolean,
    private val onItemClicked: (GalleryResource) -> Unit,
    private val onItemLongClicked: (GalleryResource) -> Boolean,
) : RecyclerViewHolder(binding.root) {

    /**
     * Null until the first bind, so clicks before that do nothing and a long click returns false.
     */
    var currentItem: GalleryResource? = null

    private val translationOffset: Float

    init {

        binding.selectRadioBtn.supportsMultipleChoiceMode = multipleChoice
        binding.root.setDebouncedOnClickListener {
            currentItem?.let(onItemClicked)
        }
        binding.root.setOnLongClickListener {
            currentItem?.let(onItemLongClicked) ?: false
        }
        translationOffset =
            binding.root.context.resources.getDimension(R.dimen.gallery2_item_select_offset)
    }

    /**
     * Only SUCCESS shows the select button and selection state. Pending, restricted and every
     * other status hide the container with GONE.
     */
    fun bindItem(item: GalleryResource) {
        currentItem = item
        // Update thumbnail and select button according to the item's validation result.
        // A recycled cell's pending load would otherwise show its earlier item over the icon below.
        if (item.validationResult != FileStatus.SUCCESS) Glide.with(binding.thumbnailImageView).clear(binding.thumbnailImageView)
        when (item.validationResult) {
            null -> {
                binding.thumbnailImageView
                    .setImageResource(R.drawable.ic_gallery_item_check_pending)
                // do not show gallery item select button while the item is being validated
                binding.selectRadioBtnContainer.visibility = View.GONE
            }
            FileStatus.SUCCESS -> {
                LogConfig.loadImage(
                    imageLoader = adapter.imageLoader,
                    imageView = binding.thumbnailImageView,
                    imageUriOrPath = item.sourceUri,
                    errorHolder = R.drawable.ic_gallery_item_check_error,
                )
                // Show item select button when the item is valid.
                binding.selectRadioBtnContainer.visibility = View.VISIBLE
                // Show item as selected when the item may be selected
                animateSelection(adapter.multiChoiceEnabled, immediate = true)
                // The user may have selected or deselected some items.
                // Then we should update serial numbers of the selected items.
                updateSerialNumber()
            }
            FileStatus.RESTRICTION_FAILED -> {
                // do not show gallery item select button if a gallery item is restricted
                binding.selectRadioBtnContainer.visibility = View.GONE
                binding.thumbnailImageView
                    .setImageResource(R.drawable.ic_gallery_item_validation_restricted)
            }
            else -> {
                binding.selectRadioBtnContainer.visibility = View.GONE
                binding.thumbnailImageView
                    .setImageResource(R.drawable.ic_gallery_item_check_error)
            }
        }
    }

    /**
     * Update item visibility as selected or not, depending on the passed flag.
     * Use animation to smoothly switch item view from one state to other,
     * unless [immediate] set true.
     */
    fun animateSelection(selected: Boolean, immediate: Boolean) {
        val offset = translationOffset
        if (!immediate) {
            if (selected) {
                arrayOf<Animator>(
                        createTranslationAnimator(
                            binding.selectRadioBtn,
                            floatArrayOf(0f, offset),
                        )
                    ).playAnimatorsTogether(
                    250L,
                    RadioVisibilityAction(
                        holder = this,
                        visibility = View.VISIBLE,
                    ),
                    {},
                    { GalleryCallbacks.IGNORE_BOOLEAN_0(it) },
                )
            } else {
                // Starts from the current translationY, so an interrupted select animation
                // reverses from wherever it stopped.
                arrayOf<Animator>(
                        createTranslationAnimator(
                            binding.selectRadioBtn,
                            floatArrayOf(binding.selectRadioBtn.translationY, 0f),
                        )
                    ).playAnimatorsTogether(
                    250L,
                    {},
                    RadioVisibilityAction(
                        holder = this,
                        visibility = View.INVISIBLE,
                    ),
                    { GalleryCallbacks.IGNORE_BOOLEAN_1(it) },
                )
            }
        } else {
            // Sets the same final visibility and translation that the animations end at.
            binding.selectRadioBtn.visibility =
                if (selected) View.VISIBLE else View.INVISIBLE
            binding.selectRadioBtn.translationY = if (selected) offset else 0f
        }
    }

    /**
     * Update number of the item in the selected items list.
     */
    fun updateSerialNumber() {
        // Single choice shows the stored selectedIndex. Multiple choice takes this item's 1-based
        // position in the selection and formats that number with the prefix string.
        val selectedItems = adapter.selectedItems
        currentItem?.let {
            // A null list counts as not selected.
            val isSelected = selectedItems?.any { item ->
                item.resource == it
            } == true
            binding.selectRadioBtn.checked = isSelected
            if (isSelected) {
                val number = if (!multipleChoice) {
                    selectedItems?.firstOrNull { item ->
                        item.resource == currentItem
                    }?.selectedIndex
                        ?: -1
                } else {
                    selectedItems?.indexOfFirst { item ->
                        item.resource == currentItem
                    }
                        ?.plus(1)
                        ?: 0
                }
                // A number of zero or below shows no label, so selectedIndex 0 leaves the label
                // empty while 3 shows "3".
                val label = if (number > 0) {
                    if (multipleChoice) {
                        binding.root.resources
                            .getString(R.string.gallery2_short_select_number_prefix, number)
                    } else {
                        "$number"
                    }
                } else ""
                binding.selectRadioBtn.serialNumber = label
            } else {
                binding.selectRadioBtn.serialNumber = ""
            }
            binding.selectRadioBtn.invalidate()
        }
    }
}

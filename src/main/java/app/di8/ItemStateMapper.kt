package app.di8

import app.captions.model.Caption
import editor.captions.ui.CaptionItem
import timeline.SelectableItem

// A selected caption is highlighted only while the caption selection is enabled
internal fun EffectEditorViewModel.updateCaptionItems(captions: List<SelectableItem<Caption>>) {
    captionItems.value = captions.map { selectable ->
        val isSelected = selectable.isSelected
        SelectableItem(
            CaptionItem(selectable.item, isSelected && captionsMediator.value == true),
            isSelected
        )
    }
}

/**
 * The enabled argument is ignored in favour of the current captionsMediator value. A null
 * list becomes an empty one.
 */
internal fun EffectEditorViewModel.refreshCaptionItems(@Suppress("UNUSED_PARAMETER") enabled: Boolean?) {
    captionItems.value = captionItems.value?.map { selectable ->
        val isSelected = selectable.isSelected
        SelectableItem(
            CaptionItem(selectable.item.caption, isSelected && captionsMediator.value == true),
            isSelected
        )
    } ?: emptyList()
}

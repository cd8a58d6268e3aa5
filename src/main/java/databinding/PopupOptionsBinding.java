package databinding;

/**
 * Binding of the draft options popup (layout popup_options); DraftOptionsPopupFactory makes it
 * once both of the popup's buttons are found.
 */
public final class PopupOptionsBinding {
}

package gallery2

import android.view.View

/** Simple [kotlin.jvm.functions.Function0] implementation
 * that changes visibility of select_radio_btn
 * in [GalleryItemViewHolder] according to visibility parameter value.
 */
class RadioVisibilityAction(
    private val holder: GalleryItemViewHolder,
    private val visibility: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Every value other than VISIBLE, GONE included, becomes INVISIBLE, so the button keeps
        // its layout space.
        when (visibility) {
            View.VISIBLE -> holder.binding.selectRadioBtn
                .visibility = View.VISIBLE
            else -> holder.binding.selectRadioBtn
                .visibility = View.INVISIBLE
        }
    }
}

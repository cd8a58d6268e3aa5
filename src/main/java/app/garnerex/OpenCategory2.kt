package app.garnerex

import audio.content.CategoryData

data class OpenCategory2(val data: CategoryData, val replaceExisting: Boolean) : ProgressStateBase() {
    /**
     * Omits the "2" suffix, so logs show OpenCategory.
     */
    override fun toString(): String = "OpenCategory(data=$data, replaceExisting=$replaceExisting)"
}

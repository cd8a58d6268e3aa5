/*
 * Progress state for opening a category; toString reports the name OpenCategory.
 */
package app.garnerex

import app.audio.browser.Category

data class OpenCategory2(val data: Category, val replaceExisting: Boolean) : ProgressStateBase() {
    override fun toString(): String = "OpenCategory(data=$data, replaceExisting=$replaceExisting)"
}

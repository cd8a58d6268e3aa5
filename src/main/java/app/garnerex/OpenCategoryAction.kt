/*
 * Action to open a category, with value equality over the category and the replace flag.
 */
package app.garnerex

import app.audio.browser.Category

class OpenCategoryAction(val data: Category, val replaceExisting: Boolean) : GarneRexAction() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is OpenCategoryAction && data == other.data && replaceExisting == other.replaceExisting
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        // This is the usual 31-multiplier combination over both fields that equals compares, so
        // equal actions always hash alike.
        result = 31 * result + replaceExisting.hashCode()
        return result
    }

    override fun toString(): String {
        return "OpenCategory(data=$data, replaceExisting=$replaceExisting)"
    }
}

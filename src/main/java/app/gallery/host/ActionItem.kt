/*
 * Abstract action item whose equality and hash both come from id, title resource and checked
 * state, so equal items always hash alike.
 */
package app.gallery.host

abstract class ActionItem {
    abstract fun isChecked(): Boolean
    abstract fun getId(): Int
    abstract fun getIconRes(): Int
    abstract fun getTitleRes(): Int
    abstract fun isEnabled(): Boolean
    abstract fun getTextColorRes(): Int

    /**
     * Icon, enabled state and text color are ignored, and objects of different concrete classes
     * are never equal.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        
        val that = other as ActionItem
        if (this.getId() != that.getId()) return false
        if (this.getTitleRes() != that.getTitleRes()) return false
        return this.isChecked() == that.isChecked()
    }

    final override fun hashCode(): Int {
        var result = getId()
        result = 31 * result + getTitleRes()
        result = 31 * result + isChecked().hashCode()
        return result
    }
}
